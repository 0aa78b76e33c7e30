/*
 * Records the microphone through one shared instance. init must run before startPCM, because
 * startPCM does nothing while the recorder is null. stop() releases the recorder and clears it, so
 * each new recording needs init again. startPCM starts a thread that reads buffer-sized chunks
 * until stop() clears the flag, appending each chunk to the file and passing its length to
 * audioInterface.
 */
package com.norlafen.tdwt.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as raw PCM (8000 Hz, 16 bit, mono; 16000 bytes a second) into a file,
 * reporting the length of each chunk written.
 */
public class AudioRecordUtil {
    private static final int SAMPLE_RATE = 8000;
    private static AudioRecordUtil audioRecordUtil;

    public AudioInterface audioInterface;
    private AudioRecord audioRecord;
    private int bufferSize;
    /**
     * Volatile so that the recording thread sees the false written by stop().
     */
    private volatile boolean isRecording = false;

    public interface AudioInterface {
        void onReceive(int len);
    }

    public static synchronized AudioRecordUtil getInstance() {
        if (audioRecordUtil == null) {
            audioRecordUtil = new AudioRecordUtil();
        }
        return audioRecordUtil;
    }

    public void init() {
        // A non-positive result is an error code from the platform. It is replaced by 1600 bytes,
        // which is 0.1 s at 16000 bytes a second.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = 1600;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    /** Starts recording into path on a background thread until stop(). */
    public void startPCM(final String path) {
        if (audioRecord == null) {
            return;
        }
        isRecording = true;
        audioRecord.startRecording();
        // The thread keeps its own reference because stop() sets the field to null while the loop
        // may still be running.
        final AudioRecord record = audioRecord;
        new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            try (FileOutputStream out = new FileOutputStream(path)) {
                while (isRecording) {
                    int len = record.read(buffer, 0, buffer.length);
                    // A read that returns zero or a negative error code writes nothing and reports
                    // nothing.
                    if (len > 0) {
                        out.write(buffer, 0, len);
                        if (audioInterface != null) {
                            // Runs on the recording thread, not the main thread.
                            audioInterface.onReceive(len);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void stop() {
        // The flag is cleared first so that the loop ends on its next check.
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
}
