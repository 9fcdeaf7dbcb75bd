package appzone.hdvideoplayer.Model;

/**
 * One folder that holds videos, with the count and summed size of the videos directly in it.
 */
public class Folder {
    private String name, path;
    private int totalVideos;
    private long totalSize;
    private boolean selected;

    public Folder(String name, String path, int totalVideos, long totalSize)
    {
        this.name = name;
        this.path = path;
        this.totalVideos = totalVideos;
        this.totalSize = totalSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
