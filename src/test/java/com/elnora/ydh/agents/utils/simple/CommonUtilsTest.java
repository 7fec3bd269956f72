/*
 * Checks three CommonUtils helpers: parseObject returns an object with default values instead of
 * null for null, blank, malformed or array JSON; the file name helpers split on the last dot of
 * the final path segment; and equalsValue reports false when the first value is null.
 */
package com.elnora.ydh.agents.utils.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnora.ydh.agents.data.bean.push.PushCustomContentVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void parseObjectIsNeverNull() {
        for (String json : new String[]{null, "", "  ", "{broken", "[1,2]"}) {
            PushCustomContentVo vo = CommonUtils.parseObject(json, PushCustomContentVo.class);
            assertNotNull(json, vo);
            assertNull(vo.getType());
            assertFalse(vo.isToNotice());
        }
        PushCustomContentVo vo = CommonUtils.parseObject("{\"type\":12,\"objectId\":\"7\"}", PushCustomContentVo.class);
        // With type 12, isToNotice is true, and the string objectId "7" comes back as the long 7.
        assertTrue(vo.isToNotice());
        assertEquals(7L, vo.getSystemNoticeId());
    }

    @Test
    public void fileExtensionHasNoDotAndIsNullWithoutOne() {
        // The dot in the a.b directory is ignored; only the last dot of the final segment
        // separates the extension from the base name.
        assertEquals("pdf", CommonUtils.getFileExtension("https://file.vendor.example/a.b/report.2024.pdf"));
        assertEquals("report.2024", CommonUtils.getBaseName("https://file.vendor.example/a.b/report.2024.pdf"));
        assertNull(CommonUtils.getFileExtension("https://file.vendor.example/a.b/README"));
        assertEquals("README", CommonUtils.getBaseName("README"));
        // A trailing dot gives no extension rather than an empty one.
        assertNull(CommonUtils.getFileExtension("name."));
        assertNull(CommonUtils.getFileExtension(null));
    }

    @Test
    public void equalsValueTreatsNullAsNoMatch() {
        // null is no match even against 0.
        assertFalse(CommonUtils.equalsValue(null, 0));
        assertTrue(CommonUtils.equalsValue(1000, 1000));
        assertFalse(CommonUtils.equalsValue(2, 1));
    }
}
