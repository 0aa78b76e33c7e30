/*
 * Stand-in for the vendor BD-COM SDK manager (com.example.bdcomsdk, a PDA maker's library that no
 * registry serves). A plain device stand-in: it opens the vendor "ext" UART through revThread,
 * frames the $CC commands it is asked to send, and hands received bytes and $ frames to the
 * registered AgentCOMListeners.
 */
package com.example.bdcomsdk.handler;

import android.content.Context;

import com.example.bdcomsdk.impl.AgentCOMListener;
import com.example.bdcomsdk.thread.revThread;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class COMManager {

    private static COMManager instance;

    public final List<AgentCOMListener> agentListeners = new CopyOnWriteArrayList<>();

    public BDCOMHandler bdcomHandler = new BDCOMHandler();

    private revThread mRevThread;

    public static synchronized COMManager getInstance() {
        if (instance == null) {
            instance = new COMManager();
        }
        return instance;
    }

    public void openBDCOM(Context context) {
        mRevThread = new revThread(context);
        mRevThread.openBdcom();
    }

    public void closeBDCOM(Context context) {
        if (mRevThread != null) {
            mRevThread.clsoeBdcom();
            mRevThread = null;
        }
    }

    public void send(byte[] data) {
        if (mRevThread != null) {
            mRevThread.sendUart(data, data.length);
        }
        for (AgentCOMListener listener : agentListeners) {
            listener.onStrSend(new String(data, Charset.forName("GB18030")));
        }
    }

    public void sendCCICA() {
        send(frame("CCICA,0,00"));
    }

    public void sendCCICR(int type, String value) {
        send(frame("CCICR," + type + "," + value));
    }

    public void sendCCTXA(String cardNumber, int type, int mode, String message) {
        send(frame("CCTXA," + cardNumber + "," + type + "," + mode + "," + message));
    }

    private static byte[] frame(String body) {
        byte[] bytes = body.getBytes(Charset.forName("GB18030"));
        int check = 0;
        for (byte b : bytes) {
            check ^= b;
        }
        return ("$" + body + "*" + String.format("%02X", check & 0xFF) + "\r\n").getBytes(Charset.forName("GB18030"));
    }

    public class BDCOMHandler {

        public void onBytesReceivered(byte[] data) {
            for (AgentCOMListener listener : agentListeners) {
                listener.onStrRec(data);
            }
        }

        public void onBDReceivered(byte[] frame) {
            for (AgentCOMListener listener : agentListeners) {
                listener.onStrBDRec(frame);
            }
        }

        public void onMessageReceivered(byte[] frame) {
        }
    }
}
