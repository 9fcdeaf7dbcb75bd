package appzone.hdvideoplayer;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric, for the launcher and the tests: the media store
 * stand-in, filled as the media scanner would, and the main thread driven until it is idle.
 */
public class Host {
    public static void start() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The app's AsyncTasks run their background part at once, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Dexter keeps one instance for the whole process; each run starts with none.
        ReflectionHelpers.setStaticField(com.karumi.dexter.Dexter.class, "instance", null);
    }

    /**
     * The row the media scanner would make for a file, without what only it can read (duration,
     * resolution).
     */
    public static ContentValues row(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase()));
        return values;
    }

    public static void insert(ContentValues values) {
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of a view's TextViews, joined by " | ".
     */
    public static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty())
                    out.append(out.length() > 0 ? " | " : "").append(text);
            }
        return out.toString();
    }
}
