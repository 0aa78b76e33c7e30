// Part of the replacement for the com.norlafen.compression codec library (not in this project,
// served by no registry): a small linear-prediction vocoder for 8 kHz 16-bit mono PCM. Each
// frame is sent as 48 bits: voicing and pitch period (7), gain (5) and ten reflection
// coefficients (36); the decoder drives the all-pole filter with a pulse train (voiced) or noise
// (unvoiced). The app's rate code sets the frame length and so the bit rate:
// 0 2400 b/s, 1 1200, 5 1000, 2 800, 4 700, 3 600. Stream: rate code (1 byte), then the frames.
package com.norlafen.compression;

import java.io.ByteArrayOutputStream;
import java.util.Random;

final class LpcVoiceCodec {
    private static final int ORDER = 10;
    private static final int[] K_BITS = {5, 5, 5, 4, 4, 3, 3, 3, 2, 2};
    private static final int FRAME_BYTES = 6;
    private static final int MIN_LAG = 20, MAX_LAG = 146;
    private static final double EMPHASIS = 0.9375;

    private LpcVoiceCodec() {
    }

    /** Samples per frame (at 8 kHz) for a rate code. */
    static int frameLength(int rate) {
        switch (rate) {
            case 0: return 160;
            case 1: return 320;
            case 5: return 384;
            case 4: return 548;
            case 3: return 640;
            default: return 480;
        }
    }

    static byte[] encode(byte[] pcmBytes, int rate) {
        int n = pcmBytes.length / 2;
        double[] x = new double[n];
        double previous = 0;
        for (int i = 0; i < n; i++) {
            double sample = (short) ((pcmBytes[2 * i] & 0xFF) | (pcmBytes[2 * i + 1] << 8));
            x[i] = sample - EMPHASIS * previous;
            previous = sample;
        }
        int frame = frameLength(rate);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(rate);
        for (int start = 0; start < n; start += frame) {
            out.write(encodeFrame(x, start, Math.min(frame, n - start)), 0, FRAME_BYTES);
        }
        return out.toByteArray();
    }

    private static byte[] encodeFrame(double[] x, int start, int length) {
        double energy = 0;
        for (int i = start; i < start + length; i++) energy += x[i] * x[i];
        double rms = Math.sqrt(energy / Math.max(1, length));
        double[] r = new double[ORDER + 1];
        for (int lag = 0; lag <= ORDER; lag++) {
            for (int i = start + lag; i < start + length; i++) r[lag] += window(i - start, length) * x[i] * window(i - start - lag, length) * x[i - lag];
        }
        double[] k = new double[ORDER];
        double error = 1;
        if (r[0] > 0) {
            r[0] *= 1.0001;
            double[] a = new double[ORDER + 1];
            double e = r[0];
            for (int i = 1; i <= ORDER; i++) {
                double acc = r[i];
                for (int j = 1; j < i; j++) acc += a[j] * r[i - j];
                double ki = -acc / e;
                double[] next = a.clone();
                next[i] = ki;
                for (int j = 1; j < i; j++) next[j] = a[j] + ki * a[i - j];
                a = next;
                e *= 1 - ki * ki;
                k[i - 1] = ki;
            }
            error = e / r[0];
        }
        double gain = rms * Math.sqrt(Math.max(error, 0));
        int gainIndex = gain < 1 ? 0 : (int) Math.min(31, Math.round(Math.log(gain) / Math.log(2) * 2));
        BitWriter bits = new BitWriter();
        bits.write(pitchIndex(x, start, length), 7);
        bits.write(gainIndex, 5);
        for (int i = 0; i < ORDER; i++) {
            int levels = 1 << K_BITS[i];
            double unit = Math.asin(Math.max(-1, Math.min(1, k[i]))) / (Math.PI / 2);
            int q = (int) Math.floor((unit + 1) / 2 * levels);
            bits.write(Math.max(0, Math.min(levels - 1, q)), K_BITS[i]);
        }
        return bits.bytes();
    }

