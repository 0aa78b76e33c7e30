/*
 * Replacement for com.lrx.serialportlibrary.thread.SerialPortReadThread (a serial port library
 * that no registry serves): reads the stream on its own thread and hands each chunk read to
 * onDataReceived until released or the stream ends.
 */
package com.lrx.serialportlibrary.thread;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class SerialPortReadThread extends Thread {

    private final InputStream inputStream;
    private volatile boolean running = true;

    public SerialPortReadThread(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public abstract void onDataReceived(byte[] bytes);

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (running && !isInterrupted()) {
            try {
                int size = inputStream.read(buffer);
                if (size < 0) {
                    return;
                }
                if (size > 0) {
                    onDataReceived(Arrays.copyOf(buffer, size));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    public void release() {
        running = false;
        interrupt();
    }
}
