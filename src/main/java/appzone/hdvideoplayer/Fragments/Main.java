/*
 * Home screen that asks for read and write external storage permissions and closes the activity if
 * either is denied. Two buttons swap AllVideos or Folders into the content container. The static
 * Util.btnno value can press one of those buttons automatically as soon as the view is built.
 */
package appzone.hdvideoplayer.Fragments;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import appzone.hdvideoplayer.Activities.MainActivity;
import appzone.hdvideoplayer.R;
import appzone.hdvideoplayer.Util;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Arrays;
import java.util.List;

public class Main extends Fragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        ((MainActivity) getActivity()).isHome = true;

        // Dexter reports the result to PermissionsListener. The buttons below are wired without
        // waiting for that result.
        Dexter.withActivity(getActivity())
                .withPermissions(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .withListener(new PermissionsListener()).check();


        v.findViewById(R.id.allvideos).setOnClickListener(new OpenAllVideosClickListener());
        v.findViewById(R.id.folders).setOnClickListener(new OpenFoldersClickListener());

        // A value of 1 opens Folders and 2 opens AllVideos straight away; any other value leaves
        // the home screen showing.
        if( Util.btnno == 1){
            v.findViewById(R.id.folders).performClick();
        }else if(Util.btnno == 2){
            v.findViewById(R.id.allvideos).performClick();
        }

        return v;
    }

    @Override
    public void onResume() {
        getActivity().setTitle("HD Video Player");
        super.onResume();
    }


    class OpenAllVideosClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Replaces the content container and adds the transaction to the back stack, so Back
            // returns to this home screen.
            getFragmentManager().beginTransaction().replace(R.id.flContent, new AllVideos()).addToBackStack(null).commit();
        }
    }

    class OpenFoldersClickListener implements  View.OnClickListener{

        @Override
        public void onClick(View view) { 
            getFragmentManager().beginTransaction().replace(R.id.flContent, new Folders()).addToBackStack(null).commit();
        }
    }

    class PermissionsListener implements MultiplePermissionsListener {

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {

            // Denying either storage permission ends the activity, since the other screens need to
            // read the video files.
            if(!report.areAllPermissionsGranted()) {
                getActivity().finish();
            }

        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

        }
    }
}
