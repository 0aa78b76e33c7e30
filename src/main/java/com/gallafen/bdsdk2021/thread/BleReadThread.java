/*
 * Buffers incoming byte chunks for a background reader. add queues data from any thread into a
 * ConcurrentLinkedQueue. run polls that queue, appends each chunk as uppercase hex to a buffer,
 * and drops everything before the first "24". release clears the queue and interrupts the thread,
 * so the loop ends at its next isInterrupted check.
 */
package com.gallafen.bdsdk2021.thread;

import com.gallafen.bdsdk2021.util.DataUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BleReadThread extends Thread{
    private Queue<byte[]> queue;
    private final static  String TAG  = "BleReadThread";
    /**
     * Static, so all instances share one accumulated buffer.
     */
    private static String tmpData = "";

    public BleReadThread() {
        queue = new ConcurrentLinkedQueue<>();
    }
    public void add(byte[] data){
        queue.offer(data);
    }

    @Override
    public void run() {
        super.run();
        readFile2();
    }


    public void readFile2(){
        while (!isInterrupted()) {
            try {
                byte [] data = queue.poll();
                if(data != null){
                    String dataString = DataUtil.bytes2Hex(data).toUpperCase();
                    tmpData += dataString;
                    // "24" 为 '$' 的十六进制，从帧头开始保留
                    int start = tmpData.indexOf("24");
                    // Example: bytes 01 24 41 give "012441", start is 2 and the buffer becomes
                    // "2441". When no "24" is present, the whole buffer is discarded.
                    if(start == -1){
                        tmpData="";
                        continue;
                    }

                    if (start != 0) {
                        tmpData = tmpData.substring(start);
                    }

                    tmpData.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public synchronized void start() {
        super.start();
    }


    public void release(){
        queue.clear();
        interrupt();
    }

}
