/*
 * Loads every file under the chosen folder whose extension maps to a video MIME type into the
 * media provider, grants both storage permissions, starts MainActivity and lets its first screen
 * load. It then prints the action-bar title and each visible list row, and draws the whole window
 * into target/screen.png.
 */
package appzone.hdvideoplayer;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import appzone.hdvideoplayer.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric from MainActivity over the video files under the folder
 * given as -Dvideos=DIR, prints the title and the rows shown, and writes a PNG of the screen.
 * mvn -q test -Dtest=Launcher -Dvideos=DIR (the test command does not run it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void run() throws Exception {
        Host.start();
        // Walks the tree recursively; the resource closes the walk's open directories.
        try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("videos", ".")))) {
            // Sorting by path keeps the insertion order, and so the order of folders shown, the
            // same from run to run.
            files.map(Path::toFile).filter(File::isFile).sorted().forEach(file -> {
                ContentValues row = Host.row(file);
                String mime = row.getAsString("mime_type");
                // The MIME type is null for an unknown extension, and this check skips those files
                // too.
                if (mime != null && mime.startsWith("video/"))
                    Host.insert(row);
            });
        }
        // Granted before the activity starts, so no permission screen comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.listview);
        // The list is null when the first screen has no list.
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            System.out.println("Row " + (i + 1) + ": " + Host.texts(list.getChildAt(i)));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
