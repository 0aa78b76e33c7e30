/*
 * Exercises Main2Activity_: switching tabs by fragment tag, the map tab's download icon opening
 * TileManageActivity_, an SOS push from a stored contact raising SosTipDialog that leads to that
 * contact's conversation, and destroying the activity dropping a Bluetooth box link. The SOS test
 * runs its own PlatformServer and stops it in finally. The box test uses BoxLink to act as a
 * connected box, so BeidouBoxParams.isBoxConnectNormal can be read before and after the activity
 * is destroyed.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.bd.WsMsgToUserMsg;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.ui.common.fragment.HomeFragment_;
import com.norlafen.tdwt.ui.common.fragment.MapFragment_;
import com.norlafen.tdwt.ui.common.fragment.MyFragment_;
import com.norlafen.tdwt.ui.common.vo.BDBoxVO;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.ui.setting.dialog.SosTipDialog;
import com.norlafen.tdwt.util.RetrofitUtils;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main shell opens on the home tab and switches to "My". */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void showsTheHomeTabAndSwitchesToMine() {
        Main2Activity_ activity = Robolectric.buildActivity(Main2Activity_.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The home fragment is looked up by the tag constant on Main2Activity; isVisible requires
        // it to be added and shown.
        Fragment home = fragments.findFragmentByTag(Main2Activity.HOME_TAG);
        assertTrue(home instanceof HomeFragment_ && home.isVisible());

        activity.findViewById(R.id.mine_button).performClick();
        // Runs the fragment transaction posted by the click before the tags are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = fragments.findFragmentByTag(Main2Activity.MINE_TAG);
        assertTrue(mine instanceof MyFragment_ && mine.isVisible());
        // Switching tabs hides the home fragment rather than removing it, so it stays in the
        // manager with isHidden true.
        assertTrue(home.isHidden());
    }

    @Test
    public void theMapTabOpensItsScreens() throws Exception {
        Main2Activity_ activity = Robolectric.buildActivity(Main2Activity_.class).setup().get();
        Screens.click(activity.findViewById(R.id.map_button));
        Fragment map = activity.getSupportFragmentManager().findFragmentByTag(Main2Activity.MAP_TAG);
        assertTrue(map instanceof MapFragment_ && map.isVisible());

        Screens.click(map.getView().findViewById(R.id.downloadImg));
        assertEquals(TileManageActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anSosFromAContactIsAlertedAndOpensItsConversation() throws Exception {
        PlatformServer server = new PlatformServer();
        RetrofitUtils.baseUrl = server.start();
        try {
            // The contact's boxId matches fromAccount in the push below, and the conversation
            // opened later is addressed to that number.
            BoxContact contact = new BoxContact();
            contact.setBoxId("13900001111");
            contact.setName("老李");
            contact.setAccount(Constant.token_value);
            contact.setLastTimeContent("hi");
            contact.setRecentCommunicationTime("2026-12-17 07:00:00");
            contact.insert();
            Main2Activity_ activity = Robolectric.buildActivity(Main2Activity_.class).setup().get();
            // The platform's SOS push, as the WebSocket service hands it on.
            new WsMsgToUserMsg().convert("{\"type\":20,\"content\":{\"chatInfo\":{\"chatType\":{\"name\":\"ALARM\"},"
                    + "\"chatTimeStr\":\"2026-12-17 08:00:00\",\"fromAccount\":\"13900001111\",\"loc\":{\"lng\":\"118.8\",\"lat\":\"32.0\"}}}}");
            // The lambda returns null until the latest dialog is a SosTipDialog, so waitFor keeps
            // polling and then yields that dialog.
            Dialog alert = Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SosTipDialog ? ShadowDialog.getLatestDialog() : null);
            Screens.click(alert.findViewById(R.id.okBtn));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SendSatelliteMsgActivity_.class.getName(), next.getComponent().getClassName());
            // The conversation is opened for the sender's boxId.
            assertEquals("13900001111", next.getStringExtra("receiverNumber"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void closingTheShellDisconnectsTheBox() throws Exception {
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        BoxLink link = new BoxLink();
        // Both Bluetooth permissions are granted before the activity and the connection are set
        // up.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BeidouBoxParams.init();
        ActivityController<Main2Activity_> main = Robolectric.buildActivity(Main2Activity_.class).setup();
        BDBoxVO box = new BDBoxVO();
        // The saved box record carries the linked device's MAC and the xy_type box type.
        box.macAdders = BoxLink.MAC;
        box.BoxType = SendManager.xy_type;
        box.insert();
        BdReceiveManager.getInstance().setBlueToothInterface(BoxLink.NO_SCREEN);
        BluetoothManage.getInstance().connectGatt(link.device);
        // The handshake's last query: the link is not dropped while the app still writes to it.
        assertTrue(BoxLink.until(() -> link.box.got("CCQJI")));
        // The handshake leaves the flag set, so the assertion after destroy shows a real change.
        assertTrue(BeidouBoxParams.isBoxConnectNormal);

        // Runs the lifecycle in order down to onDestroy; after that the box must no longer count
        // as connected.
        main.pause().stop().destroy();
        assertFalse(BeidouBoxParams.isBoxConnectNormal);
    }
}
