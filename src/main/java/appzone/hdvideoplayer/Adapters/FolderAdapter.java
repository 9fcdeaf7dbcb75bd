/*
 * Backs a list view with a list of Folder items, one row each showing its name and video count.
 * The adapter keeps the caller's list reference, so selection flags set by setSelection, cleared
 * by endSelection, and removals by deleteFolder all change the caller's data. The two selection
 * methods repaint at once, while deleteFolder leaves calling notifyDataSetChanged to the caller.
 */
package appzone.hdvideoplayer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import appzone.hdvideoplayer.Model.Folder;
import appzone.hdvideoplayer.R;

import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    private List<Folder> list;
    public FolderAdapter(Context context, List<Folder> list)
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the recycled view passed in is not reused.
        View v = LayoutInflater.from(context).inflate(R.layout.folder_item, null);

        TextView title = v.findViewById(R.id.name);
        TextView videoCount = v.findViewById(R.id.videoCount);
        LinearLayout background = v.findViewById(R.id.background);

        // Below Lollipop the root's existing background drawable is made fully transparent; from
        // Lollipop on it is replaced with a transparent colour, so only the inner background
        // layout shows the selection colour.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            v.getBackground().setAlpha(0);
        else
            v.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        // Selected rows get a grey fill and all others opaque white, so the colour follows the
        // Folder's flag on each redraw.
        if (list.get(i).isSelected()) {
            background.setBackgroundColor(Color.parseColor("#939393"));
        }

        else {
            background.setBackgroundColor(Color.parseColor("#ffffffff"));
        }

        title.setText(list.get(i).getName());
        // The count is shown after a fixed prefix, e.g. 12 gives "Videos : 12".
        videoCount.setText("Videos : "+list.get(i).getTotalVideos());

        return v;
    }

    public void setSelection(int pos, boolean selected)
    {
        // pos indexes the list directly, so it must lie between 0 and getCount()-1.
        list.get(pos).setSelected(selected);
        notifyDataSetChanged();
    }

    public void endSelection()
    {
        // Clears every flag in one pass and repaints once at the end.
        for (int i=0; i<getCount(); i++)
            list.get(i).setSelected(false);

        notifyDataSetChanged();
    }

    /**
     * Every folder whose path is among the given paths is removed, whatever their order. The list is
     * walked from the end, so a removal moves no row that is still to be checked. An empty path list
     * removes nothing.
     */
    public void deleteFolder(List<String> paths)
    {
        for (int i=list.size()-1; i>=0; i--)
        {
            if (paths.contains(list.get(i).getPath()))
            {
                list.remove(i);
            }
        }
    }
}
