/*
 * Drives the app's Bluetooth link to the box behind BoxLink and the message chain through
 * SendManager and BdReceiveManager, with MainApp as the application. setUp clears what an earlier
 * test left: the cooldown, the BluetoothManage instance, the send queue and BeidouBoxParams. It
 * then points RetrofitUtils at local port 9, builds a new BoxLink and registers this test on
 * EventBus, so posted events are kept. Each test connects, waits for the handshake, then checks
 * what the box received, which rows the database holds and which events were posted, polling the
 * main looper with until.
 */
package com.norlafen.tdwt.bd;

import static com.norlafen.tdwt.bd.BoxLink.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.norlafen.compression.OtherTerminal;
import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.protocol.FDProtocol;
import com.norlafen.tdwt.bd.protocol.HGProtocol;
import com.norlafen.tdwt.bd.protocol.XYProtocol;
import com.norlafen.tdwt.ui.common.service.LocationReportService;
import com.norlafen.tdwt.ui.common.vo.BDBoxVO;
import com.norlafen.tdwt.ui.common.vo.BDBoxVO_Table;
import com.norlafen.tdwt.ui.common.vo.Position;
import com.norlafen.tdwt.ui.common.vo.ResultNumberVo;
import com.norlafen.tdwt.ui.common.vo.SendImgDataVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table;
import com.norlafen.tdwt.ui.common.vo.gson.UserVO;
import com.norlafen.tdwt.util.ConvertData;
import com.norlafen.tdwt.util.DateUtils;
import com.norlafen.tdwt.util.RetrofitUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

