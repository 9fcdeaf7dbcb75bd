/*
 * Reads the list and index from the launching intent's "video_info" bundle, titles the screen with
 * the chosen video's name, and plays that video's file path in a VideoView with a MediaController.
 */
package appzone.hdvideoplayer.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import appzone.hdvideoplayer.Model.Video;
import appzone.hdvideoplayer.R;

import java.util.List;

/**
 * Plays the video at "video_index" of the "video_list" that AllVideos hands on in the "video_info"
 * bundle.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        // The cast cannot be checked at run time, which is why the method suppresses the unchecked
        // warning.
        List<Video> videos = (List<Video>) videoInfo.getSerializable("video_list");
        Video video = videos.get(videoInfo.getInt("video_index"));
        setTitle(video.getName());

        VideoView videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring ties the controller's bar to the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(video.getData());
        videoView.start();
    }
}
