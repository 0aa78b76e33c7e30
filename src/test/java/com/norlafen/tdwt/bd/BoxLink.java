package com.norlafen.tdwt.bd;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.norlafen.tdwt.stub.BoxStandIn;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Puts the box stand-in behind Robolectric's Bluetooth: the device the app connects to opens a
 * GATT whose service and callback lead to the box.
 */
public class BoxLink {

    public static final String MAC = "00:11:22:33:44:55";

    /** The search screen's callbacks, which the tests don't show. */
    public static final BdReceiveManager.BlueToothInterface NO_SCREEN = new BdReceiveManager.BlueToothInterface() {
        public void onScanningResult(List<BluetoothDevice> list, BluetoothDevice device) {}
        public void onConnectSucceed(BluetoothDevice device) {}
    };

    public final BoxStandIn box = new BoxStandIn();
    public final BluetoothDevice device;

    public BoxLink() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("BD-BOX");
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(box.getService());
            shadow.setGattCallback(box.link(gatt, shadow.getGattCallback()));
        });
    }

    /** Runs the main looper, where the box answers, until the condition holds (30 s at most: a loaded machine is slow). */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Forgets the app's singletons left over from an earlier test. */
    public static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
