package appzone.hdvideoplayer.Model;

import appzone.hdvideoplayer.Utils.TheUtility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One video row of the media store. Equality stays by identity, because the selection lists and
 * VideoAdapter.deleteVideo work on the same objects.
 */
public class Video implements Serializable {
    private long _ID;
    private String title, name, data, mime, resolution;
    private long dateAdded, duration, size;
    private boolean selected;

    public Video(long _ID, String title, String name, String data, long dateAdded, String mime, String resolution, long duration, long size)
    {
        this._ID = _ID;
        this.title = title;
        this.name = name;
        this.data = data;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    public long get_ID() {
        return _ID;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    /**
     * The media store keeps the date added in seconds.
     */
    public String getDateAdded() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(dateAdded * 1000));
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * The duration in milliseconds as minutes and seconds, with hours in front when there are any.
     */
    public String getDuration() {
        long seconds = duration / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return TheUtility.humanReadableByteCount(size, false);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
