/*
 * Streams a PCM file to an AudioTrack. startPlay stops any current playback and creates a new
 * track. A worker thread then reads the file in buffer-sized chunks and writes them to the track.
 * The worker continues only while isStart is set and audioTrack still refers to its own track. So
 * stopPlay, or a newer startPlay, ends it at the next chunk. Listener start and stop calls are
 * posted to the main thread.
 */
package com.norlafen.tdwt.base;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a raw PCM voice file (8000 Hz, 16 bit, mono), one at a time.
 */
public class AudioTrackManager {
    private static final int SAMPLE_RATE = 8000;
    private static AudioTrackManager audioTrackManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile so the worker thread sees stopPlay clear it without taking the lock.
     */
    private volatile boolean isStart = false;
    private AudioTrack audioTrack;
    private PlayListener playListener;

    public interface PlayListener {
        void start();

        void stop();
    }

    public static synchronized AudioTrackManager getInstance() {
        if (audioTrackManager == null) {
            audioTrackManager = new AudioTrackManager();
        }
        return audioTrackManager;
    }

    public boolean isStart() {
        return isStart;
    }

    /** Plays the file at path on a background thread; the listener hears start and stop on the main thread. */
    public void startPlay(final String path, PlayListener listener) {
        stopPlay();
        playListener = listener;
        // A negative error code or zero falls back to 1600 bytes, which is 100 ms at this format:
        // 8000 samples × 2 bytes × 0.1 s.
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = 1600;
        }
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        audioTrack = track;
        // Set before the thread starts so its loop condition holds on the first read.
        isStart = true;
        if (listener != null) {
            // Posted, not called, so the listener runs on the main thread whichever thread calls
            // startPlay.
            handler.post(listener::start);
        }
        final int size = bufferSize;
        new Thread(() -> {
            byte[] buffer = new byte[size];
            try (FileInputStream in = new FileInputStream(path)) {
                track.play();
                int len;
                // The audioTrack == track test ends this loop once a newer startPlay has replaced
                // the track, even though isStart is true again for that newer session.
                while (isStart && audioTrack == track && (len = in.read(buffer)) > 0) {
                    track.write(buffer, 0, len);
                }
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
            // Cleans up only if this session's track is still current; a session already stopped
            // or replaced is left alone, so a newer playback keeps running.
            synchronized (AudioTrackManager.this) {
                if (audioTrack == track) {
                    stopPlay();
                }
            }
        }).start();
    }

    /**
     * With no track this still clears isStart and posts stop to any listener. The listener is
     * cleared before posting, so each session's stop is posted at most once.
     */
    public synchronized void stopPlay() {
        isStart = false;
        if (audioTrack != null) {
            try {
                // A stop that throws IllegalStateException is caught, so release and the stop
                // callback still run.
                audioTrack.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioTrack.release();
            audioTrack = null;
        }
        final PlayListener listener = playListener;
        playListener = null;
        if (listener != null) {
            handler.post(listener::stop);
        }
    }
}