    private static double window(int i, int length) {
        return 0.54 - 0.46 * Math.cos(2 * Math.PI * i / Math.max(1, length - 1));
    }

    /** 0 for an unvoiced frame, else the pitch period less 19, from the normalised autocorrelation. */
    private static int pitchIndex(double[] x, int start, int length) {
        int from = Math.max(0, start + length / 2 - 160);
        int to = Math.min(x.length, from + Math.max(320, length));
        double best = 0;
        int bestLag = 0;
        for (int lag = MIN_LAG; lag <= MAX_LAG && lag < to - from; lag++) {
            double cross = 0, e0 = 0, e1 = 0;
            for (int i = from + lag; i < to; i++) {
                cross += x[i] * x[i - lag];
                e0 += x[i] * x[i];
                e1 += x[i - lag] * x[i - lag];
            }
            double c = e0 > 0 && e1 > 0 ? cross / Math.sqrt(e0 * e1) : 0;
            if (c > best) {
                best = c;
                bestLag = lag;
            }
        }
        return best > 0.3 ? bestLag - (MIN_LAG - 1) : 0;
    }

    static byte[] decode(byte[] data) {
        if (data == null || data.length < 1 + FRAME_BYTES) return new byte[0];
        int frame = frameLength(data[0]);
        int frames = (data.length - 1) / FRAME_BYTES;
        byte[] pcm = new byte[frames * frame * 2];
        double[] history = new double[ORDER];
        Random noise = new Random(1);
        int phase = 0;
        double last = 0;
        int o = 0;
        for (int f = 0; f < frames; f++) {
            BitReader bits = new BitReader(data, 1 + f * FRAME_BYTES);
            int pitch = bits.read(7);
            int gainIndex = bits.read(5);
            double gain = gainIndex == 0 ? 0 : Math.pow(2, gainIndex / 2.0);
            double[] a = new double[ORDER + 1];
            for (int i = 1; i <= ORDER; i++) {
                int levels = 1 << K_BITS[i - 1];
                double ki = Math.sin(((bits.read(K_BITS[i - 1]) + 0.5) / levels * 2 - 1) * Math.PI / 2);
                double[] next = a.clone();
                next[i] = ki;
                for (int j = 1; j < i; j++) next[j] = a[j] + ki * a[i - j];
                a = next;
            }
            int lag = pitch == 0 ? 0 : pitch + MIN_LAG - 1;
            for (int s = 0; s < frame; s++) {
                double excitation;
                if (lag > 0) {
                    excitation = phase == 0 ? Math.sqrt(lag) : 0;
                    phase = (phase + 1) % lag;
                } else {
                    excitation = (noise.nextDouble() * 2 - 1) * Math.sqrt(3);
                }
                double y = gain * excitation;
                for (int j = 1; j <= ORDER; j++) y -= a[j] * history[j - 1];
                System.arraycopy(history, 0, history, 1, ORDER - 1);
                history[0] = y;
                last = y + EMPHASIS * last;
                int sample = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(last)));
                pcm[o++] = (byte) sample;
                pcm[o++] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }

    private static final class BitWriter {
        private final byte[] bytes = new byte[FRAME_BYTES];
        private int position;

        void write(int value, int count) {
            for (int b = count - 1; b >= 0; b--, position++) {
                if (((value >> b) & 1) != 0) bytes[position / 8] |= (byte) (0x80 >> (position % 8));
            }
        }

        byte[] bytes() {
            return bytes;
        }
    }

    private static final class BitReader {
        private final byte[] data;
        private int position;

        BitReader(byte[] data, int offset) {
            this.data = data;
            this.position = offset * 8;
        }

        int read(int count) {
            int value = 0;
            for (int b = 0; b < count; b++, position++) {
                value = (value << 1) | ((data[position / 8] >> (7 - position % 8)) & 1);
            }
            return value;
        }
    }
}
