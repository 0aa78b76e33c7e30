package com.norlafen.tdwt.ui.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.ui.common.activty.LoginActivity_;
import com.norlafen.tdwt.ui.common.activty.Main2Activity;
import com.norlafen.tdwt.ui.common.activty.Main2Activity_;
import com.norlafen.tdwt.ui.common.activty.SearchBluetoothActivity_;
import com.norlafen.tdwt.ui.common.vo.BDBoxVO;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home panel: its conversation list, the box link, and the messages that wait on it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private BoxLink link;
    private ActivityController<Main2Activity_> main;

    @Before
    public void setUp() throws Exception {
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        link = new BoxLink();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        SendManager.sentWaitSec = 0;
        BDSnrInfo.obj.s1 = 50;
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    private HomeFragment_ home() {
        main = Robolectric.buildActivity(Main2Activity_.class).setup();
        return (HomeFragment_) main.get().getSupportFragmentManager().findFragmentByTag(Main2Activity.HOME_TAG);
    }

    /** Connects the box the way the app does: the saved box gives the protocol, then the link comes up. */
    private void connect() {
        BDBoxVO box = new BDBoxVO();
        box.macAdders = BoxLink.MAC;
        box.BoxType = SendManager.xy_type;
        box.insert();
        BdReceiveManager.getInstance().setBlueToothInterface(new BdReceiveManager.BlueToothInterface() {
            public void onScanningResult(List<BluetoothDevice> list, BluetoothDevice device) {}
            public void onConnectSucceed(BluetoothDevice device) {}
        });
        BluetoothManage.getInstance().connectGatt(link.device);
        assertTrue(BoxLink.until(() -> link.box.got("CCPWD")));
    }

    private static void contact(String boxId, String account, String time) {
        BoxContact contact = new BoxContact();
        contact.setBoxId(boxId);
        contact.setName("n" + boxId);
        contact.setAccount(account);
        contact.setRecentCommunicationTime(time);
        contact.insert();
    }

    private static UserMessageVO message(String to, String account, int status) {
        UserMessageVO msg = new UserMessageVO();
        msg.setReceiverNumber(to);
        msg.setAccount(account);
        msg.setStatus(status);
        msg.setIoType(1);
        msg.setMsgSource("北斗消息");
        msg.setContent("hello");
        msg.setSendTime("2026-12-17 07:00:00");
        msg.insert();
        return msg;
    }

    private static int status(UserMessageVO msg) {
        return SQLite.select().from(UserMessageVO.class).where(UserMessageVO_Table.id.eq(msg.id)).querySingle().getStatus();
    }

    @Test
    public void listsTheConversationsWithTheCentreFirst() {
        contact("15012399", "", "2026-12-17 08:00:00");
        contact("110110110", "", "2026-12-01 08:00:00");
        HomeFragment_ home = home();
        assertEquals(2, home.contactRv.getAdapter().getItemCount());
        assertEquals("110110110", home.getContactList().get(0).getBoxId());
        assertEquals("15012399", home.getContactList().get(1).getBoxId());
    }

    @Test
    public void connectOpensTheSearchAndDisconnectDropsTheBox() {
        HomeFragment_ home = home();
        home.getView().findViewById(R.id.notConnectCL).performClick();
        assertEquals(SearchBluetoothActivity_.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        connect();
        home.getView().findViewById(R.id.offTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertTrue(BoxLink.until(() -> home.notConnectCL.getVisibility() == View.VISIBLE));
        assertFalse(BeidouBoxParams.isBoxConnectNormal);
    }

    @Test
    public void waitingMessagesAreResentOnReconnect() {
        contact("15012399", "", "2026-12-17 08:00:00");
        message("15012399", "", 4);
        home();
        connect();
        assertTrue(BoxLink.until(() -> link.box.got("CCTCQ,15012399,")));
    }

    @Test
    public void inFlightMessagesFailOnDisconnect() {
        contact("15012399", "", "2026-12-17 08:00:00");
        home();
        connect();
        UserMessageVO sending = message("15012399", "", 3);
        link.box.dropLink();
        assertTrue(BoxLink.until(() -> status(sending) == 2));
    }

    @Test
    public void offlineReconnectOfABoundCardLogsOut() {
        SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
        SharePreManager.INSTANCE.addAttribute(Constant.TOKEN, "t");
        SharePreManager.INSTANCE.addAttributeList(Constant.BINDDEVICEADDR, Collections.singletonList(link.box.cardNumber));
        Constant.token_value = "t";
        contact("15012399", "t", "2026-12-17 08:00:00");
        UserMessageVO waiting = message("15012399", "t", 4);
        HomeFragment_ home = home();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BeidouBoxParams.userCardNumber = link.box.cardNumber;
        connect();
        // The waiting message fails instead of going out, and the account is gone.
        assertTrue(BoxLink.until(() -> "N".equals(SharePreManager.INSTANCE.getAttribute(Constant.LoginFlag))));
        assertEquals(2, status(waiting));
        assertEquals("", Constant.token_value);
        home.getView().findViewById(R.id.sendWxMsgLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
