/*
 * Drives BluetoothManage in both directions through Robolectric's shadow Bluetooth classes. The
 * send test puts a shadow BluetoothGatt and a writable characteristic into the singleton's private
 * fields, sends a level-two message through TerminalSendManager and collects every packet written.
 * The receive test calls the manager's private GATT callback with notifications and checks that
 * TerminalReceiveManager reports one parsed message. Both tests reach private state by reflection
 * and share the singletons with other tests.
 */
package com.gallafen.bdsdk2021.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.gallafen.bdsdk2021.entity.terminalthree.BDMsgInfo;
import com.gallafen.bdsdk2021.terminal.TerminalReceiveManager;
import com.gallafen.bdsdk2021.terminal.TerminalReceiveManagerTest;
import com.gallafen.bdsdk2021.terminal.TerminalSendManager;
import com.gallafen.bdsdk2021.util.BuilderFramesTest;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothManageTest {

    /**
     * Writes a private field of BluetoothManage by name. A renamed field makes this throw
     * NoSuchFieldException.
     */
    static void set(Object target, String name, Object value) throws Exception {
        Field field = BluetoothManage.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void senderFrameReachesGattCharacteristicInPackets() throws Exception {
        BluetoothManage manage = BluetoothManage.getInstance();
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        service.addCharacteristic(characteristic);
        Field callbackField = BluetoothManage.class.getDeclaredField("mGattCallback");
        callbackField.setAccessible(true);
        // The manager's own callback, read so the shadow's callback can hand write completions to
        // it.
        BluetoothGattCallback managerCallback = (BluetoothGattCallback) callbackField.get(manage);
        List<byte[]> packets = new ArrayList<>();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Each written value is recorded, then the completion is passed on to the manager,
                // as a device's write confirmation would reach it.
                packets.add(c.getValue());
                managerCallback.onCharacteristicWrite(g, c, status);
            }
        });
        set(manage, "bluetoothGatt", gatt);
        set(manage, "writeCharacteristic", characteristic);

        TerminalSendManager.getInstance().level_two_sendMessage(1, "0123456", "hello, beidou box");

        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] packet : packets) {
            all.write(packet);
        }
        // The frame is "$", a 35-byte body, "*hh" and CR LF, 41 bytes in all. In packets of at
        // most 20 bytes that makes 20, 20 and 1: three packets, the first one full.
        assertEquals(3, packets.size());
        assertEquals(20, packets.get(0).length);
        // Joining the packets and decoding them as GB18030 must give back the exact frame, so no
        // byte was lost, duplicated or reordered.
        assertEquals(BuilderFramesTest.frame("CCTXA,0123456,1,1,hello, beidou box"),
                new String(all.toByteArray(), Charset.forName("GB18030")));
    }

    @Test
    public void notificationsAreReassembledAndDispatched() throws Exception {
        List<Object[]> calls = new ArrayList<>();
        // The listener and parser set-up live on the TerminalReceiveManager singleton, so they
        // stay in place for later tests.
        TerminalReceiveManager.getInstance().setTerminalListener(TerminalReceiveManagerTest.recorder(calls));
        TerminalReceiveManager.getInstance().initTerminalThree();
        Field callbackField = BluetoothManage.class.getDeclaredField("mGattCallback");
        callbackField.setAccessible(true);
        BluetoothGattCallback managerCallback = (BluetoothGattCallback) callbackField.get(BluetoothManage.getInstance());
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // "银行。" is D2F8 D0D0 A1A3 in GB18030: its hex holds "0D0A" off a byte boundary
        byte[] sentence = BuilderFramesTest.frame("BDMXX,0654321,0,1,银行。").getBytes(Charset.forName("GB18030"));
        // The 30-byte frame has a 24-byte body, with 2 bytes per Chinese character, and is split
        // after 12 bytes. The first notification therefore ends mid-field with no terminator, and
        // the manager must hold it until the rest arrives.
        characteristic.setValue(Arrays.copyOfRange(sentence, 0, 12));
        // A null gatt is passed, so this receive path must not touch it.
        managerCallback.onCharacteristicChanged(null, characteristic);
        characteristic.setValue(Arrays.copyOfRange(sentence, 12, sentence.length));
        managerCallback.onCharacteristicChanged(null, characteristic);

        // A single call shows the two notifications were joined into one sentence rather than
        // parsed apart or dropped.
        assertEquals(1, calls.size());
        assertEquals("银行。", ((BDMsgInfo) calls.get(0)[1]).getContent());
    }
}