/**
 * The box link and the message chain, each job from its entry through the app's own code to the
 * box stand-in behind Robolectric's Bluetooth, and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class BoxLinkTest {

    private BoxLink link;
    /**
     * Copy-on-write because events may be posted from other threads while the test thread iterates
     * the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * With no thread mode given, each event is added on the posting thread; the Object parameter
     * takes every event type, strings included.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Runs first, so a cooldown still counting from the previous test ends before the state
        // below is reset.
        endCooldown();
        // Nulls the static BluetoothManage instance, so getInstance builds a fresh one for this
        // test's device.
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        // Points platform requests at local port 9 rather than any server.
        RetrofitUtils.baseUrl = "http://127.0.0.1:9";
        BeidouBoxParams.init();
        Constant.DEVICE_MODE = 3;
        GlobalParams.rdCentreNumber = "15950044";
        // No last message and a fresh queue, so nothing from an earlier test is sent again.
        SendManager.INSTANCE.setLastMsg(null);
        SendManager.INSTANCE.setMsgQueue(new SendManager.MsgQueue());
        link = new BoxLink();
        EventBus.getDefault().register(this);
        // NO_SCREEN ignores the scan and connect callbacks; it is set before init.
        BdReceiveManager.getInstance().setBlueToothInterface(BoxLink.NO_SCREEN);
        BdReceiveManager.getInstance().init(RuntimeEnvironment.getApplication());
        SendManager.INSTANCE.init();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Ends this test's cooldown so its thread does not count on into the next test.
        endCooldown();
    }

    /**
     * The cooldown runs for a minute on its own thread; end it so it does not reach the next test.
     * Its counter is replaced when a countdown starts, so it is zeroed until the countdown ends.
     */
    private static void endCooldown() throws InterruptedException {
        // Nothing to end when no countdown is running.
        if (SendManager.sentWaitSec == 0) {
            return;
        }
        until(() -> {
            try {
                // A RuntimeException here means the counter does not exist yet; until then tries
                // again on its next round.
                SendManager.INSTANCE.getAtomicInteger().set(0);
            } catch (RuntimeException notYetCreated) {
                return false;
            }
            return SendManager.sentWaitSec == 0;
        });
        Thread.sleep(1100);
    }

    /** The countdown starts on a pool thread, later than the send that starts it. */
    private static boolean cooldownStarted() {
        // until returns false after 30 s, so callers assert on its result.
        return until(() -> SendManager.sentWaitSec > 0);
    }

    /** What the search screen does on a tap: connect the box, then wait for its handshake and card. */
    private void connect() {
        // Connecting through BluetoothManage fires BoxLink's GATT interceptor, which attaches the
        // box's service and callback.
        BluetoothManage.getInstance().connectGatt(link.device);
        // All three must hold: the link is up, the card number was read from the box, and the
        // signal is above 0.
        assertTrue(until(() -> BeidouBoxParams.isBoxConnectNormal
                && link.box.cardNumber.equals(BeidouBoxParams.userCardNumber)
                && BeidouBoxParams.getBdSignal() > 0));
    }

    /**
     * A text message already marked read, stamped with the current date serial, with msgType 0 as
     * every text test here uses.
     */
    private static UserMessageVO message(String to, String content) {
        UserMessageVO vo = new UserMessageVO();
        vo.setReceiverNumber(to);
        vo.setContent(content);
        vo.setMsgType(0);
        vo.setRead(true);
        vo.setSendTime(DateUtils.INSTANCE.getDateLongSerial());
        return vo;
    }

    /**
     * Reloads by id to see status changes the app made on other threads.
     */
    private static UserMessageVO row(int id) {
        return SQLite.select().from(UserMessageVO.class).where(UserMessageVO_Table.id.eq(id)).querySingle();
    }

    /**
     * ioType picks the kind of row a test looks for: 4 after sendSos, 5 after reportPeace, 6 for a
     * received text, 8 for a received picture. querySingle takes one such row.
     */
    private static UserMessageVO rowOf(int ioType) {
        return SQLite.select().from(UserMessageVO.class).where(UserMessageVO_Table.ioType.eq(ioType)).querySingle();
    }

    /**
     * True if any collected event is an instance of type, subclasses included.
     */
    private boolean posted(Class<?> type) {
        for (Object event : events) {
            if (type.isInstance(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void connectDetectsXyBoxAndTakesBd3Card() {
        connect();

        // This command string is one the app writes to the default box during the handshake.
        assertTrue(link.box.got("CCPWD,5,000020"));
        assertTrue(SendManager.INSTANCE.getBdSend() instanceof XYProtocol);
        assertEquals(3, Constant.DEVICE_MODE);
        assertEquals(3, BeidouBoxParams.cardType);
        assertTrue(events.contains("onConnectSuccess"));
        BDBoxVO saved = SQLite.select().from(BDBoxVO.class).where(BDBoxVO_Table.macAdders.eq(BoxLink.MAC)).querySingle();
        // The MAC's row is saved with BoxType 1 for the default box.
        assertEquals(1, saved.BoxType);
    }

    @Test
    public void connectDetectsHgBoxAndTakesItsCard() {
        // This version string makes the app choose HGProtocol.
        link.box.version = "CSHG";

        connect();

        assertTrue(SendManager.INSTANCE.getBdSend() instanceof HGProtocol);
        assertTrue(link.box.got("CCSIM"));
        assertEquals(3, BeidouBoxParams.cardType);
    }

    @Test
    public void fdBoxWithBd2CardSwitchesCentreAndDisconnects() {
        // No version reply, extension versions and a shorter card number together lead to
        // FDProtocol, device mode 2 and the other centre number.
        link.box.version = null;
        link.box.extensionVersion = new String[]{"S1.0", "H1.0"};
        link.box.cardNumber = "123456";

        connect();

        assertTrue(SendManager.INSTANCE.getBdSend() instanceof FDProtocol);
        assertEquals(2, Constant.DEVICE_MODE);
        assertEquals("424524", GlobalParams.rdCentreNumber);
        assertEquals("424524", SharePreManager.INSTANCE.getAttribute("platform_center_num"));
        assertTrue(events.contains("event_bus_switch_bd_card_model"));

        // Closing the protocol drops the link, after which the app posts onConnectError.
        SendManager.INSTANCE.getBdSend().close();
        until(() -> !BeidouBoxParams.isBoxConnectNormal);
        assertFalse(BeidouBoxParams.isBoxConnectNormal);
        assertTrue(events.contains("onConnectError"));
    }

    @Test
    public void textGoesToTheBoxAndFeedbackMarksItSent() {
        connect();
        UserMessageVO vo = message("15099998888", "你好");

        // The hex content is already set on vo when this call returns, so the next line can read
        // it.
        SendManager.INSTANCE.sendCurrentMsg(10, "code_pattern", vo, false);

        assertTrue(vo.getHexContent().startsWith("90"));
        // The expected command carries the receiver and the same hex content the app stored on vo.
        assertTrue(until(() -> link.box.got("CCTCQ,15099998888,2,1,2," + vo.getHexContent() + ",0")));
        // Status 1 appears once the box's feedback has come back.
        assertTrue(until(() -> row(vo.id).getStatus() == 1));
        assertTrue(posted(ResultNumberVo.class));
        // A successful send starts the cooldown.
        assertTrue(cooldownStarted());
    }

    @Test
    public void queuedDuringCooldownCancelledOrSentWhenItEnds() throws Exception {
        connect();
        UserMessageVO first = message("15099998888", "一");
        SendManager.INSTANCE.sendCurrentMsg(10, "code_pattern", first, false);
        assertTrue(until(() -> row(first.id).getStatus() == 1));
        assertTrue(cooldownStarted());

        UserMessageVO second = message("15099998888", "二");
        SendManager.INSTANCE.sendCurrentMsg(10, "code_pattern", second, false);
        // While the cooldown runs, a second send is queued instead of written.
        assertEquals(1, SendManager.INSTANCE.getMsgQueue().getQueue().size());
        SendManager.INSTANCE.cancelSendMsg(second);
        // Cancelling sets status 5 on the row and empties the queue.
        assertEquals(5, row(second.id).getStatus());
        assertEquals(0, SendManager.INSTANCE.getMsgQueue().getQueue().size());

        UserMessageVO third = message("15099998888", "三");
        third.setMsgSource("北斗消息");
        SendManager.INSTANCE.resendMsg(third, "code_pattern", false);
        // It also waits out the cooldown, so the box has not seen it yet.
        assertFalse(link.box.got("CCTCQ,15099998888,2,1,2," + third.getHexContent()));
        // Ending the cooldown early lets the queue send the third message.
        endCooldown();
        assertTrue(until(() -> link.box.got("CCTCQ,15099998888,2,1,2," + third.getHexContent())));
        assertTrue(until(() -> row(third.id).getStatus() == 1));
    }

    @Test
    public void sosAndPeaceGoToTheCentre() throws Exception {
        connect();
        // The XY handshake's last write: from here only the test thread writes to the link.
        assertTrue(until(() -> link.box.got("CCQJI")));

        SendManager.INSTANCE.sendSos();
        // The SOS goes to the centre number set in setUp.
        assertTrue(until(() -> link.box.got("CCTCQ,15950044,2,1,2,13")));
        assertTrue(until(() -> rowOf(4) != null && rowOf(4).getStatus() == 1));

        assertTrue(cooldownStarted());
        // The SOS started a cooldown, which must end before peace can be written.
        endCooldown();
        SendManager.INSTANCE.reportPeace();
        assertTrue(until(() -> link.box.got("CCTCQ,15950044,2,1,2,14")));
        assertTrue(until(() -> rowOf(5) != null && rowOf(5).getStatus() == 1));
    }

    @Test
    public void positionReportServiceSends0x15() {
        connect();
        // One current position for the service to report.
        Position position = new Position();
        position.setLongitude(116.3);
        position.setLatitude(39.9);
        position.setAltitude(50.0);
        position.setTime(System.currentTimeMillis() / 1000);
        GlobalParams.positions.add(position);
        GlobalParams.locationReportFrequency = 60;

        // Started by hand, because Robolectric runs no started service on its own.
        ServiceController<LocationReportService> service =
                Robolectric.buildService(LocationReportService.class).create().startCommand(0, 1);

        assertTrue(until(() -> link.box.got("CCTCQ,15950044,2,1,2,15")));
        // Destroyed so the service does not keep running into the next test.
        service.destroy();
    }

    @Test
    public void satelliteLoginSends0x10AndReplyBringsTheUser() {
        connect();

        SendManager.INSTANCE.bdLogin("13800138000", "secret");
        // Login goes to the other centre number, not to GlobalParams.rdCentreNumber.
        assertTrue(until(() -> link.box.got("CCTCQ,424524,2,1,2,10")));

        // Fixed-width hex fields: text fields are right-padded with zeros, the number left-padded.
        // For example, 15012345 is E511F9 and becomes 0000E511F9 at width 10; order and widths
        // must match what the app parses.
        String reply = "50" + "00000000" + "00" + "000001"
                + pad(ConvertData.stringToHex("user"), 64)
                + pad(hex("张三"), 24)
                + pad(Long.toHexString(15012345L), 10, true)
                + hex("13800138000");
        // Delivered through the box as coming from that centre, upper-cased like the other hex the
        // tests deliver.
        link.box.deliver("424524", 2, reply.toUpperCase());

        assertTrue(until(() -> posted(UserVO.class)));
        for (Object event : events) {
            if (event instanceof UserVO) {
                UserVO user = (UserVO) event;
                assertEquals("13800138000", user.getAccount());
                assertEquals("15012345", user.getEmergencyContacts().get(0).getPhone());
            }
        }
    }

    @Test
    public void incomingMessagesBecomeRowsAndEvents() {
        connect();

        // The (POS:lon,lat) part of the text ends up in the row's coordinate fields, not in its
        // content.
        link.box.deliver("15088886", 2, "A4" + hex("到了(POS:116.3,39.9)"));
        assertTrue(until(() -> rowOf(6) != null));
        assertEquals("到了", rowOf(6).getContent());
        assertEquals("116.3", rowOf(6).getLongitude());
        assertTrue(posted(UserMessageVO.class));
        // No screen is open: the app is in the background and notifies the text.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("到了", shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Cleared so the next posted check sees only the second message's event.
        events.clear();
        // Seconds since the epoch as 8 hex digits. Coordinates are degrees times 1e6 in 8 hex
        // digits, e.g. 116.3 gives 116300000, 6EE98E0, padded to 06EE98E0.
        String time = pad(Long.toHexString(System.currentTimeMillis() / 1000), 8, true);
        link.box.deliver("15088886", 2, "91" + "0000000000" + time
                + pad(Long.toHexString(116300000L), 8, true) + pad(Long.toHexString(39900000L), 8, true) + "0032"
                + hex("位置"));
        assertTrue(until(() -> SQLite.select().from(UserMessageVO.class)
                .where(UserMessageVO_Table.content.eq("位置")).querySingle() != null));
        assertTrue(posted(UserMessageVO.class));
    }

    @Test
    public void pictureFromAnotherTerminalComesInAsOneRow() throws Exception {
        connect();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture file encoded in about 2 kB and cut into 400-byte packets.
        List<byte[]> packets = OtherTerminal.picture(picture.getPath(), 2.0, 400);

        // Each packet is wrapped by the app's own converter with its 1-based index and the total
        // count, then delivered in order.
        for (int i = 0; i < packets.size(); i++) {
            link.box.deliver("15077775", 2, ConvertToBdMsgTool.castUserMessageTo0xA9(
                    new SendImgDataVO("1700000000", packets.size(), i + 1, packets.get(i)), "15077775"));
        }
        // Done when the one picture row reports every packet received; the count is stored as a
        // string.
        assertTrue(until(() -> rowOf(8) != null && String.valueOf(packets.size()).equals(rowOf(8).getReceivedPackets())));
        // The row's content holds the path of the picture file written from the packets.
        assertTrue(new File(rowOf(8).getContent()).exists());
    }

    private static String hex(String text) {
        // Upper-cased to match the case of the other hex fields.
        return ConvertData.stringToHex(text).toUpperCase();
    }

    /**
     * Right-pads with zeros up to length; longer input is returned unchanged.
     */
    private static String pad(String hex, int length) {
        StringBuilder builder = new StringBuilder(hex);
        while (builder.length() < length) {
            builder.append('0');
        }
        return builder.toString();
    }

    /**
     * Left-pads with zeros, e.g. "E511F9" to 10 gives "0000E511F9"; longer input is returned
     * unchanged.
     */
    private static String pad(String hex, int length, boolean left) {
        StringBuilder builder = new StringBuilder(hex);
        while (builder.length() < length) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }
}
