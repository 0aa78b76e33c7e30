/*
 * Drives the box's Bluetooth connection through the search, device information and status screens.
 * BoxLink supplies the device and a box whose fields (version, battery, position report) each test
 * sets before connecting. BoxLink.until polls a condition, and its result is asserted. setUp
 * resets the SDK manager and the static connection flag and initialises the receive and send
 * managers, so each test starts unconnected.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.entity.extensionterminal.DdLxxInfo;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.ui.common.vo.BDBoxVO;
import com.norlafen.tdwt.ui.common.vo.BDBoxVO_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search for the box and connect it, its saved record, and its status on the device status screen. */
@RunWith(RobolectricTestRunner.class)
public class BoxStatusTest {
    private BoxLink link;

    @Before
    public void setUp() throws Exception {
        // Done before the link is built and before the managers below are initialised.
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        link = new BoxLink();
        // The same name as the saved record in savedBoxIsShownAndDeleted.
        shadowOf(link.device).setName("TD20-0001");
        Application app = RuntimeEnvironment.getApplication();
        // Scan and connect are runtime permissions on newer Android. Granting them lets the
        // screens' Bluetooth calls pass the permission check.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BdReceiveManager.getInstance().init(app);
        SendManager.INSTANCE.init();
        // Cleared, so the true value read after the search can only come from this connection.
        BeidouBoxParams.isBoxConnectNormal = false;
    }

    @Test
    public void searchFindsConnectsAndSavesTheBox() {
        SearchBluetoothActivity_ activity = Robolectric.buildActivity(SearchBluetoothActivity_.class).setup().get();
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, link.device);
        // The broadcast carries the device as a discovery result would, and the screen lists it
        // under other devices.
        RuntimeEnvironment.getApplication().sendBroadcast(found);
        // The row may appear after the broadcast returns, so the list is polled. Waiting for a
        // child also makes getChildAt(0) below non-null.
        BoxLink.until(() -> ((RecyclerView) activity.findViewById(R.id.other_device_rv)).getChildCount() > 0);
        RecyclerView others = activity.findViewById(R.id.other_device_rv);
        assertEquals(1, others.getAdapter().getItemCount());
        // Tapping the row connects. The three effects checked are the screen finishing, the flag
        // turning true and the record being saved.
        others.getChildAt(0).findViewById(R.id.areaLL).performClick();
        assertTrue(BoxLink.until(activity::isFinishing));
        assertTrue(BeidouBoxParams.isBoxConnectNormal);
        // Polled, because the record may be written after the screen has closed.
        assertTrue(BoxLink.until(() -> SQLite.select().from(BDBoxVO.class)
                .where(BDBoxVO_Table.macAdders.eq(BoxLink.MAC)).querySingle() != null));
    }

    @Test
    public void fdBoxShowsItsBatteryOnTheStatusScreen() {
        link.box.version = null;
        link.box.extensionVersion = new String[]{"S1.0", "H1.0"};
        link.box.battery = 65;
        BdReceiveManager.getInstance().setBlueToothInterface(BoxLink.NO_SCREEN);
        BluetoothManage.getInstance().connectGatt(link.device);
        // The box reports no version, an extension version and 65 % battery. The wait ends once it
        // has received FCXDL and 65 has reached BeidouBoxParams.kwh. Only then is the status
        // screen built, so it reads 65 and shows 65%.
        assertTrue(BoxLink.until(() -> link.box.got("FCXDL") && BeidouBoxParams.kwh == 65));
        BdStatusActivity_ activity = Robolectric.buildActivity(BdStatusActivity_.class).setup().get();
        assertEquals("65%", ((TextView) activity.findViewById(R.id.powerTV)).getText().toString());
    }

    @Test
    public void savedBoxIsShownAndDeleted() throws Exception {
        // Any MAC works as long as the intent's adders extra matches it, since the screen shows
        // the record found by it.
        final String SAVED = "AA:BB:CC:DD:EE:01";
        BDBoxVO box = new BDBoxVO();
        box.bluetoothName = "TD20-0001";
        box.macAdders = SAVED;
        box.bdCardNum = "15012345";
        box.cardMode = "BD3";
        BDBoxVO.upData(box);
        BluetoothInfoActivity_ activity = Robolectric.buildActivity(BluetoothInfoActivity_.class,
                new Intent().putExtra("adders", SAVED)).setup().get();
        assertEquals("15012345", ((TextView) activity.findViewById(R.id.card_number_tv)).getText().toString());
        activity.findViewById(R.id.delBtn).performClick();
        // The confirmation dialog is a fragment, so it is polled for before its button is tapped.
        BoxLink.until(() -> activity.getFragmentManager().findFragmentByTag("") != null);
        Thread.sleep(600); // a user's second tap, past the double-click window
        activity.getFragmentManager().findFragmentByTag("").getView().findViewById(R.id.warn_confirm_btn).performClick();
        // Confirming removes the record, and the screen returns RESULT_OK.
        assertNull(SQLite.select().from(BDBoxVO.class).where(BDBoxVO_Table.macAdders.eq(SAVED)).querySingle());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deviceStatusShowsTheCardAndTheBusyCountdown() {
        // The box reports position tracking, as WORK_MODE 1 says.
        link.box.positionReport = new String[]{"15950044", "1", "60", "1"};
        BdReceiveManager.getInstance().setBlueToothInterface(BoxLink.NO_SCREEN);
        BluetoothManage.getInstance().connectGatt(link.device);
        // The box's version copied into BeidouBoxParams marks the handshake as done.
        assertTrue(BoxLink.until(() -> link.box.version.equals(BeidouBoxParams.version)));
        // Set after the handshake, so the screen shows this number rather than one the connection
        // wrote.
        BeidouBoxParams.userCardNumber = "15012345";
        BeidouBoxParams.sendFreq = 3;
        // GPS off: the screen asks for it instead of starting the map's location client.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Zero before the screen is built, so the status shows the work mode rather than a
        // countdown.
        SendManager.sentWaitSec = 0;
        DeviceStatusActivity_ activity = Robolectric.buildActivity(DeviceStatusActivity_.class,
                new Intent().putExtra("WORK_MODE", 1)).setup().get();
        TextView status = activity.findViewById(R.id.cardStatusTV);
        assertEquals("15012345", ((TextView) activity.findViewById(R.id.cardNumberTV)).getText().toString());
        assertEquals("追踪模式", status.getText().toString());
        // The box's battery report leaves the work mode shown.
        EventBus.getDefault().post(new DdLxxInfo());
        assertEquals("追踪模式", status.getText().toString());
        // The version PD17_B2_V2.0_20240601 is cut to its model and version.
        assertEquals("蓝牙版PD17_V2.0", ((TextView) activity.findViewById(R.id.cardFrequencyTV)).getText().toString());
        // The started timer turns the status into a countdown ending in s. When the countdown runs
        // out the status becomes 空闲. Polling for both proves the countdown starts and also ends.
        SendManager.INSTANCE.startNewSentWaitSecTimer();
        assertTrue(BoxLink.until(() -> status.getText().toString().endsWith("s")));
        assertTrue(BoxLink.until(() -> "空闲".equals(status.getText().toString())));
    }
}
