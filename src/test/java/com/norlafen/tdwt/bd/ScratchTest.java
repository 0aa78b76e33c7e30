package com.norlafen.tdwt.bd;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.bluetooth.BluetoothManageInterface;
import com.gallafen.bdsdk2021.terminal.TerminalReceiveManager;
import com.gallafen.bdsdk2021.terminal.TerminalReceiveManagerTest;
import com.gallafen.bdsdk2021.terminal.TerminalSendManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchTest {
    @Test
    public void link() throws Exception {
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        BoxLink link = new BoxLink();
        List<Object[]> calls = new ArrayList<>();
        TerminalReceiveManager.getInstance().initTerminalTwo();
        TerminalReceiveManager.getInstance().setTerminalListener(TerminalReceiveManagerTest.recorder(calls));
        boolean[] up = {false};
        BluetoothManage.getInstance().init(RuntimeEnvironment.getApplication(), new BluetoothManageInterface() {
            public void onScanningResult(List<BluetoothDevice> l, BluetoothDevice d) {}
            public void onConnectSucceed(BluetoothDevice d) { up[0] = true; }
            public void onConnectError() {}
            public void onDisconnect() {}
            public void sendDataCallback(int s) {}
        });
        BluetoothManage.getInstance().connectGatt(link.device);
        assertTrue(BoxLink.until(() -> up[0]));
        TerminalSendManager.getInstance().level_two_getVersionInfo();
        assertTrue(BoxLink.until(() -> link.box.got("CCVRQ")));
        assertTrue(BoxLink.until(() -> { for (Object[] c : calls) if (String.valueOf(c[0]).contains("onVRInfo")) return true; return false; }));
        System.out.println("CALLS " + calls.size() + " " + link.box.received);
    }
}
