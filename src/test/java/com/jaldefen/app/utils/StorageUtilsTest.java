package com.jaldefen.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void subFolderIsMadeAndClearingRemovesOnlyFormats() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sub = StorageUtils.getSubDir("a");
        assertEquals(new File(StorageUtils.formatsDirPath, "a"), sub);
        assertTrue(sub.isDirectory());
        Files.write(new File(sub, "x.txt").toPath(), new byte[] {1});
        File obj = new File(StorageUtils.getAppDir(), "keep.obj");
        Files.write(obj.toPath(), new byte[] {1});

        StorageUtils.clearAppDir();

        assertFalse(new File(StorageUtils.formatsDirPath).exists());
        assertTrue(obj.exists());
    }

    @Test
    public void zipsFilesAndRefusesAnExistingZip() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File one = new File(dir, "one.txt");
        File two = new File(dir, "two.txt");
        Files.write(one.toPath(), "一".getBytes(StandardCharsets.UTF_8));
        Files.write(two.toPath(), new byte[25 * 1024]);
        String out = new File(dir, "out").getPath();

        assertTrue(StorageUtils.zipFiles(Arrays.asList(one.getPath(), two.getPath()), out, "logs"));
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(out + "/logs.zip"))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("one.txt", entry.getName());
            assertEquals("一", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("two.txt", zip.getNextEntry().getName());
            assertEquals(25 * 1024, zip.readAllBytes().length);
        }

        assertFalse(StorageUtils.zipFiles(Arrays.asList(one.getPath()), out, "logs"));
        assertFalse(StorageUtils.zipFiles(Arrays.<String>asList(), out, "empty"));
    }
}
