package com.velberia.email.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cipher of the cached document list. */
@RunWith(RobolectricTestRunner.class)
public class DESUtilTest {

    @Test
    public void encodedTextDecodesBack() {
        String json = "{\"cache_time\":1700000000000,\"wps_list\":[\"/sdcard/文档/a.docx\"]}";
        String encoded = DESUtil.encode(json);

        assertNotEquals(json, encoded);
        assertEquals(json, DESUtil.decode(encoded, null));
        assertEquals(json, DESUtil.decode(encoded, DESUtil.encodeMd5(encoded).toUpperCase()));
    }

    @Test
    public void textThatIsNotCipherOrFailsItsMd5IsReturnedAsIs() {
        String encoded = DESUtil.encode("list");
        assertEquals(encoded, DESUtil.decode(encoded, "0123"));
        assertEquals("", DESUtil.decode("", null));
        assertEquals("not base64!", DESUtil.decode("not base64!", null));
    }
}
