/*
 * Backs a list view with Video items, each row showing name, duration, resolution and a small
 * thumbnail fetched from the media store by the video's id. Like the folder adapter, it keeps the
 * caller's list reference and marks selection through setSelection and endSelection, each of which
 * repaints at once. deleteVideo removes entries without repainting, so its caller must call
 * notifyDataSetChanged.
 */
package appzone.hdvideoplayer.Adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import appzone.hdvideoplayer.Model.Video;
import appzone.hdvideoplayer.R;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<Video> list;

    public VideoAdapter(Context context, List<Video> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated for every position rather than reusing the view passed in, so each
        // call also repeats the thumbnail lookup.
        View v = LayoutInflater.from(context).inflate(R.layout.video_item, null);

        TextView name = v.findViewById(R.id.name);
        TextView duration = v.findViewById(R.id.duration);
        TextView resolution = v.findViewById(R.id.resolution);
        ImageView thumb = v.findViewById(R.id.thumb);
        LinearLayout background = v.findViewById(R.id.background);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            v.getBackground().setAlpha(0);
        else
            v.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        // Grey for a selected video, opaque white otherwise.
        if (list.get(i).isSelected()) {
            background.setBackgroundColor(Color.parseColor("#939393"));
        }

        else {
            background.setBackgroundColor(Color.parseColor("#ffffffff"));
        }

        name.setText(list.get(i).getName());
        duration.setText(list.get(i).getDuration());
        resolution.setText(list.get(i).getResolution());
        setThumbs(list.get(i).get_ID(), thumb);

        return v;
    }

    /**
     * Asks MediaStore for the micro-size thumbnail of the video with this id; inSampleSize 1
     * decodes without downscaling. The lookup runs synchronously on the thread that calls getView.
     */
    private void setThumbs(long id, ImageView im)
    {
        ContentResolver crThumb = context.getContentResolver();
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inSampleSize = 1;
        im.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(crThumb, id, MediaStore.Video.Thumbnails.MICRO_KIND,options));
    }

    public void setSelection(int pos, boolean selected)
    {
        list.get(pos).setSelected(selected);
        notifyDataSetChanged();
    }

    public void endSelection()
    {
        for (int i=0; i<getCount(); i++)
            list.get(i).setSelected(false);

        notifyDataSetChanged();
    }

    /**
     * Each Video is removed through equals, and each call removes only the first equal element; a
     * video not in the list is passed over without error.
     */
    public void deleteVideo(List<Video> videos)
    {
        for (int i=0; i<videos.size(); i++)
        {
            list.remove(videos.get(i));
            // Logs once per element passed in, whether or not it was found.
            Log.d("Check this out", "Removed");
        }
    }
}
