/*
 * Shows the folders returned by VideosAndFoldersUtility as a list and lets the user open one, see
 * details for a selection, or delete the selected folders. A background task loads the folders
 * into the folders field, then builds the FolderAdapter on the UI thread. Tapping a row opens
 * AllVideos for that folder. Long-press selection runs through the list's multi-choice action
 * mode, whose listener keeps a path list and a Folder list in step with the checked rows. Details
 * read the Folder list, while delete hands the path list to DeleteFolders, which removes the
 * folders in the background and then from the adapter.
 */
package appzone.hdvideoplayer.Fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import appzone.hdvideoplayer.Activities.MainActivity;
import appzone.hdvideoplayer.Adapters.FolderAdapter;
import appzone.hdvideoplayer.Model.Folder;
import appzone.hdvideoplayer.R;
import appzone.hdvideoplayer.Utils.TheUtility;
import appzone.hdvideoplayer.Utils.VideosAndFoldersUtility;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Folders extends Fragment {
    private ListView listView;
    private FolderAdapter folderAdapter;
    /**
     * Replaced wholesale by getAllFolders; row taps index into this list, so it must hold the same
     * folders in the same order as the adapter.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * Folder objects of the checked rows, used by the details dialogs; kept in step with
     * selectedFolders by onItemCheckedStateChanged.
     */
    private List<Folder> foldersSelected = new ArrayList<>();
    /**
     * Paths of the checked rows, used by DeleteFolders. It is cleared only when a new action mode
     * starts, not when one ends, so it still holds the paths after mode.finish().
     */
    private List<String> selectedFolders = new ArrayList<>();

    InterstitialAd mInterstitialAdMob;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folders, container, false);
        listView = v.findViewById(R.id.listview);
        // The list stays empty until the task's onPostExecute sets the adapter; listeners are
        // attached now and only fire once rows exist.
        new getAllFolders().execute();
        ((MainActivity) getActivity()).isHome = false;
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener());
        // MULTIPLE_MODAL makes a long press start the contextual action mode driven by
        // MultiChoiceModeListener.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new MultiChoiceModeListener());

        return v;
    }

    @Override
    public void onResume() {
        getActivity().setTitle("All Videos");
        super.onResume();
    }

    private class getAllFolders extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread; getActivity() is read here, so the task relies on the
            // fragment still being attached.
            VideosAndFoldersUtility utility = new VideosAndFoldersUtility(getActivity());
            // Videos are fetched before folders; fetchAllFolders is called on the same utility
            // instance afterwards.
            utility.fetchAllVideos();
            folders = utility.fetchAllFolders();

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Built on the UI thread because setAdapter touches the ListView.
            folderAdapter = new FolderAdapter(getActivity(), folders);
            listView.setAdapter(folderAdapter);

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Deletes the folders whose paths are in selectedFolders when the task runs. The adapter's list
     * is changed and refreshed afterwards on the UI thread.
     */
    private class DeleteFolders extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            VideosAndFoldersUtility utility = new VideosAndFoldersUtility(getActivity());
            utility.deleteFolders(selectedFolders);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs only after the background delete has returned, so the adapter drops rows for
            // the same paths that were just deleted.
            folderAdapter.deleteFolder(selectedFolders);
            folderAdapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i picks the folder from the folders field, whose path and name are passed
            // to AllVideos.newInstance. The transaction is added to the back stack so Back returns
            // to this list.
            getFragmentManager().beginTransaction().replace(R.id.flContent, AllVideos.newInstance(folders.get(i).getPath(), folders.get(i).getName())).addToBackStack(null).commit();
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Returning false reports the long press as not consumed by this listener.
            return false;
        }
    }

    class MultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
        /**
         * Running count of checked rows, shown in the action mode title. Example: checking three
         * rows and unchecking one gives 2, shown as "2 selected".
         */
        private int selectedCount = 0;

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Lets the adapter leave its selection display when the action mode closes; the
            // selection lists themselves are kept.
            folderAdapter.endSelection();

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Every new action mode starts from an empty selection, so counts and lists from an
            // earlier mode cannot leak in.
            selectedCount = 0;
            selectedFolders.clear();
            foldersSelected.clear();
            getActivity().getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_details:
                    // Exactly one selected folder gets the single-folder dialog; any other count,
                    // zero included, falls through to the summary dialog.
                    if(foldersSelected.size() == 1) {
                        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);
                        TextView folderName = dialog.findViewById(R.id.folder_name);
                        TextView folderPath = dialog.findViewById(R.id.folder_path);
                        TextView totalVideos = dialog.findViewById(R.id.total_videos);
                        TextView folderTotalSize = dialog.findViewById(R.id.size);
                        Button okButton = dialog.findViewById(R.id.btn_ok);
                        folderName.setText(foldersSelected.get(0).getName());
                        folderPath.setText(foldersSelected.get(0).getPath());
                        // Locale.US keeps the video count in ASCII digits whatever the device
                        // locale is.
                        totalVideos.setText(String.format(Locale.US, "%d", foldersSelected.get(0).getTotalVideos()));
                        folderTotalSize.setText(TheUtility.humanReadableByteCount(foldersSelected.get(0).getTotalSize(), false));

                        final Dialog dialogFolderDetails = new Dialog(getActivity());
                        dialogFolderDetails.setContentView(dialog);
                        dialogFolderDetails.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                        dialogFolderDetails.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Looks up the platform title divider by name. It may not exist on a given
                        // device, which is why the result is null-checked before it is recoloured.
                        int dividerId = dialogFolderDetails.getContext().getResources()
                                .getIdentifier("android:id/titleDivider", null, null);
                        View divider = dialogFolderDetails.findViewById(dividerId);
                        if (divider != null) {
                            divider.setBackgroundColor(Color.TRANSPARENT);

                        }
                        dialogFolderDetails.show();
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogFolderDetails.dismiss();
                            }
                        });
                    }else {
                        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                        TextView videoSize = dialog.findViewById(R.id.video_size);
                        TextView totalFoldersSelected = dialog.findViewById(R.id.total_selected);
                        Button okButton = dialog.findViewById(R.id.btn_ok);
                        totalFoldersSelected.setText("" + foldersSelected.size());
                        // Sizes are summed into a long. Example: folders of 1000 and 2048 bytes
                        // give 3048, which humanReadableByteCount formats with its second argument
                        // false.
                        long totalFolderSize = 0;
                        for(int i = 0; i < foldersSelected.size(); i++) {
                            totalFolderSize += foldersSelected.get(i).getTotalSize();
                        }
                        videoSize.setText(TheUtility.humanReadableByteCount(totalFolderSize, false));
                        final Dialog dialogFolderDetails = new Dialog(getActivity());
                        dialogFolderDetails.setContentView(dialog);
                        dialogFolderDetails.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                        dialogFolderDetails.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        int dividerId = dialogFolderDetails.getContext().getResources()
                                .getIdentifier("android:id/titleDivider", null, null);
                        View divider = dialogFolderDetails.findViewById(dividerId);
                        if (divider != null) {
                            divider.setBackgroundColor(Color.TRANSPARENT);

                        }
                        dialogFolderDetails.show();
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogFolderDetails.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.menu_delete:
                    View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                    TextView title = dialog.findViewById(R.id.title_text);
                    TextView message = dialog.findViewById(R.id.message);
                    title.setText(getResources().getString(R.string.delete_folder));
                    message.setText(getResources().getString(R.string.this_will_delete_folder));

                    Button deleteBtnOk = dialog.findViewById(R.id.btn_ok);
                    Button btnCancel = dialog.findViewById(R.id.btn_cancel);
                    final Dialog deleteDialog = new Dialog(getActivity());
                    deleteDialog.setContentView(dialog);
                    deleteDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                    deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    int dividerId = deleteDialog.getContext().getResources()
                            .getIdentifier("android:id/titleDivider", null, null);
                    View divider = deleteDialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);

                    }
                    deleteDialog.show();

                    deleteDialog.show();
                    deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Resets the count before the mode is finished; the path list is left
                            // intact for DeleteFolders to read.
                            selectedCount = 0;
                            new DeleteFolders().execute();
                            deleteDialog.dismiss();
                            // Closing the action mode right after starting the task triggers
                            // onDestroyActionMode. Because that leaves selectedFolders untouched,
                            // the background delete still sees the paths.
                            mode.finish();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteDialog.dismiss();
                        }
                    });
                    break;
            }

            return false;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Checking adds the row's path and Folder; unchecking removes the first equal entry
            // from each list, so both lists and the count change together.
            if (checked) {
                selectedCount++;
                selectedFolders.add(((Folder) folderAdapter.getItem(position)).getPath());
                foldersSelected.add(((Folder) folderAdapter.getItem(position)));
            } else {
                selectedFolders.remove(((Folder) folderAdapter.getItem(position)).getPath());
                foldersSelected.remove(folderAdapter.getItem(position));
                selectedCount--;
            }
            // Mirrors the checked state into the adapter so the row's appearance follows the
            // selection.
            folderAdapter.setSelection(position, checked);
            mode.setTitle(selectedCount + " selected");

        }
    }
}
