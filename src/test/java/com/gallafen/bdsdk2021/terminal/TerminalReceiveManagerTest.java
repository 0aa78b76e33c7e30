/*
 * Feeds framed sentences to TerminalReceiveManager and checks which listener method each reaches
 * and what the parsed object holds. recorder builds a dynamic proxy of the listener interface that
 * logs calls. receive frames a body and hands its hex to the 2.1 analyser, and the tests read the
 * log in call order. The manager is a singleton, so each test sets its own listener and makes its
 * init calls before feeding data.
 */
package com.gallafen.bdsdk2021.terminal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.entity.terminalone.BDFKInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDMsgInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSXXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDZDAInfo;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;
import com.gallafen.bdsdk2021.util.BuilderFramesTest;
import com.gallafen.bdsdk2021.util.DataUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TerminalReceiveManagerTest {

    /** Records every typed callback (onAllInstructions excluded) as name and argument. */
    public static TerminalListener2_1 recorder(List<Object[]> calls) {
        return (TerminalListener2_1) Proxy.newProxyInstance(TerminalListener2_1.class.getClassLoader(),
                new Class<?>[]{TerminalListener2_1.class}, (proxy, method, args) -> {
                    // Calls without arguments are skipped because args is null for them. The proxy
                    // returns null, which a void method ignores.
                    if (!method.getName().equals("onAllInstructions") && args != null) {
                        calls.add(new Object[]{method.getName(), args[0]});
                    }
                    return null;
                });
    }

    static void receive(String body) {
        // The analyser takes hex text, so the framed sentence goes through DataUtil.string2Hex
        // first.
        TerminalReceiveManager.getInstance().instructionAnalysis2_1(
                DataUtil.string2Hex(BuilderFramesTest.frame(body)));
    }

    @Test
    public void sentencesReachTheirCallbackParsed() {
        List<Object[]> calls = new ArrayList<>();
        TerminalReceiveManager manager = TerminalReceiveManager.getInstance();
        manager.setTerminalListener(recorder(calls));
        // All three init calls come before any sentence, and the six expected callbacks depend on
        // them.
        manager.initTerminalTwo();
        manager.initTerminalThree();
        manager.initTerminalThreeOfficial();

        // Calls are logged in feed order, so indices 0 to 5 map to SXX, SNR, MXX, the two FKI
        // layouts and ZDA.
        receive("BDSXX,0123456,2097151,1,0,60,3,0,0,0,3");
        receive("BDSNR,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21");
        receive("BDMXX,0654321,0,1,你好");
        receive("BDFKI,1,N,0,2");
        // parser instances are reused, so the two $BDFKI layouts are checked one at a time
        String firstReason = ((BDFKInfo) calls.get(3)[1]).res;
        receive("BDFKI,083000,TCQ,Y,0,0000");
        receive("BDZDA,1,083000.00,17,12,2026,8,0,0,0,1,1");

        assertEquals("onBDSXXInfo", calls.get(0)[0]);
        BDSXXInfo sxx = (BDSXXInfo) calls.get(0)[1];
        assertEquals("0123456", sxx.user_id);
        assertEquals("60", sxx.regional_service_frequency);
        assertEquals("3", sxx.cardType);
        assertEquals("onBDSnrInfo", calls.get(1)[0]);
        assertEquals(21, ((BDSnrInfo) calls.get(1)[1]).s21);
        // Besides the callback argument, the static BDSnrInfo.obj also carries the parsed values.
        assertEquals(1, BDSnrInfo.obj.s1);
        assertEquals("onMXXInfo", calls.get(2)[0]);
        BDMsgInfo msg = (BDMsgInfo) calls.get(2)[1];
        assertEquals("0654321", msg.getFromCardNumber());
        assertEquals("1", msg.getMessage_form());
        assertEquals("你好", msg.getContent());
        // both $BDFKI layouts go to one parser, keeping the reason code
        assertEquals("onFKInfo", calls.get(3)[0]);
        assertEquals("2", firstReason);
        assertEquals("onFKInfo", calls.get(4)[0]);
        assertEquals("Y", ((BDFKInfo) calls.get(4)[1]).state);
        assertEquals("onZDAInfo", calls.get(5)[0]);
        assertEquals("2026", ((BDZDAInfo) calls.get(5)[1]).year);
        // Exactly six entries are expected. onAllInstructions is filtered out by recorder, so any
        // extra typed callback would show up here.
        assertEquals(6, calls.size());
    }

    @Test
    public void binaryFrameReachesFourZeroListener() {
        List<Object[]> calls = new ArrayList<>();
        TerminalReceiveManager manager = TerminalReceiveManager.getInstance();
        // Unlike recorder, this proxy logs every call with no filtering.
        manager.setTerminalListener((TerminalListener4_0) Proxy.newProxyInstance(
                TerminalListener4_0.class.getClassLoader(), new Class<?>[]{TerminalListener4_0.class},
                (proxy, method, args) -> calls.add(new Object[]{method.getName(), args[0]})));
        manager.initTerminalOne();
        // $FKXX, length 15, address 123456, result 04 (frequency not reached), "TXSA"; then the next frame begins
        String rest = BluetoothManage.getInstance().tailoringInstruction4_0("24464B5858000F1234560454585341" + "2B" + "24");

        assertEquals("2B24", rest);
        assertEquals("onFKInfo", calls.get(0)[0]);
        assertEquals("04", ((BDFKInfo) calls.get(0)[1]).res);
    }
}
