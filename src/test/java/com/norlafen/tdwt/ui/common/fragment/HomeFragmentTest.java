/*
 * Drives the home fragment inside a full Main2Activity_ under Robolectric, against a simulated
 * Bluetooth box from BoxLink and, for account cases, a local platform HTTP server. setUp resets
 * the box link and the shared Beidou settings before each test. home() builds the activity and
 * takes the fragment by its tag. connect() stores a box record, opens the GATT link and blocks
 * until the handshake's last query reaches the box. Tests that need an account call signIn()
 * before home(), so the fragment starts with the token already in preferences. Contacts and
 * messages are written straight to the database before the fragment reads them, and tearDown
 * destroys the activity and stops any server.
 */
package com.norlafen.tdwt.ui.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo;
import com.google.gson.JsonObject;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.ui.common.activty.AddContactActivity_;
import com.norlafen.tdwt.ui.common.activty.LocationInfoActivity_;
import com.norlafen.tdwt.ui.common.activty.LocationLiveActivity_;
import com.norlafen.tdwt.ui.common.activty.LoginActivity_;
import com.norlafen.tdwt.ui.common.activty.Main2Activity;
import com.norlafen.tdwt.ui.common.activty.Main2Activity_;
import com.norlafen.tdwt.ui.common.activty.ReportPeaceActivity_;
import com.norlafen.tdwt.ui.common.activty.SatelliteListActivity_;
import com.norlafen.tdwt.ui.common.activty.SatelliteMapActivity_;
import com.norlafen.tdwt.ui.common.activty.SearchBluetoothActivity_;
import com.norlafen.tdwt.ui.common.activty.SelectContactActivity_;
import com.norlafen.tdwt.ui.common.activty.SendSatelliteMsgActivity_;
import com.norlafen.tdwt.ui.common.activty.SoSActivity_;
import com.norlafen.tdwt.ui.common.vo.BDBoxVO;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table;
import com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_;
import com.norlafen.tdwt.ui.setting.dialog.LiveTipDialog;
import com.norlafen.tdwt.util.RetrofitUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.time.Duration;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The home panel: its conversation list, the box link, and the messages that wait on it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Rebuilt in each setUp, after the BluetoothManage reset, so one test's connection does not
     * carry into the next.
     */
    private BoxLink link;
    /**
     * Set only by home(); tearDown pauses, stops and destroys it without a null check, so each
     * test has to call home().
     */
    private ActivityController<Main2Activity_> main;
    /**
     * Set only by signIn(); tearDown stops it only when it is non-null, so tests without an
     * account leave it null.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        link = new BoxLink();
        // Robolectric treats runtime permissions as denied until granted, so the app's scan and
        // connect paths would be refused without these three.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        BeidouBoxParams.init();
        // Starts false so the binding test can wait for the app to flip it once the box is bound.
        Constant.IS_BIND_ACCOUNT = false;
        // Zero wait between sends, so queued messages go out without the test advancing any clock.
        SendManager.sentWaitSec = 0;
        BDSnrInfo.obj.s1 = 50;
    }

    @After
    public void tearDown() throws Exception {
        main.pause().stop().destroy();
        if (server != null) server.stop();
    }

    /**
     * setup() runs create, start, resume and visible, so the fragment is attached and its views
     * are bound when it is returned; the cast fails if another fragment type holds the tag.
     */
    private HomeFragment_ home() {
        main = Robolectric.buildActivity(Main2Activity_.class).setup();
        return (HomeFragment_) main.get().getSupportFragmentManager().findFragmentByTag(Main2Activity.HOME_TAG);
    }

    /**
     * Connects the box the way the app does: the saved box gives the protocol, then the link comes up. Waits until
     * the app's handshake is through (its last query, CCQJI): a link dropped while the app still writes to it
     * ends the app (its write queue goes on with no characteristic).
     */
    private void connect() {
        BDBoxVO box = new BDBoxVO();
        box.macAdders = BoxLink.MAC;
        box.BoxType = SendManager.xy_type;
        box.insert();
        // Set before connectGatt so frames from the handshake already reach a receiver.
        BdReceiveManager.getInstance().setBlueToothInterface(BoxLink.NO_SCREEN);
        BluetoothManage.getInstance().connectGatt(link.device);
        // until polls and gives false if the condition never holds; asserting it makes a stalled
        // handshake fail here rather than in a later step.
        assertTrue(BoxLink.until(() -> link.box.got("CCQJI")));
    }

    /** Signs in on the platform server stand-in through its code login, as the login screen does; returns the token. */
    private String signIn() throws Exception {
        server = new PlatformServer();
        // start() returns the base URL; pointing RetrofitUtils at it sends the app's own requests
        // to this server.
        RetrofitUtils.baseUrl = server.start();
        JsonObject user = Screens.signIn(server, "13800000000");
        // Writes the same three preference keys a real login stores, so the fragment built
        // afterwards sees a signed-in user.
        SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
        SharePreManager.INSTANCE.addAttribute(Constant.TOKEN, user.get("token").getAsString());
        SharePreManager.INSTANCE.addAttribute(Constant.USER_INFO, user.toString());
        return user.get("token").getAsString();
    }

    /**
     * Sends a raw request outside the app. GET goes with a null body because OkHttp rejects a body
     * on GET; other methods send json as application/json. The token goes into Authorization as it
     * is, with no scheme prefix.
     */
    private String call(String method, String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url() + path)
                .method(method, method.equals("GET") ? null : RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) request.header("Authorization", token);
        // try-with-resources closes the response once its body is read into a string.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Inserts a conversation row keyed by box number. The account is empty in tests without an
     * account and equals the stored token where one is set, and the time string is what the list
     * is ordered by.
     */
    private static void contact(String boxId, String account, String time) {
        BoxContact contact = new BoxContact();
        contact.setBoxId(boxId);
        contact.setName("n" + boxId);
        contact.setAccount(account);
        contact.setRecentCommunicationTime(time);
        contact.setLastTimeContent("hi");
        contact.insert();
    }

    /**
     * Status values used by these tests: 4 is waiting (resent when the box connects), 3 is in
     * flight, 2 is failed.
     */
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

    /**
     * Rereads the row by id because the app updates the database and not the object the test
     * holds; querySingle returns null if the row is gone, which would throw here.
     */
    private static int status(UserMessageVO msg) {
        return SQLite.select().from(UserMessageVO.class).where(UserMessageVO_Table.id.eq(msg.id)).querySingle().getStatus();
    }

    @Test
    public void listsTheConversationsWithTheCentreFirst() {
        // The centre's number is given the older time, yet the assertions expect it first, so its
        // place does not come from the time.
        contact("15012399", "", "2026-12-17 08:00:00");
        contact("110110110", "", "2026-12-01 08:00:00");
        HomeFragment_ home = home();
        assertEquals(2, home.contactRv.getAdapter().getItemCount());
        assertEquals("110110110", home.getContactList().get(0).getBoxId());
        assertEquals("15012399", home.getContactList().get(1).getBoxId());
        // Lets the RecyclerView lay out its rows; before this, getChildAt(0) returns null.
        shadowOf(Looper.getMainLooper()).idle();
        home.contactRv.getChildAt(0).findViewById(R.id.contactLL).performClick();
        assertEquals(SendSatelliteMsgActivity_.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void featureButtonsOpenTheirScreens() throws Exception {
        HomeFragment_ home = home();
        // Parallel arrays: button i must open screens[i]. getNextStartedActivity removes each
        // intent it returns, so every click is checked against its own start.
        int[] buttons = {R.id.sosLL, R.id.safetyLL, R.id.locationUpLL, R.id.satelliteLL, R.id.satelliteListLL,
                R.id.sendMsgBtn, R.id.addFriendLayout};
        Class<?>[] screens = {SoSActivity_.class, ReportPeaceActivity_.class, LocationInfoActivity_.class,
                SatelliteMapActivity_.class, SatelliteListActivity_.class, SelectContactActivity_.class, AddContactActivity_.class};
        for (int i = 0; i < buttons.length; i++) {
            Screens.click(home.getView().findViewById(buttons[i]));
            assertEquals(screens[i].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void moreMenuOpensTheEmergencyContactsOfASignedInUser() throws Exception {
        // Set before home() so the fragment reads it when it is created.
        SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
        HomeFragment_ home = home();
        Screens.click(home.getView().findViewById(R.id.addContactImg));
        assertTrue(home.getTopPopWindow().isShowing());
        Screens.click(home.getTopPopWindow().getContentView().findViewById(R.id.home_popmenu_contact));
        assertEquals(EmergencyContactActivity_.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Choosing an entry also dismisses the popup.
        assertFalse(home.getTopPopWindow().isShowing());
    }

    @Test
    public void theConnectedPanelShowsTheBoxAndItsCompassFollowsThePhone() {
        // Robolectric's SensorManager has no sensors by default; both are added before home() so
        // the fragment can find them when it starts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        HomeFragment_ home = home();
        connect();
        // The battery text arrives asynchronously after the handshake, so it is polled; the card
        // number, the frequency and the panel visibility are then checked once.
        assertTrue(BoxLink.until(() -> home.electricTv.getText().toString().equals(link.box.battery + "%")));
        assertEquals("北斗卡号：" + link.box.cardNumber, home.cardNumTv.getText().toString());
        assertEquals("服务频度：60秒", home.frequencyTv.getText().toString());
        assertEquals(View.GONE, home.notConnectCL.getVisibility());

        // The phone lies flat with magnetic north along its right edge.
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 30f, 0f, -40f);
        // Gravity lies on z only, and the field's horizontal part lies on x only, so the heading
        // is a quarter turn. abs() with a 1° delta accepts 90 or -90, whichever way the view is
        // rotated.
        assertEquals(90f, Math.abs(home.compass_bg.getRotation()), 1f);
    }

    /**
     * Builds an event for the default sensor of the type and delivers it to every listener
     * registered on the shadow manager.
     */
    private static void sense(SensorManager sensors, int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(type), values).build());
    }

    @Test
    public void aConnectedBoxIsBoundToTheSignedInAccount() throws Exception {
        // Signed in before home() so the fragment starts with the token and can bind the box once
        // it connects.
        String token = signIn();
        home();
        connect();
        assertTrue(BoxLink.until(() -> Constant.IS_BIND_ACCOUNT));
        // Confirms the binding on the server side: the account's terminal list must contain the
        // box's card number.
        assertTrue(call("GET", "/api/monitor/app-users/app/terminals", token, null).contains(link.box.cardNumber));
    }

    @Test
    public void aStartedLiveRoomIsOfferedAndOpens() throws Exception {
        String token = signIn();
        // The room is started before home() so the fragment finds it when it starts and offers the
        // tip dialog.
        call("POST", "/api/monitor/live-broadcast/room?title=trip&lat=32.0&lng=118.8", token, "");
        home();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveTipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // waitFor polls until the lambda gives a non-null value and returns it, so the lambda
        // gives null until the start intent appears.
        assertEquals(LocationLiveActivity_.class.getName(), Screens.waitFor(() -> {
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            return next == null ? null : next.getComponent().getClassName();
        }));
    }

    @Test
    public void connectOpensTheSearchAndDisconnectDropsTheBox() throws Exception {
        HomeFragment_ home = home();
        // With no box connected, this panel leads to the search screen.
        Screens.click(home.getView().findViewById(R.id.notConnectCL));
        assertEquals(SearchBluetoothActivity_.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        connect();
        // offTv only asks for confirmation; the link drops after okBtn in the dialog.
        Screens.click(home.getView().findViewById(R.id.offTv));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        assertTrue(BoxLink.until(() -> home.notConnectCL.getVisibility() == View.VISIBLE));
        assertFalse(BeidouBoxParams.isBoxConnectNormal);
    }

    @Test
    public void waitingMessagesAreResentOnReconnect() {
        contact("15012399", "", "2026-12-17 08:00:00");
        // Status 4 and a stored contact, both in place before the link comes up, so the connect
        // path finds the message waiting.
        message("15012399", "", 4);
        home();
        connect();
        // The resend shows at the box as a CCTCQ frame addressed to that number.
        assertTrue(BoxLink.until(() -> link.box.got("CCTCQ,15012399,")));
    }

    @Test
    public void inFlightMessagesFailOnDisconnect() {
        contact("15012399", "", "2026-12-17 08:00:00");
        home();
        connect();
        // Inserted after connect, so only the drop, not the reconnect, can act on it; status 3
        // means in flight.
        UserMessageVO sending = message("15012399", "", 3);
        link.box.dropLink();
        // The app spaces the cancels 100 ms apart on the main looper, whose clock only moves when told.
        assertTrue(BoxLink.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return status(sending) == 2;
        }));
    }

    @Test
    public void offlineReconnectOfABoundCardLogsOut() {
        SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
        SharePreManager.INSTANCE.addAttribute(Constant.TOKEN, "t");
        // The box's own card is listed as bound to this account.
        SharePreManager.INSTANCE.addAttributeList(Constant.BINDDEVICEADDR, Collections.singletonList(link.box.cardNumber));
        Constant.token_value = "t";
        contact("15012399", "t", "2026-12-17 08:00:00");
        // Filed under the same account as the token, and waiting (4), so it would be resent if the
        // app stayed signed in.
        UserMessageVO waiting = message("15012399", "t", 4);
        HomeFragment_ home = home();
        // A null active network makes the app see itself offline when the box connects.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The user's card number matches the box, so the connecting box is the account's own bound
        // card.
        BeidouBoxParams.userCardNumber = link.box.cardNumber;
        connect();
        // The waiting message fails instead of going out, and the account is gone.
        assertTrue(BoxLink.until(() -> "N".equals(SharePreManager.INSTANCE.getAttribute(Constant.LoginFlag))));
        assertEquals(2, status(waiting));
        assertEquals("", Constant.token_value);
        // With the account cleared, this entry now leads to the login screen.
        home.getView().findViewById(R.id.sendWxMsgLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
