/*
 * Checks SharePreManager reads before and after writes: the defaults an absent key gives, round
 * trips of string, int, boolean and list values, and a list key overwritten with a plain empty
 * string.
 */
package com.norlafen.tdwt.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePreManagerTest {

    @Test
    public void storesAndReadsWithTheDefaultsCallersCompareAgainst() {
        // init must come first; the application here is a plain Application, so no MainApp
        // defaults have been written.
        SharePreManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        // MainApp's first-run defaults are written when the reads give "" and -1.
        assertEquals("", SharePreManager.INSTANCE.getAttribute("position_mode"));
        assertEquals(-1, SharePreManager.INSTANCE.getAttributeInt("latitude_and_longitude_format"));
        // The two-argument form returns the caller's fallback, here 30, for an absent key.
        assertEquals(30, SharePreManager.INSTANCE.getAttributeInt("img_tran_rate", 30));
        assertFalse(SharePreManager.INSTANCE.getAttributeBoolean("protocol_privacy"));
        assertTrue(SharePreManager.INSTANCE.getAttributeList(Constant.BINDDEVICEADDR).isEmpty());

        SharePreManager.INSTANCE.addAttribute("position_mode", "phone_pos");
        SharePreManager.INSTANCE.addAttribute("latitude_and_longitude_format", 2);
        SharePreManager.INSTANCE.addAttribute("protocol_privacy", true);
        // Lists go through their own write method and read back equal.
        SharePreManager.INSTANCE.addAttributeList(Constant.BINDDEVICEADDR, Arrays.asList("1234567"));
        assertEquals("phone_pos", SharePreManager.INSTANCE.getAttribute("position_mode"));
        assertEquals(2, SharePreManager.INSTANCE.getAttributeInt("latitude_and_longitude_format"));
        assertTrue(SharePreManager.INSTANCE.getAttributeBoolean("protocol_privacy"));
        assertEquals(Arrays.asList("1234567"), SharePreManager.INSTANCE.getAttributeList(Constant.BINDDEVICEADDR));
        // Logout stores "" under the same key; the list then reads as empty, not as a crash.
        SharePreManager.INSTANCE.addAttribute(Constant.BINDDEVICEADDR, "");
        assertTrue(SharePreManager.INSTANCE.getAttributeList(Constant.BINDDEVICEADDR).isEmpty());
    }
}
