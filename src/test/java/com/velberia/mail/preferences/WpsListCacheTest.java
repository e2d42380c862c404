package com.velberia.mail.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velberia.email.jni.DESUtil;
import com.velberia.filemanager.FileEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The picker's office-document list is kept where and as WpsFragment reads it back. */
@RunWith(RobolectricTestRunner.class)
public class WpsListCacheTest {
    @Test
    public void cachedListIsReadBackAsThePickerReadsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the prefs of an earlier test's application may be held from its run
        java.lang.reflect.Field instance = MailPrefs.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        long before = System.currentTimeMillis();
        MailPrefs.get(context).cacheWpsFileList(Arrays.asList(
                new FileEntry("/sdcard/a.doc", 1L), new FileEntry("/sdcard/b.pdf", 2L)));
        String stored = context.getSharedPreferences("wps_all_documents", Context.MODE_PRIVATE)
                .getString("wps_all_documents", "").trim();
        JSONObject obj = new JSONObject(DESUtil.decode(stored, null));
        assertTrue(obj.getLong("cache_time") >= before);
        assertEquals("/sdcard/b.pdf", obj.getJSONArray("wps_list").getString(1));
    }
}
