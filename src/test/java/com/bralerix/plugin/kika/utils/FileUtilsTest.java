/*
 * Exercises FileUtils under Robolectric. The storage root set up by initSdcardPath must be
 * writable, and the folders returned by the dict, cache, wallpaper and sticker getters must exist.
 * A text cache is then written and read back by key, and the test covers plain file copy, asset
 * copy and recursive delete.
 */
package com.bralerix.plugin.kika.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralerix.plugin.AppTestCase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void foldersAreMadeUnderAWritableStoragePath() {
        FileUtils.initSdcardPath(app);
        // The path string doubles as the assertion message, so a failure shows which root was
        // chosen.
        assertTrue(FileUtils.SDCARDPath, new File(FileUtils.SDCARDPath).canWrite());
        for (String dir : Arrays.asList(FileUtils.getDictFile(app, "dictLocal"),
                FileUtils.getDictCacheFile(app, "themeInstalled"), FileUtils.getWallpaperDir(),
                FileUtils.getDictCacheFileFromSticker())) {
            // Each getter returns a path string that must end with "/" and already exist as a
            // directory, so the getter itself creates the folder.
            assertTrue(dir, dir.endsWith("/") && new File(dir).isDirectory());
        }
        File sticker = new File(FileUtils.getStickerStoreDirPath(app, "cute"));
        // The folder for the key "cute" must carry exactly this fixed name, not the key itself.
        assertEquals("02829fb05c3076ec5a6caebd12477dec", sticker.getName());
        assertTrue(sticker.isDirectory());
    }

    @Test
    public void fileCacheRoundTripsAndFilesCopyAndDelete() throws Exception {
        // Longer than the 1024-byte read buffer, with a two-byte character across its end.
        String text = "t" + "è".repeat(600);
        FileUtils.writeStringToFileCache(app, "cache", text);
        // An empty write must leave the earlier cache in place: the read below still expects the
        // 601-character text.
        FileUtils.writeStringToFileCache(app, "cache", "");
        assertEquals(text, FileUtils.readStringFromFileCache(app, "cache"));
        // Once removed, the cache reads back as null rather than as an empty string.
        FileUtils.removeFileCache("cache");
        assertNull(FileUtils.readStringFromFileCache(app, "cache"));

        File dir = new File(app.getCacheDir(), "copy/nested");
        assertTrue(dir.mkdirs());
        File source = new File(dir, "a.txt");
        Files.write(source.toPath(), "data".getBytes(StandardCharsets.UTF_8));
        // Copy takes the destination as a path string; dir + "/b.txt" puts the copy beside the
        // source.
        FileUtils.Copy(source, dir + "/b.txt");
        assertEquals("data", new String(Files.readAllBytes(new File(dir, "b.txt").toPath()), StandardCharsets.UTF_8));
        // A missing asset makes copyFileFromAssetsFile report false rather than throw.
        assertFalse(FileUtils.copyFileFromAssetsFile(app, "missing.txt", dir + "/c.txt"));
        // deleteDir must remove the whole non-empty tree, copy/nested with a.txt and b.txt, and
        // return true.
        assertTrue(FileUtils.deleteDir(new File(app.getCacheDir(), "copy")));
        assertFalse(new File(app.getCacheDir(), "copy").exists());
    }
}
