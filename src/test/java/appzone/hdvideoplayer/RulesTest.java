/*
 * Checks byte formatting at the unit edges. Also checks that deleting a folder spares its
 * sub-folders until they are deleted themselves, and that FolderAdapter.deleteFolder removes each
 * given path from the list it was handed.
 */
package appzone.hdvideoplayer;

import android.provider.MediaStore;

import appzone.hdvideoplayer.Adapters.FolderAdapter;
import appzone.hdvideoplayer.Model.Folder;
import appzone.hdvideoplayer.Utils.TheUtility;
import appzone.hdvideoplayer.Utils.VideosAndFoldersUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, where the jobs' own tests don't reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readableSizesChangeUnitAtTheEdges() {
        assertEquals("1023 B", TheUtility.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", TheUtility.humanReadableByteCount(1024, false));
        // 1048575 / 1024 is about 1023.999, which would print as 1024.0, so the loop divides again
        // to 0.999..., shown as 1.0 MiB.
        assertEquals("1.0 MiB", TheUtility.humanReadableByteCount(1024 * 1024 - 1, false));
        // 3 << 29 is 1610612736, one and a half times 2^30.
        assertEquals("1.5 GiB", TheUtility.humanReadableByteCount(3L << 29, false));
        assertEquals("999 B", TheUtility.humanReadableByteCount(999, true));
        assertEquals("1.0 kB", TheUtility.humanReadableByteCount(1000, true));
    }

    @Test
    public void deletingAFolderKeepsItsSubFolders() throws Exception {
        // Needed before the inserts that JobsTest.video makes.
        Host.start();
        File c = JobsTest.video(tmp, "Camera/c.mp4", 10, 0, null);
        File d = JobsTest.video(tmp, "Camera/sub/d.mp4", 10, 0, null);
        VideosAndFoldersUtility utility = new VideosAndFoldersUtility(RuntimeEnvironment.getApplication());

        // c and its row go, but Camera stays, since sub inside it keeps it from being empty.
        utility.deleteFolders(Collections.singletonList(c.getParent()));
        assertFalse(c.exists());
        assertTrue(d.exists());
        assertEquals(1, utility.fetchAllVideos().size());

        // Now sub empties and goes too, and no rows are left.
        utility.deleteFolders(Collections.singletonList(d.getParent()));
        assertFalse(d.getParentFile().exists());
        assertEquals(0, RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void deleteFolderRemovesEveryGivenPathInAnyOrder() {
        List<Folder> folders = new ArrayList<>();
        for (String name : Arrays.asList("a", "b", "c"))
            folders.add(new Folder(name, "/" + name, 1, 1));
        // The check reads the same list that was passed in after the call; /a and /c are not
        // neighbours, so the second removal must still find its item after the first shifts the
        // list.
        new FolderAdapter(RuntimeEnvironment.getApplication(), folders).deleteFolder(Arrays.asList("/a", "/c"));
        assertEquals(1, folders.size());
        assertEquals("/b", folders.get(0).getPath());
    }
}
