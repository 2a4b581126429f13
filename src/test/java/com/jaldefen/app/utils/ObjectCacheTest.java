package com.jaldefen.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.jaldefen.app.model.NoticeListResult;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest {

    @Test
    public void savedObjectReadsBackAndAMissingOrBrokenFileReadsAsNull() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        String path = new File(dir, "a/b/notices.obj").getPath();
        NoticeListResult notices = new Gson().fromJson("{\"dataDetails\":[{\"title\":\"返利到账\"}]}",
                NoticeListResult.class);

        ObjectCache.save(path, notices);
        assertEquals("返利到账", ObjectCache.readNoticeList(path).getDataDetails().get(0).getTitle());

        assertNull(ObjectCache.readObject(new File(dir, "none.obj").getPath()));
        Files.write(new File(path).toPath(), new byte[] {1, 2, 3});
        assertNull(ObjectCache.readCategoryList(path));
    }
}
