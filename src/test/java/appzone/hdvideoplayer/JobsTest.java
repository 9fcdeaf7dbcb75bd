/*
 * Drives the app as a user would, over four video files of known size in two folders and a
 * sub-folder. start() builds MainActivity and idles the main thread so the first screen has
 * loaded. Util.btnno is set in setUp and changed by tests, and it picks that screen: 0 home, 1
 * Folders, 2 All Videos. The helpers read visible rows as text, tap, long-press, press menu items
 * found by their text and click dialog buttons. Each helper idles afterwards so checks can follow
 * at once.
 */
package appzone.hdvideoplayer;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import appzone.hdvideoplayer.Activities.MainActivity;
import appzone.hdvideoplayer.Activities.VideoPlayerActivity;
import appzone.hdvideoplayer.Fragments.AllVideos;
import appzone.hdvideoplayer.Fragments.Folders;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each job of the app, run from MainActivity with taps on its views, over video files
 * in a temporary folder and their rows in the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Files live under a fresh root for each test; their absolute paths become the rows' DATA
     * values.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context = RuntimeEnvironment.getApplication();
    private File a, b;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must run before video() inserts, as it registers the provider behind the media URI.
        Host.start();
        // Movies holds 3000 + 5000 bytes; 65000 ms is 1:05 and 3723000 ms is 3723 s, shown as
        // 1:02:03.
        a = video(tmp, "Movies/a.mp4", 3000, 65000, "1280x720");
        b = video(tmp, "Movies/b.mp4", 5000, 3723000, "640x480");
        // d's parent is Camera/sub, so it forms its own folder rather than counting under Camera.
        video(tmp, "Camera/c.mp4", 2048, 0, null);
        video(tmp, "Camera/sub/d.mp4", 1000, 0, null);
        // Both are granted so Dexter has nothing to ask for; one test denies WRITE again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Util.btnno = 1;
    }

    /**
     * Static so RulesTest reuses it. setLength fixes the file's length, which Host.row reads as
     * SIZE, so the file must exist first; duration and resolution are added here because Host.row
     * leaves them out.
     */
    static File video(TemporaryFolder tmp, String path, long size, long duration, String resolution) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        ContentValues row = Host.row(file);
        row.put(MediaStore.Video.Media.DURATION, duration);
        row.put(MediaStore.Video.Media.RESOLUTION, resolution);
        Host.insert(row);
        return file;
    }

    private void start() {
        // setup() creates, starts and resumes the activity; idling then runs what it posted to the
        // main thread.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
    }

    private ListView list() {
        return activity.findViewById(R.id.listview);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++)
            rows.add(Host.texts(list().getChildAt(i)));
        return rows;
    }

    private void tap(int row) {
        // Calls the item-click listener as a tap would; child index equals position because the
        // list is never scrolled.
        list().performItemClick(list().getChildAt(row), row, 0);
        Host.idle();
    }

    private void longPress(int row) {
        View child = list().getChildAt(row);
        float y = child.getTop() + child.getHeight() / 2f;
        list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A second on the clock lets the list's pending long-press check fire before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list().dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, y, 0));
        Host.idle();
    }

    private ArrayList<View> find(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Starting at the decor view also reaches the action bar and the multi-select bar;
        // matching is case-insensitive and by containment.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private boolean shows(String text) {
        return !find(text).isEmpty();
    }

    private void menu(String title) {
        // Clicks the first match, so a title must not also appear elsewhere on screen.
        find(title).get(0).performClick();
        Host.idle();
    }

    private void back() {
        // The activity treats back as pressed only on a key-up that follows a key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Host.idle();
    }

    /**
     * Taps OK, then runs the task's background part after the tap has returned, as a worker thread
     * would. Until the task reports back on the UI thread, the list's rows stay as it was told.
     */
    private void confirmInBackground() {
        List<Runnable> background = new ArrayList<>();
        // Swaps the inline executor from Host.start for one that only queues, so the tap returns
        // before anything is deleted.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        click(dialog(), R.id.btn_ok);
        background.get(0).run();
        // ListView keeps its own count until notified; had the background part changed the
        // adapter's data directly, the two counts would differ.
        assertEquals(list().getCount(), list().getAdapter().getCount());
        // Idling delivers the task's result on the main thread.
        Host.idle();
    }

    private int background(int row) {
        // Selected rows read 0xFF939393 and others 0xFFFFFFFF, as the tests expect.
        return ((ColorDrawable) list().getChildAt(row).findViewById(R.id.background).getBackground()).getColor();
    }

    private int mediaRows() {
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private Object screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    @Test
    public void startOpensFoldersOrAllVideosByBtnno() {
        // btnno 1 from setUp gives Folders; a second start() builds a fresh activity.
        start();
        assertTrue(screen() instanceof Folders);
        assertFalse(activity.isFinishing());

        Util.btnno = 2;
        start();
        assertTrue(screen() instanceof AllVideos);
    }

    @Test
    public void refusedPermissionFinishesTheActivity() {
        // setUp granted both, so this denial makes Dexter open its request screen, which is then
        // answered with every permission denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());

        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        String[] permissions = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(42, permissions, results);
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeButtonsOpenAllVideosAndFolders() {
        Util.btnno = 0;
        start();
        assertEquals("HD Video Player", title());
        activity.findViewById(R.id.allvideos).performClick();
        Host.idle();
        assertTrue(screen() instanceof AllVideos);

        // Back returns to the home screen before the second button is tried.
        activity.onBackPressed();
        Host.idle();
        activity.findViewById(R.id.folders).performClick();
        Host.idle();
        assertTrue(screen() instanceof Folders);
    }

    @Test
    public void foldersListsEachFolderWithItsCount() {
        start();
        // The order follows the first video met in each folder, which here is setUp's insertion
        // order.
        assertEquals(Arrays.asList("Movies | Videos : 2", "Camera | Videos : 1", "sub | Videos : 1"), rows());
    }

    @Test
    public void aFolderShowsOnlyItsOwnVideos() {
        start();
        // Row 1 is Camera, whose screen lists c but not d.
        tap(1);
        assertEquals("Camera", title());
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("c.mp4"));

        activity.onBackPressed();
        Host.idle();
        assertEquals(3, rows().size());
    }

    @Test
    public void allVideosListsEveryVideo() {
        Util.btnno = 2;
        start();
        assertEquals("All Videos", title());
        assertEquals(4, list().getCount());
        // The row shows name, duration and resolution: 65000 ms is 65 s, shown as 1:05.
        assertEquals("a.mp4 | 1:05 | 1280x720", rows().get(0));
        ImageView thumb = list().getChildAt(0).findViewById(R.id.thumb);
        assertNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
    }

    @Test
    public void tappingAVideoPlaysIt() {
        start();
        tap(0);
        // Row 0 opens Movies and row 1 there is b, so the index passed on counts within the
        // folder, not among all videos.
        tap(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getBundleExtra("video_info").getInt("video_index"));

        // The player must title itself with b's name, set b's path and start playing.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals("b.mp4", player.getSupportActionBar().getTitle().toString());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(b.getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void playingWithoutWriteSettingsAsksForIt() {
        // With the write-settings app op errored, a tap finds that permission missing and sends
        // the user to the settings screen.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        Util.btnno = 2;
        start();
        tap(0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertEquals("package:appzone.hdvideoplayer", asked.intent.getDataString());

        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_CANCELED, null);
        Host.idle();
        assertEquals("This permission is required.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsTheDetailsOfOneVideoOrTheSumOfSeveral() {
        Util.btnno = 2;
        start();
        // A long press starts multi-select with row 1, b, selected and greyed.
        longPress(1);
        assertTrue(shows("1 selected"));
        assertEquals(0xFF939393, background(1));
        menu("Info");
        Dialog info = dialog();
        // The title is the name without its extension, as Host.row builds it; 5000 / 1024 is about
        // 4.88, shown as 4.9 KiB; the date only needs to exist, since it comes from the file's
        // modification time.
        assertEquals("b", text(info, R.id.video_title));
        assertEquals("b.mp4", text(info, R.id.video_name));
        assertEquals(b.getAbsolutePath(), text(info, R.id.video_path));
        assertEquals("video/mp4", text(info, R.id.video_mime));
        assertEquals("640x480", text(info, R.id.video_resolution));
        assertEquals("1:02:03", text(info, R.id.video_duration));
        assertEquals("4.9 KiB", text(info, R.id.video_size));
        assertFalse(text(info, R.id.video_date_added).isEmpty());
        click(info, R.id.btn_ok);
        assertFalse(info.isShowing());

        // A plain tap in multi-select adds a, so Info sums the two: 8000 B / 1024 = 7.8125, shown
        // as 7.8 KiB.
        tap(0);
        assertTrue(shows("2 selected"));
        menu("Info");
        assertEquals("2", text(dialog(), R.id.total_selected));
        assertEquals("7.8 KiB", text(dialog(), R.id.video_size));
    }

    @Test
    public void deleteVideosAsksThenDeletesFilesAndRows() {
        Util.btnno = 2;
        start();
        longPress(0);
        menu("Delete");
        assertEquals(context.getString(R.string.delete_video), text(dialog(), R.id.title_text));
        assertEquals(context.getString(R.string.this_will_delete_video), text(dialog(), R.id.message));
        // Cancel must leave the file and all four rows.
        click(dialog(), R.id.btn_cancel);
        assertTrue(a.exists());
        assertEquals(4, mediaRows());

        menu("Delete");
        confirmInBackground();
        assertFalse(a.exists());
        assertEquals(3, mediaRows());
        assertEquals(3, rows().size());
        assertFalse(rows().get(0).startsWith("a.mp4"));
    }

    @Test
    public void detailsShowOneFolderOrTheSumOfSeveral() {
        start();
        // Long-pressing row 0 selects Movies: 2 videos and 8000 B, shown as 7.8 KiB.
        longPress(0);
        menu("Details");
        Dialog details = dialog();
        assertEquals("Movies", text(details, R.id.folder_name));
        assertEquals(a.getParent(), text(details, R.id.folder_path));
        assertEquals("2", text(details, R.id.total_videos));
        assertEquals("7.8 KiB", text(details, R.id.size));
        click(details, R.id.btn_ok);
        assertFalse(details.isShowing());

        // Adding Camera gives 8000 + 2048 = 10048 B, and 10048 / 1024 = 9.8125, shown as 9.8 KiB.
        tap(1);
        menu("Details");
        assertEquals("2", text(dialog(), R.id.total_selected));
        assertEquals("9.8 KiB", text(dialog(), R.id.video_size));
    }

    @Test
    public void deleteFoldersAsksThenDeletesTheirVideos() {
        start();
        longPress(0);
        menu("Delete");
        assertEquals(context.getString(R.string.delete_folder), text(dialog(), R.id.title_text));
        assertEquals(context.getString(R.string.this_will_delete_folder), text(dialog(), R.id.message));
        click(dialog(), R.id.btn_cancel);
        assertTrue(a.exists());

        menu("Delete");
        confirmInBackground();
        // Movies loses a and b, then, once empty, the folder itself; the rows of c and d stay.
        assertFalse(a.exists() || b.exists() || a.getParentFile().exists());
        assertEquals(2, mediaRows());
        assertEquals(Arrays.asList("Camera | Videos : 1", "sub | Videos : 1"), rows());
    }

    @Test
    public void endingMultiSelectClearsHighlightsAndSelection() {
        Util.btnno = 2;
        start();
        longPress(0);
        // Back must end multi-select, un-highlight the row and drop its selection.
        back();
        assertEquals(0xFFFFFFFF, background(0));

        // Were a still selected, this would read 2 selected and Info would show sums, not b's
        // name.
        longPress(1);
        assertTrue(shows("1 selected"));
        menu("Info");
        assertEquals("b.mp4", text(dialog(), R.id.video_name));
    }

    @Test
    public void aNewFolderSelectionForgetsTheLastOne() {
        // Movies is selected and then dropped by back; the delete that follows runs inline and
        // must remove only Camera.
        start();
        longPress(0);
        back();
        longPress(1);
        menu("Delete");
        click(dialog(), R.id.btn_ok);
        // An untouched a shows that the Movies selection did not carry over.
        assertTrue(a.exists());
        assertEquals(Arrays.asList("Movies | Videos : 2", "sub | Videos : 1"), rows());
    }
}
