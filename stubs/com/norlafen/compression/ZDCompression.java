// Replacement for com.norlafen.compression.ZDCompression, the voice and picture codec library
// with its licence calls, which is not in this project and which no registry serves. The codecs
// work for real: voice through the small LPC vocoder in LpcVoiceCodec, pictures through the
// layered JPEG stream in LayeredImageCodec (Android's own JPEG codec does the image work). The
// licence part always refuses: activation answers REFUSED, no offline licence is installed
// (getVOffInfo/getNewImgOffInfo give ""), the online codecs (zip, encoderImage), which need an
// activated licence, refuse to run, and the offline codecs (off_voice_zip, offNewImgZip), which
// need an offline licence, refuse too. Decoding needs no licence.
package com.norlafen.compression;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

public class ZDCompression {
    /** Success, as the callers test it. */
    public static final int SUCCESS = 20000;
    /** The licence key is refused. */
    public static final int REFUSED = 20001;
    /** The input could not be read. */
    public static final int FAILED = 20002;

    private static final ZDCompression instance = new ZDCompression();

    private CompressionInterface voiceInterface;
    private CompressionInterface imageInterface;

    public static ZDCompression getInstance() {
        return instance;
    }

    /** Online activation of the voice codec with key: always refused here. */
    public void initVoiceZip(Activity activity, String key, CompressionInterface callback) {
        voiceInterface = callback;
        refuse(callback);
    }

    /** Online activation of the picture codec with key: always refused here. */
    public void initNewImgZip(Activity activity, String key, CompressionInterface callback) {
        imageInterface = callback;
        refuse(callback);
    }

    private static void refuse(final CompressionInterface callback) {
        if (callback == null) return;
        new Thread(() -> callback.initCallback(REFUSED)).start();
    }

    /** The offline voice licence as "remaining uses,effective time,service time": none here. */
    public String getVOffInfo() {
        return "";
    }

    /** The offline picture licence as "remaining uses,effective time,service time": none here. */
    public String getNewImgOffInfo() {
        return "";
    }

    /** The online (licensed) voice codec: the licence is never activated, so it refuses. */
    public byte[] zip(String pcmPath, int rate) {
        report(voiceInterface, REFUSED);
        throw new IllegalStateException("voice codec licence not activated");
    }

    /**
     * Encodes the 8 kHz 16-bit mono PCM file at pcmPath; rate is the app's rate code. Without an
     * offline voice licence it refuses as zip does.
     */
    public byte[] off_voice_zip(String pcmPath, int rate) {
        if (getVOffInfo().isEmpty()) {
            report(voiceInterface, REFUSED);
            throw new IllegalStateException("voice codec has no offline licence");
        }
        byte[] pcm;
        try {
            pcm = Files.readAllBytes(new File(pcmPath).toPath());
        } catch (IOException e) {
            report(voiceInterface, FAILED);
            throw new UncheckedIOException(e);
        }
        byte[] data = LpcVoiceCodec.encode(pcm, rate);
        report(voiceInterface, SUCCESS);
        return data;
    }

    /** Decodes voice data from off_voice_zip back into 8 kHz 16-bit mono PCM. */
    public byte[] unZip(byte[] data) {
        return LpcVoiceCodec.decode(data);
    }

    /** The online (licensed) picture codec: the licence is never activated, so it refuses. */
    public List<byte[]> encoderImage(String path, double kb, int packetSize) {
        report(imageInterface, REFUSED);
        throw new IllegalStateException("picture codec licence not activated");
    }

    public List<byte[]> encoderImage(String path, int kb, int packetSize) {
        return encoderImage(path, (double) kb, packetSize);
    }

    /**
     * Encodes the picture at path into about kb kilobytes, cut into packets of packetSize bytes.
     * Any leading part of the packets decodes (at lower quality), so the sender may drop the tail.
     * Without an offline picture licence it refuses: REFUSED to the callback and no packets (null),
     * which the callers test for.
     */
    public List<byte[]> offNewImgZip(String path, double kb, int packetSize) {
        if (getNewImgOffInfo().isEmpty()) {
            report(imageInterface, REFUSED);
            return null;
        }
        List<byte[]> packets;
        try {
            packets = LayeredImageCodec.encode(path, kb, packetSize);
        } catch (IOException e) {
            report(imageInterface, FAILED);
            throw new UncheckedIOException(e);
        }
        report(imageInterface, SUCCESS);
        return packets;
    }

    public List<byte[]> offNewImgZip(String path, int kb, int packetSize) {
        return offNewImgZip(path, (double) kb, packetSize);
    }

    /**
     * Decodes the packets received so far (in order) into a JPEG picture at outPath. No packets
     * (null: a refused encoder's answer, which the senders decode for their preview) write nothing.
     */
    public void decodeJ2kImg(List<byte[]> packets, String outPath) throws IOException {
        if (packets == null) return;
        LayeredImageCodec.decode(packets, outPath);
    }

    private static void report(CompressionInterface callback, int code) {
        if (callback != null) callback.zipCallback(code);
    }
}
