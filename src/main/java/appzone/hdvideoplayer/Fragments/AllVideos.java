/*
 * Shows a list of videos, either every video or those of one folder chosen by the path and name
 * arguments, and lets the user play, inspect or delete them. Loading runs in the getAllVideos
 * task, whose onPostExecute creates videoAdapter; the selection listener dereferences that
 * adapter. A tap starts VideoPlayerActivity with the whole list and the tapped index, after the
 * write-settings permission is confirmed on Marshmallow and later. A long press opens a
 * multi-choice action mode that fills videoSelected, which the details dialog and the DeleteVideos
 * task both read. An interstitial ad is loaded with the view and shown after playback starts if it
 * is ready.
 */
package appzone.hdvideoplayer.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import appzone.hdvideoplayer.Activities.MainActivity;
import appzone.hdvideoplayer.Activities.VideoPlayerActivity;
import appzone.hdvideoplayer.Adapters.VideoAdapter;
import appzone.hdvideoplayer.Model.Video;
import appzone.hdvideoplayer.R;
import appzone.hdvideoplayer.Utils.TheUtility;
import appzone.hdvideoplayer.Utils.VideosAndFoldersUtility;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllVideos extends Fragment
{
    private ListView listView;
    private List<Video> videos = new ArrayList<>();
    private String path, name;
    private VideoAdapter videoAdapter;
    /**
     * Holds the videos checked in the current action mode; it is emptied when a new mode starts,
     * not when one ends.
     */
    private List<Video> videoSelected = new ArrayList<>();
    /**
     * Set only when the delete action is chosen, so it stays null until a delete is started and
     * afterwards holds the mode of the last delete request.
     */
    private ActionMode actionMode;
    private boolean blnIsAdShow = false;
    private Handler handler = new Handler();
    /**
     * Created and loaded in onCreateView; its listener reloads it after each close.
     */
    InterstitialAd mInterstitialAdMob;


    /**
     * Stores both values in the arguments bundle so they are restored when the fragment is
     * re-created; passing null for both selects the all-videos listing in getAllVideos.
     */
    public static AllVideos newInstance(String path, String name)
    {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("name", name);
        AllVideos fragment = new AllVideos();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null, which getAllVideos treats as the all-videos
        // case.
        if (getArguments() != null)
        {
            name = getArguments().getString("name");
            path = getArguments().getString("path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_folders, container, false);


        // The ad object must exist before loadAdmobAd, which calls loadAd on it.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        listView = v.findViewById(R.id.listview);

        // The title is set here for a folder and again in onResume, which also covers the null
        // case.
        if (name != null)
            getActivity().setTitle(name);

        ((MainActivity)getActivity()).isHome = false;

        // The task replaces videos and installs the adapter when it finishes; the view is returned
        // before that, so the list starts empty.
        new getAllVideos().execute();

        listView.setOnItemClickListener(new VideoItemClickListener());

        // Multiple-modal choice makes a long press start the action mode served by
        // VideoSelectionListener, whose callbacks track the checked rows.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new VideoSelectionListener());

        return v;
    }


    /**
     * Runs on return from the write-settings screen opened by a row tap; requestCode is not
     * checked. canWrite needs API 23, which the lint suppression covers, and that screen is only
     * opened at that level. Playback is not started here, so the user has to tap the row again.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!Settings.System.canWrite(getActivity()))
            Toast.makeText(getActivity(), "This permission is required.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        if (name != null)
        {
            getActivity().setTitle(name);
        }
        else
        {
            getActivity().setTitle("All Videos");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Finishing the stored mode triggers onDestroyActionMode, which clears the adapter's
        // selection flags before the fragment pauses.
        if (actionMode != null)
            actionMode.finish();

        super.onPause();
    }

    /**
     * Starts playback of the tapped row, using i as the index into videos. Both launching branches
     * build the same intent and differ only in whether the permission check runs first.
     */
    class VideoItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent startVideo = new Intent(getActivity(), VideoPlayerActivity.class);
                Bundle videoInfo = new Bundle();
                videoInfo.putInt("video_index", i);
                // The whole list and the tapped position travel together, e.g. tapping the third
                // row sends index 2 along with every video.
                videoInfo.putSerializable("video_list", (Serializable) videos);
                startVideo.putExtra("video_info", videoInfo);
                startActivity(startVideo);
                // The ad is shown only after the player activity has been started, and only if one
                // has already loaded.
                ShowGoogleInterstitial();
            }
            else {
                if (Settings.System.canWrite(getActivity())) {
                    Intent startVideo = new Intent(getActivity(), VideoPlayerActivity.class);
                    Bundle videoInfo = new Bundle();
                    videoInfo.putInt("video_index", i);
                    videoInfo.putSerializable("video_list", (Serializable) videos);
                    startVideo.putExtra("video_info", videoInfo);
                    startActivity(startVideo);
                    ShowGoogleInterstitial();
                }

                else {
                    Toast.makeText(getActivity(), "Permission is required", Toast.LENGTH_SHORT).show();
                    // Opens the system screen where the user grants this app permission to modify
                    // system settings; the package: URI selects this app's entry.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, 0);
                }
            }
        }
    }

    /**
     * Keeps videoSelected, selectedCount and the adapter's selection flags in step for the modal
     * choice mode. The mode begins with onCreateActionMode, which resets the count and the list,
     * then gets one onItemCheckedStateChanged per toggle, and ends with onDestroyActionMode, which
     * only clears the adapter flags.
     */
    class VideoSelectionListener implements AbsListView.MultiChoiceModeListener
    {
        private int selectedCount = 0;
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            videoAdapter.endSelection();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            selectedCount=0;
            videoSelected.clear();
            // The inflated menu supplies the info and delete actions handled below; returning true
            // lets the mode start.
            getActivity().getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId())
            {
                case R.id.info:
                    View dialogLayout;
                    TextView videoTitle, videoName, videoPath, videoSize, videoDateAdded, videoDuration, videoResolution, videoMime;
                    FloatingActionButton btnOk;

                    // Exactly one checked video opens the detailed dialog; zero or several open
                    // the summary dialog with a count and a total size.
                    if (videoSelected.size() == 1) {
                        dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);

                        videoTitle  = dialogLayout.findViewById(R.id.video_title);
                        videoName  = dialogLayout.findViewById(R.id.video_name);
                        videoPath  = dialogLayout.findViewById(R.id.video_path);
                        videoDateAdded  = dialogLayout.findViewById(R.id.video_date_added);
                        videoMime  = dialogLayout.findViewById(R.id.video_mime);
                        videoResolution  = dialogLayout.findViewById(R.id.video_resolution);
                        videoDuration  = dialogLayout.findViewById(R.id.video_duration);
                        videoSize  = dialogLayout.findViewById(R.id.video_size);

                        btnOk = dialogLayout.findViewById(R.id.btn_ok);

                        if (videoSelected.get(0) != null)
                        {
                            videoTitle.setText(videoSelected.get(0).getTitle());
                            videoName.setText(videoSelected.get(0).getName());
                            videoPath.setText(videoSelected.get(0).getData());
                            videoDateAdded.setText(videoSelected.get(0).getDateAdded());
                            videoMime.setText(videoSelected.get(0).getMime());
                            videoResolution.setText(videoSelected.get(0).getResolution());
                            videoDuration.setText(videoSelected.get(0).getDuration());
                            videoSize.setText(videoSelected.get(0).getSizeReadable());
                        }
                        else
                            Toast.makeText(getActivity(), "Size "+videoSelected.size(), Toast.LENGTH_SHORT).show();
                    }

                    else {
                        dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);

                        videoSize  = dialogLayout.findViewById(R.id.video_size);

                        btnOk = dialogLayout.findViewById(R.id.btn_ok);

                        TextView totalSelected  = dialogLayout.findViewById(R.id.total_selected);
                        // Prefixing an empty string turns the int into text; passing the int to
                        // setText directly would be read as a string resource id.
                        totalSelected.setText(""+videoSelected.size());
                        long totalSize=0;
                        // Sizes are summed in a long, e.g. videos of 700,000,000 and 1,500,000,000
                        // bytes give 2,200,000,000, which is beyond int range.
                        for (Video video : videoSelected)
                        {
                            totalSize += video.getSize();
                        }
                        videoSize.setText(TheUtility.humanReadableByteCount(totalSize,false));
                    }

                    // Both branches share this dialog setup, so each must assign dialogLayout and
                    // btnOk.
                    final Dialog detailsDialog = new Dialog(getActivity());
                    detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    detailsDialog.setContentView(dialogLayout);
                    detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Looks up the platform title divider by name; the null check covers the case
                    // where no such view is found.
                    View divider = detailsDialog.findViewById(detailsDialog.getContext()
                            .getResources()
                            .getIdentifier("android:id/titleDivider", null, null));
                    if (divider != null)
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    detailsDialog.show();

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            detailsDialog.dismiss();
                        }
                    });

                    break;

                case R.id.delete:
                    View dialogLayout2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                    TextView message = dialogLayout2.findViewById(R.id.message);
                    TextView titleText = dialogLayout2.findViewById(R.id.title_text);
                    titleText.setText(getResources().getString(R.string.delete_video));
                    message.setText(getResources().getString(R.string.this_will_delete_video));
                    Button deleteBtnOk = dialogLayout2.findViewById(R.id.btn_ok);
                    Button btnCancel = dialogLayout2.findViewById(R.id.btn_cancel);
                    final Dialog deleteDialog = new Dialog(getActivity());
                    deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deleteDialog.setContentView(dialogLayout2);
                    deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    View divider1 = deleteDialog.findViewById(deleteDialog.getContext()
                            .getResources()
                            .getIdentifier("android:id/titleDivider", null, null));
                    if (divider1 != null)
                        divider1.setBackgroundColor(Color.TRANSPARENT);
                    deleteDialog.show();
                    // The mode is stored so DeleteVideos can finish it once the files are gone;
                    // Cancel leaves the mode and the selection open.
                    actionMode = mode;
                    deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The task starts before the dialog is dismissed; it reads
                            // videoSelected, which stays unchanged until a new action mode starts.
                            new DeleteVideos().execute();
                            deleteDialog.dismiss();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    });

                break;
            }
            // The mode is not finished here: after info it stays open, and after delete
            // DeleteVideos finishes it.
            return false;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            if (checked)
            {
                // position is the row index, so getItem returns the Video at that position in the
                // adapter's list.
                videoSelected.add(((Video)videoAdapter.getItem(position)));
                selectedCount++;
            }
            else
            {
                // Removal goes through equals on the Video; the counter is decremented whether or
                // not a match was found.
                videoSelected.remove(videoAdapter.getItem(position));
                selectedCount--;
            }
            videoAdapter.setSelection(position, checked);
            // The title shows the running count, e.g. checking three rows and unchecking one gives
            // "2 selected".
            mode.setTitle(selectedCount + " selected");
        }
    }

    /**
     * Works on the videoSelected list built by the selection listener, reading it both in the
     * background and on the UI thread.
     */
    private class DeleteVideos extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected Void doInBackground(Void... voids) {

            // Files are deleted first, then, on the UI thread, the same selection is removed from
            // the adapter's list.
            new VideosAndFoldersUtility(getActivity()).deleteVideos(videoSelected);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The list is changed and the view refreshed here, on the UI thread that the list view
            // reads from. The mode is finished afterwards, and its destroy callback clears the
            // selection flags.
            videoAdapter.deleteVideo(videoSelected);
            videoAdapter.notifyDataSetChanged();
            actionMode.finish();
            super.onPostExecute(aVoid);
        }
    }

    private class getAllVideos extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids) {
            // Only when both fields are null is every video fetched; otherwise the listing is
            // limited to the folder at path.
            if (path==null && name==null)
                videos = new VideosAndFoldersUtility(getActivity()).fetchAllVideos();
            else
                videos = new VideosAndFoldersUtility(getActivity()).fetchVideosByFolder(path);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The new adapter wraps the fetched list itself, so later removals through the adapter
            // also change videos, which the click listener sends to the player.
            videoAdapter = new VideoAdapter(getActivity(), videos);
            listView.setAdapter(videoAdapter);
            super.onPostExecute(aVoid);
        }
    }

    //Inters Ads
    private InterstitialAd createAdmobFullAd() {
        // Builds the interstitial with the ad unit from a string resource; the listener reloads
        // after each close so a fresh ad can be shown at the next playback.
        InterstitialAd interstitialAdmob = new InterstitialAd(getContext());
        // set the ad unit ID
        interstitialAdmob.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        };
        interstitialAdmob.setAdListener(adListener);
        return interstitialAdmob;
    }

    //Inters loading
    private void loadAdmobAd() {
        // A plain request with no extra options; loading is asynchronous, and isLoaded becomes
        // true once it completes.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void ShowGoogleInterstitial() {


        // Does nothing if the ad is missing or not yet loaded, so starting playback does not wait
        // on an ad.
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }

        }
    }

}
