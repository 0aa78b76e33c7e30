/*
 * Checks each protocol builder's output: the hex it returns is decoded as GB18030 text and
 * compared with a frame built here from the expected body.
 */
package com.gallafen.bdsdk2021.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuilderFramesTest {

    /** "$body*hh\r\n" with the XOR of the GB18030 body bytes, as the box expects it. */
    public static String frame(String body) {
        int x = 0;
        // Bytes are signed, so non-ASCII bytes sign-extend and set high bits in x; the mask below
        // keeps only the low byte. For example, "CCZZM," XORs 43, 43, 5A, 5A, 4D and 2C to 0x61,
        // giving "$CCZZM,*61\r\n".
        for (byte b : body.getBytes(Charset.forName("GB18030"))) x ^= b;
        return "$" + body + "*" + String.format("%02X", x & 0xFF) + "\r\n";
    }

    static String text(String hex) {
        // Builders return hex strings, and this turns one back into the text it encodes.
        return new String(DataUtil.castHexStringToByte(hex), Charset.forName("GB18030"));
    }

    @Test
    public void eachBuilderFamilyGivesTaggedTerminatedFrame() {
        assertEquals(frame("CCTXA,0123456,1,1,hello"), text(BDProtocol_Level_2.TXA(1, "0123456", "hello")));
        assertEquals(frame("CCPWD,5,000000,"), text(BDProtocol_Level_2.CCPWD("000000")));
        assertEquals(frame("CCZDC,5,"), text(BDProtocol_Level_2.CCZDC(5)));
        assertEquals(frame("CCSHM,15950044,60,求救,"), text(BDProtocol_Level_2.setSOS(15950044, 60, "求救")));
        assertEquals(frame("CCZZM,"), text(BDProtocol_Level_2.getLimitTrack()));
        // Level one: the hex message, then its check code.
        assertEquals("000505", BDProtocol_Level_1.ZDZJ(5));
        assertEquals(frame("CCMSG,0123456,2,1,hi"), text(BDProtocol_Level_3.sendMsgInfo(1, "0123456", "hi")));
        assertEquals(frame("CCSRF,"), text(BDProtocol_Level_3.getSRFInfo()));
        assertEquals(frame("CCMDS,1,0"), text(new ExtensionProtocol().setMDS(1, 0)));
        assertEquals(frame("FLYMC,0,box"), text(new ExtensionProtocol().sendFlyMc(0, "box")));
        assertEquals(frame("CCTCQ,0123456,2,1,2,你好,0"),
                text(new OfficialBdProtocol3().send_cc_tcq("0123456", 2, 1, 2, "你好", 0)));
        assertEquals(frame("CCICR,0,00"), text(new OfficialBdProtocol3().send_cc_icr(0, "00")));
    }
}
