package com.norlafen.tdwt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MD5UtilsTest {

    @Test
    public void hashesInTheGivenCharsetAndCase() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMd5("abc", true));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.getMd5("abc", false));
        // The satellite login hashes the GB18030 bytes, which differ from UTF-8 for Chinese.
        assertEquals(MD5Utils.getMd5("abc", true), MD5Utils.MD5Encode("abc", "GB18030"));
        assertNotEquals(MD5Utils.getMd5("密码", true), MD5Utils.MD5Encode("密码", "GB18030"));
    }
}
