/*
 * Drives BDParsing through a subclass that records the frames it would write and the text messages
 * it decodes. frame builds a complete sentence the way the parser must produce and accept it: "$",
 * the body, "*", a two-digit hex XOR of the GB2312 body bytes, then CR LF. One test checks that
 * sendMessage picks the sentence type from the static card_model. The other feeds raw bytes to
 * receivingAnalysis and reads the parsed message back.
 */
package com.renvatec;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BDParsingTest {

    /**
     * Only sendBytes and onReceiveBDTXR record anything; every other callback does nothing.
     * sendBytes decodes just the first length bytes as GB2312 so that sent frames compare as
     * strings.
     */
    static class Recorder extends BDParsing {
        final List<String> sent = new ArrayList<>();
        final List<BDMsgInfo> received = new ArrayList<>();
        @Override public void sendBytes(byte[] buffer, int length) { sent.add(new String(buffer, 0, length, Charset.forName("GB2312"))); }
        @Override public void onReceiveBDTXR(BDMsgInfo info) { received.add(info); }
        @Override public void onErrorInfo(String error) { }
        @Override public void onProcessBDICI(ICInfo info) { }
        @Override public void onBDSXXInfo(BDSXXInfo info) { }
        @Override public void onBDSNRInfo(BDSNRInfo info) { }
        @Override public void onBDBSIInfo(BDBSIInfo info) { }
        @Override public void onProcessBDBDDWR(BDLocationInfo info) { }
        @Override public void onProcessBDZDA(BDTimeInfo info) { }
        @Override public void onProcessBDFKITwo(FeedBackInfo info) { }
        @Override public void onReceiveBDFKIThree(BDFKIInfo info) { }
        @Override public void onException(Exception ex) { }
    }

    /**
     * x & 0xFF is needed because Java bytes are signed. GB2312 Chinese bytes sign-extend, so the
     * int XOR can be negative, and without the mask %02X would print FFFFFFxx instead of two
     * digits.
     */
    static String frame(String body) {
        int x = 0;
        for (byte b : body.getBytes(Charset.forName("GB2312"))) x ^= b;
        return "$" + body + "*" + String.format("%02X", x & 0xFF) + "\r\n";
    }

    @Test
    public void sendMessageFramesByCardGeneration() {
        Recorder parser = new Recorder();
        // card_model is static and shared by every BDParsing, so it stays set after this test
        // ends. With 2 the message goes out as one CCTXA frame; with 3 it goes out as a CCMSG
        // frame whose later fields are not checked.
        BDParsing.card_model = 2;
        parser.sendMessage(123456, "hello");
        BDParsing.card_model = 3;
        parser.sendMessage(123456, "hello");
        assertEquals(frame("CCTXA,123456,1,1,hello"), parser.sent.get(0));
        // Each call must send exactly one frame, so two calls leave two entries.
        assertEquals(2, parser.sent.size());
        assertEquals(true, parser.sent.get(1).startsWith("$CCMSG,123456,2,"));
    }

    @Test
    public void receivingAnalysisParsesThirdGenerationMessage() {
        Recorder parser = new Recorder();
        // The bytes before "$" are not a frame and must be skipped. The BDMXX sentence must arrive
        // through onReceiveBDTXR with the sender's card number, the message form and the Chinese
        // content intact.
        parser.receivingAnalysis(("noise" + frame("BDMXX,0654321,0,1,你好")).getBytes(Charset.forName("GB2312")));
        assertEquals(1, parser.received.size());
        assertEquals("0654321", parser.received.get(0).getFromCardNumber());
        assertEquals("1", parser.received.get(0).getMessage_form());
        assertEquals("你好", parser.received.get(0).getContent());

        // In GB2312 "行。" is D0D0A1A3: the CR LF digits across a byte boundary do not end the frame.
        parser.receivingAnalysis(frame("BDMXX,0654321,0,1,银行。").getBytes(Charset.forName("GB2312")));
        // This is the second entry, so the first call's parsing must not keep this frame from
        // being handled as a new message.
        assertEquals("银行。", parser.received.get(1).getContent());
    }
}
