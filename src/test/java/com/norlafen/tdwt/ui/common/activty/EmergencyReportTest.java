/*
 * Drives the SOS, report-peace and position-report screens under Robolectric and then polls until
 * the box reached through BoxLink reports the expected frame. setUp starts a PlatformServer and
 * points RetrofitUtils at it, rebuilds and connects the Bluetooth manager, and seeds static state
 * in SendManager, BeidouBoxParams, BDSnrInfo and SharePreManager that the screens read when they
 * send. That state is static and outlives a test, and a send starts a cooldown on another thread.
 * So tearDown puts back the XY send type and drains any cooldown before the next test runs.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.bluetooth.BluetoothManageInterface;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.ui.common.service.LocationReportService;
import com.norlafen.tdwt.ui.common.vo.Position;
import com.norlafen.tdwt.util.RetrofitUtils;
import com.norlafen.tdwt.util.StringUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** SOS, report peace and the periodic position report reach the box, sent to the centre card. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyReportTest {
    /**
     * Created fresh in each setUp; its device is what the Bluetooth manager connects to, and its
     * box is polled by every test for the frame it received.
     */
    private BoxLink link;
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // start() returns the address the app's Retrofit calls are sent to, so HTTP goes to this
        // local server and not to a real platform.
        server = new PlatformServer();
        RetrofitUtils.baseUrl = server.start();
        // Given the class and the name of its static field, so getInstance() below builds a new
        // manager rather than reusing one connected by an earlier test.
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        link = new BoxLink();
        // A one-element array lets the anonymous callback set the flag, since a captured local
        // must be effectively final.
        boolean[] up = {false};
        BluetoothManage.getInstance().init(RuntimeEnvironment.getApplication(), new BluetoothManageInterface() {
            public void onScanningResult(List<BluetoothDevice> list, BluetoothDevice device) {}
            public void onConnectSucceed(BluetoothDevice device) { up[0] = true; }
            public void onConnectError() {}
            public void onDisconnect() {}
            public void sendDataCallback(int status) {}
        });
        BluetoothManage.getInstance().connectGatt(link.device);
        // until polls the condition and returns false if it never holds, so a connection that
        // never succeeds fails here rather than in a test.
        assertTrue(BoxLink.until(() -> up[0]));
        SendManager.INSTANCE.init(SendManager.xy_type);
        // With no wait before a send, each test's send is not held back by the send cooldown.
        SendManager.sentWaitSec = 0;
        // Box state the screens read when building a frame: connected, a last fix at 118.78 E,
        // 32.04 N, and a signal value of 50 on s1.
        BeidouBoxParams.sendFreq = 60;
        BeidouBoxParams.isBoxConnectNormal = true;
        BeidouBoxParams.gpsLongitude = "118.78";
        BeidouBoxParams.gpsLatitude = "32.04";
        BDSnrInfo.obj.s1 = 50;
        // A logged-in user with a token, an account, one emergency contact and no terminals.
        SharePreManager.INSTANCE.addAttribute(Constant.USER_INFO, "{\"token\":\"t\",\"account\":\"13800000000\","
                + "\"emergencyContacts\":[{\"index\":\"1\",\"name\":\"张三\",\"phone\":\"13900000000\"}],\"terminals\":[]}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Tests switch SendManager.INSTANCE to PDA types; it is shared, so without this reset the
        // next test would send as a PDA.
        SendManager.INSTANCE.setCurrentType(SendManager.xy_type);
        // Each send starts the cooldown on its own thread; end it so it does not reach the next test.
        if (link.box.got("CCTCQ")) {
            // First wait for the cooldown to start, then zero its counter, then wait for the wait
            // seconds to read zero again; zeroing too early could let the thread start counting
            // afterwards.
            BoxLink.until(() -> SendManager.sentWaitSec != 0);
            SendManager.INSTANCE.getAtomicInteger().set(0);
            BoxLink.until(() -> SendManager.sentWaitSec == 0);
            // Slightly over a second gives the cooldown thread time to finish after the counter
            // reads zero.
            Thread.sleep(1100);
        }
    }

    @Test
    public void sosTextGoesToTheCentre() throws Exception {
        SoSActivity_ activity = Robolectric.buildActivity(SoSActivity_.class).setup().get();
        ((EditText) activity.findViewById(R.id.sendMessageEdit)).setText("help");
        // Screens.click presses the send button, so the screen's own send path builds the frame
        // that goes to the box.
        Screens.click(activity.findViewById(R.id.sendBtn));
        // 0x13, text, no target (five 0xFF bytes): the frame carries the position and the codes.
        assertTrue(BoxLink.until(() -> link.box.got("CCTCQ,15950044,2,1,2,1300FFFFFFFFFF")));
    }

    @Test
    public void sosAfterASwitchToDecimalFormatStillGoesToTheCentre() throws Exception {
        // The last fix was stored in degrees and minutes before decimal degrees were chosen.
        BeidouBoxParams.gpsLongitude = StringUtil.changeToDFM(118.78);
        BeidouBoxParams.gpsLatitude = StringUtil.changeToDFM(32.04);
        // Format 1 selects decimal degrees; the expected frame below is the same text as in the
        // plain SOS test.
        SharePreManager.INSTANCE.addAttribute("latitude_and_longitude_format", 1);
        SoSActivity_ activity = Robolectric.buildActivity(SoSActivity_.class).setup().get();
        ((EditText) activity.findViewById(R.id.sendMessageEdit)).setText("help");
        Screens.click(activity.findViewById(R.id.sendBtn));
        assertTrue(BoxLink.until(() -> link.box.got("CCTCQ,15950044,2,1,2,1300FFFFFFFFFF")));
    }

    @Test
    public void hardwareSosKeySendsTheSos() {
        // Key 131 is the SOS key of the XY PDA (type 4); the frame goes out through the linked box.
        SendManager.INSTANCE.setCurrentType(SendManager.xy_type_pda);
        ReportPeaceActivity_ activity = Robolectric.buildActivity(ReportPeaceActivity_.class).setup().get();
        // onKeyDown is called directly with key code 131 on the report-peace screen, yet the
        // expected frame is the SOS one (0x13), not peace.
        activity.onKeyDown(131, new KeyEvent(KeyEvent.ACTION_DOWN, 131));
        assertTrue(BoxLink.until(() -> link.box.got("CCTCQ,15950044,2,1,2,1300FFFFFFFFFF")));
    }

    @Test
    public void fdPdaPeaceKeyBroadcastReportsPeace() {
        // The FD PDA (type 5) announces its knob as a broadcast, heard by the screen in front.
        SendManager.INSTANCE.setCurrentType(SendManager.fd_type_pda);
        // setup() brings the screen to the front so its receiver is registered before the
        // broadcast is sent.
        Robolectric.buildActivity(ReportPeaceActivity_.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.keycode.ptt"));
        // Code 14 after the shared prefix is the report-peace frame, set against 13 for SOS in the
        // other tests.
        assertTrue(BoxLink.until(() -> link.box.got("CCTCQ,15950044,2,1,2,14")));
    }

    @Test
    public void sosVoiceWaitsForTheVoiceLicence() throws Exception {
        // RECORD_AUDIO is granted so that the recorder failing to open comes from the missing
        // voice licence and not from a refused permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SoSActivity_ activity = Robolectric.buildActivity(SoSActivity_.class).setup().get();
        // Clicking the voice button switches the screen to voice input; a touch-down on the input
        // button is what would start recording.
        Screens.click(activity.findViewById(R.id.voice));
        activity.findViewById(R.id.voiceInputBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // No voice licence is installed and none is activated: the recorder does not open.
        assertEquals("库未初始化!", ShadowToast.getTextOfLatestToast());
        // The voice dialog staying closed shows that the recorder was never opened.
        assertFalse(activity.mVoiceDialog.isShowing());
    }

    @Test
    public void peaceTextGoesToTheCentre() throws Exception {
        ReportPeaceActivity_ activity = Robolectric.buildActivity(ReportPeaceActivity_.class).setup().get();
        ((EditText) activity.findViewById(R.id.sendMessageEdit)).setText("我这里一切正常");
        Screens.click(activity.findViewById(R.id.sendBtn));
        assertTrue(BoxLink.until(() -> link.box.got("CCTCQ,15950044,2,1,2,140000FFFFFFFFFF")));
    }

    @Test
    public void positionReportStartsTheServiceThatSendsOnItsInterval() throws Exception {
        PositionReportingActivity_ activity = Robolectric.buildActivity(PositionReportingActivity_.class).setup().get();
        // Choosing the two-minute option before start is what sets the 120-second interval checked
        // below.
        Screens.click(activity.findViewById(R.id.twoMinuteRL));
        Screens.click(activity.findViewById(R.id.startTV));
        // The screen only asks for the service; Robolectric records the intent, and the test
        // builds the service from it below.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationReportService.class.getName(), started.getComponent().getClassName());
        assertEquals(120L, GlobalParams.locationReportFrequency);

        // A point is put in GlobalParams.positions by hand, as the service sends what is buffered
        // there.
        Position position = new Position();
        position.setLongitude(118.78);
        position.setLatitude(32.04);
        GlobalParams.positions.add(position);
        // startCommand(0, 1) passes no flags and start id 1, which starts the reporting as a real
        // start would.
        ServiceController<LocationReportService> service =
                Robolectric.buildService(LocationReportService.class, started).create().startCommand(0, 1);
        // 0x15 with the buffered point goes to the centre; the buffer is then emptied.
        assertTrue(BoxLink.until(() -> link.box.got("CCTCQ,15950044,2,1,2,150000000000")));
        // The buffer empties only after the send, so this also shows the point was taken from it.
        assertTrue(BoxLink.until(() -> GlobalParams.positions.isEmpty()));
        // Destroying the service stops its reporting so it does not keep sending into later tests.
        service.destroy();
    }
}
