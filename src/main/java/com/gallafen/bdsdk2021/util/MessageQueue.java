/*
 * Holds one process-wide FIFO queue of byte-array messages together with a send flag.
 * getMessageStack creates the instance lazily under the class lock. add appends to the tail, and
 * sendMessage removes from the head only while the queue is non-empty and the flag is set.
 * whetherToQueue is true only when the queue is empty and sending is allowed.
 */
package com.gallafen.bdsdk2021.util;

import java.util.LinkedList;
import java.util.Queue;

public class MessageQueue {

    private static MessageQueue bdMessageStack;
    private boolean isSend = true;
    private Queue<byte[]> queue = new LinkedList<>();

    public static MessageQueue getMessageStack() {
        //单例 多线程调用时 保证消息按顺序取出
        synchronized (MessageQueue.class) {
            if (bdMessageStack == null) {
                bdMessageStack = new MessageQueue();
            }
            return bdMessageStack;
        }
    }


    /**
     * 添加信息 进入队列 用于记录接受的消息
     * @param message
     */
    public void add(byte[] message) {
        queue.offer(message);
    }

    /**
     * 发送消息
     */
    public void sendMessage() {
        if (getSize() > 0 && isSend) {
            byte[]  bytes = queue.poll();
        }
    }

    public void assemblyInformation() {
    }

    public int getSize() {
        return queue.size();
    }


    public boolean whetherToQueue() {
        return getSize() == 0 && isSend();
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }
}
