package appzone.hdvideoplayer.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import appzone.hdvideoplayer.Model.Folder;
import appzone.hdvideoplayer.Model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and deletes the videos of the device's media store, and groups them into folders.
 */
public class VideosAndFoldersUtility {
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};

    private ContentResolver contentResolver;
    /**
     * The videos that fetchAllVideos loaded last; fetchAllFolders groups these.
     */
    private List<Video> videos = new ArrayList<>();

    public VideosAndFoldersUtility(Context context)
    {
        contentResolver = context.getContentResolver();
    }

    public List<Video> fetchAllVideos()
    {
        videos = new ArrayList<>();
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null);
        if (cursor == null)
            return videos;
        while (cursor.moveToNext())
        {
            videos.add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getLong(4), cursor.getString(5), cursor.getString(6), cursor.getLong(7), cursor.getLong(8)));
        }
        cursor.close();
        return videos;
    }

    /**
     * One folder for each parent directory of the videos that fetchAllVideos loaded, in the order
     * they are first met.
     */
    public List<Folder> fetchAllFolders()
    {
        Map<String, List<Video>> byFolder = new LinkedHashMap<>();
        for (Video video : videos)
        {
            String parent = new File(video.getData()).getParent();
            if (!byFolder.containsKey(parent))
                byFolder.put(parent, new ArrayList<Video>());
            byFolder.get(parent).add(video);
        }
        List<Folder> folders = new ArrayList<>();
        for (Map.Entry<String, List<Video>> entry : byFolder.entrySet())
        {
            long totalSize = 0;
            for (Video video : entry.getValue())
                totalSize += video.getSize();
            folders.add(new Folder(new File(entry.getKey()).getName(), entry.getKey(), entry.getValue().size(), totalSize));
        }
        return folders;
    }

    /**
     * The videos whose file lies directly in the folder, not in its sub-folders.
     */
    public List<Video> fetchVideosByFolder(String path)
    {
        List<Video> inFolder = new ArrayList<>();
        for (Video video : fetchAllVideos())
        {
            if (path.equals(new File(video.getData()).getParent()))
                inFolder.add(video);
        }
        return inFolder;
    }

    public void deleteVideos(List<Video> toDelete)
    {
        for (Video video : toDelete)
        {
            new File(video.getData()).delete();
            contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?",
                    new String[]{String.valueOf(video.get_ID())});
        }
    }

    /**
     * Deletes each folder's videos, then the folder itself, which only goes once it is empty.
     */
    public void deleteFolders(List<String> paths)
    {
        for (String path : paths)
        {
            deleteVideos(fetchVideosByFolder(path));
            new File(path).delete();
        }
    }
}
