package com.norlafen.compression;

import java.io.IOException;
import java.util.List;

/**
 * What another terminal sends this app, encoded by its own codec library (which holds a licence):
 * tests deliver it through the box stand-in to the app's decoding of received voice and pictures.
 * The app's own encoding stays refused.
 */
public final class OtherTerminal {

    private OtherTerminal() {
    }

    /** Voice from 8 kHz 16-bit mono PCM at the app's rate code. */
    public static byte[] voice(byte[] pcm, int rate) {
        return LpcVoiceCodec.encode(pcm, rate);
    }

    /** The picture file in about kb kilobytes, cut into packets of packetSize bytes. */
    public static List<byte[]> picture(String path, double kb, int packetSize) throws IOException {
        return LayeredImageCodec.encode(path, kb, packetSize);
    }
}
