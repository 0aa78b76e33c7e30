/*
 * Feeds raw UART chunks to revThread's callback and checks the framing. Bytes before the first '$'
 * are dropped, and a sentence split across two deliveries is joined. Each frame reaches the
 * COMManager listeners' onStrBDRec without its trailing CR LF.
 */
package com.example.bdcomsdk.thread;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class revThreadTest {

    @Test
    public void uartBytesAreFramedAcrossDeliveries() throws Exception {
        List<String> frames = new ArrayList<>();
        AgentCOMListener listener = new AgentCOMListener() {
            @Override public void onStrSend(String msg) { }
            @Override public void onStrBDRec(byte[] strBytes) { frames.add(new String(strBytes)); }
            @Override public void onStrRec(byte[] strBytes) { }
            @Override public void onStrGpsRec(byte[] strBytes) { }
            @Override public void onBDERR() { }
        };
        // agentListeners belongs to the COMManager singleton, so the listener is removed right
        // after feeding; otherwise it would keep hearing frames in later tests.
        COMManager.getInstance().agentListeners.add(listener);
        revThread thread = new revThread(RuntimeEnvironment.getApplication());
        byte[] first = "xx$BDICI,0123456,0*2E\r\n$BDFK".getBytes();
        // The first chunk ends mid-tag with "$BDFK", and this chunk completes that sentence.
        byte[] second = "I,1,Y,0*45\r\n".getBytes();

        thread.mIExtCallback.receiveUartData(first, first.length);
        thread.mIExtCallback.receiveUartData(second, second.length);
        COMManager.getInstance().agentListeners.remove(listener);

        assertEquals(2, frames.size());
        assertEquals("$BDICI,0123456,0*2E", frames.get(0));
        assertEquals("$BDFKI,1,Y,0*45", frames.get(1));
    }
}
