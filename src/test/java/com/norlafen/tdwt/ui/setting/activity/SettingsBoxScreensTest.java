/*
 * Connects a BoxLink box before each test and opens one box settings screen, checking both the
 * command frames the box received and the values the screen shows from its replies. connectTheBox
 * resets the Bluetooth and box state, wires BdReceiveManager and SendManager, and waits until the
 * connection is normal and the start-up queries have reached the box, so a test sees its own
 * frames. Tests preset the box's answers through fields such as rnss, workMode, sos and
 * positionReport before building a screen. Where a screen sends a frame after a delay, the main
 * looper is idled for that delay before the wait.
 */
package com.norlafen.tdwt.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.entity.extensionterminal.DpWxxInfo;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.bd.protocol.HGProtocol;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each box screen sends its command frame to the box stand-in and shows the box's reply. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBoxScreensTest {

    /**
     * New for each test; its box records the frames it receives and holds the answers it gives.
     */
    private BoxLink link;

    @Before
    public void connectTheBox() throws Exception {
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        // The link and card of the test before would pass the waits below at once.
        BeidouBoxParams.init();
        link = new BoxLink();
        BdReceiveManager.getInstance().init(RuntimeEnvironment.getApplication());
        BdReceiveManager.getInstance().setBlueToothInterface(BoxLink.NO_SCREEN);
        // Starts with the xy_type protocol; the HG test later has the box answer as an HG box to
        // change it.
        SendManager.INSTANCE.init(SendManager.xy_type);
        BluetoothManage.getInstance().connectGatt(link.device);
        assertTrue(BoxLink.until(() -> BeidouBoxParams.isBoxConnectNormal));
        // The app's own start-up queries are through before a screen sends its own.
        assertTrue(BoxLink.until(() -> link.box.got("CCRMO")));
    }

    @Test
    public void rnssFrequencyShowsTheBoxOutputAndSetsIt() {
        // Six output settings; the first is the GGA value the screen shows.
        link.box.rnss = new String[]{"2", "1", "0", "0", "1", "0"};
        RnssFrequencyActivity_ screen = Robolectric.buildActivity(RnssFrequencyActivity_.class).setup().get();
        assertTrue(BoxLink.until(() -> "2".equals(screen.getGgaET().getText().toString())));
        screen.getGsvET().setText("5");
        Taps.click(screen.getImplementBtn());
        // Only the second field changed, so the frame carries the other five as read from the box:
        // 2,5,0,0,1,0.
        assertTrue(BoxLink.until(() -> link.box.got("CCRNS,2,5,0,0,1,0")));
    }

    @Test
    public void workModeShowsRdssAndRnssInTheirOwnFieldsAndSetsThem() {
        // The box answers RDSS 0 and RNSS 2.
        link.box.workMode = new String[]{"0", "2"};
        WorkModeActivity_ screen = Robolectric.buildActivity(WorkModeActivity_.class).setup().get();
        assertTrue(BoxLink.until(() -> "2".equals(screen.rnssET.getText().toString())));
        assertEquals("0", screen.rdssET.getText().toString());
        screen.rdssET.setText("1");
        Taps.click(screen.implementBtn);
        // RDSS changed to 1 and RNSS kept at 2 give CCMDS,1,2.
        assertTrue(BoxLink.until(() -> link.box.got("CCMDS,1,2")));

        // A reply frame's fields stand in the order $CCMDS sends them: RDSS first, then RNSS.
        new DpWxxInfo().build2_1("$DPWXX,0,3", BdReceiveManager.getInstance());
        // The reply 0,3 sets RDSS to 0 and RNSS to 3 on the open screen.
        assertEquals("0", screen.rdssET.getText().toString());
        assertEquals("3", screen.rnssET.getText().toString());
    }

    @Test
    public void bluetoothNameIsSentAfterConfirmationAndTheBoxReplyShown() {
        BluetoothNameSetActivity_ screen = Robolectric.buildActivity(BluetoothNameSetActivity_.class).setup().get();
        screen.bluetoothName.setText("BOX-2");
        Taps.click(screen.implementBtn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The name goes out only after the confirmation dialog's OK.
        Taps.click(confirm.findViewById(R.id.okBtn));
        assertTrue(BoxLink.until(() -> link.box.got("CCBTI,BOX-2")));
        // The screen's success toast, "Setting succeeded!", follows the box's reply.
        assertTrue(BoxLink.until(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void parameterHubShowsTheBoxVersionAndOpensTheSosSettings() {
        // Cleared so that the version checked below can only come from the box's answer after the
        // screen opens.
        BeidouBoxParams.version = "";
        BdParmSetActivity_ hub = Robolectric.buildActivity(BdParmSetActivity_.class).setup().get();
        assertTrue(BoxLink.until(() -> "PD17_B2_V2.0_20240601".equals(hub.verName.getText().toString())));
        Taps.click(hub.sosRL);
        // The SOS row starts the SOS settings screen.
        assertEquals(BdDeviceSendSosActivity_.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sosSettingsShowTheBoxSettingAndModeAndSwitchSosOn() {
        // Centre number, interval and content the box reports.
        link.box.sos = new String[]{"15950044", "60", "求救"};
        BdDeviceSendSosActivity_ screen = Robolectric.buildActivity(BdDeviceSendSosActivity_.class).setup().get();
        // The mode is asked 500 ms after the settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waits for both the content shown and the mode query CCDVQ received.
        assertTrue(BoxLink.until(() -> "求救".equals(screen.sosContentET.getText().toString())
                && link.box.got("CCDVQ")));
        assertEquals("15950044", screen.centerNumber.getText().toString());
        assertEquals("60", screen.frequencyET.getText().toString());
        // The button reads "start": SOS is reported off, so it offers to switch it on.
        assertEquals("启动", screen.startBtn.getText().toString());
        Taps.click(screen.startBtn);
        // The switch goes out 1.5 s after the settings: SOS is off, so it is switched on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(BoxLink.until(() -> "已启动".equals(screen.startBtn.getText().toString())));
        // The settings go out as CCSHM with the fields shown on screen, followed by CCQJY.
        assertTrue(link.box.got("CCSHM,15950044,60,求救,"));
        assertTrue(link.box.got("CCQJY"));
    }

    @Test
    public void parameterHubShowsTheBoxSosIntervalAndStandbyAfterTheSwitch() {
        // Set before the screen opens; the PRS frame below carries this number.
        GlobalParams.rdCentreNumber = "15950044";
        link.box.sos = new String[]{"15950044", "900", ""};
        // Mode 1 shows as the SOS work mode selected.
        link.box.sosMode = "1";
        BdParmSet2Activity_ screen = Robolectric.buildActivity(BdParmSet2Activity_.class).setup().get();
        // The SHM query goes out 1.5 s after the screen opens, the SOS status request 500 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(BoxLink.until(() -> link.box.got("CCQJI")));
        assertTrue(BoxLink.until(() -> "900".equals(screen.sosAfterEt.getText().toString())
                && screen.workModeSosIv.isSelected()));
        assertTrue(link.box.got("CCSHM"));
        // Choosing standby sends the switch-off frames described below.
        Taps.click(screen.workModeAwaitIv);
        // Standby switches SOS off at once and position reporting off 2 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(BoxLink.until(() -> link.box.got("CCPRS,15950044,0,")));
        // The box's SOS mode becomes 0 from the switch-off frame.
        assertEquals("0", link.box.sosMode);
        assertTrue(screen.workModeAwaitIv.isSelected());
    }

    @Test
    public void parameterHubAsksAnHgBoxForItsSosSettingsByName() {
        // The box answers its version as an HG box, and the app takes it for one (as on connecting).
        link.box.version = "CSHG";
        link.box.sos = new String[]{"15950044", "1200", ""};
        SendManager.INSTANCE.getBdSend().queryVersion();
        // Asking for the version again lets the reply switch SendManager to HGProtocol; the wait
        // holds until both that switch and a CCSIM frame have happened.
        assertTrue(BoxLink.until(() -> SendManager.INSTANCE.getBdSend() instanceof HGProtocol && link.box.got("CCSIM")));
        BdParmSet2Activity_ screen = Robolectric.buildActivity(BdParmSet2Activity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(BoxLink.until(() -> "1200".equals(screen.sosAfterEt.getText().toString())));
        // The interval shown and CCSHM received show that the hub also queried the HG box for its
        // SOS settings.
        assertTrue(link.box.got("CCSHM"));
    }

    @Test
    public void positionReportShowsTheBoxSettingAndClosesIt() {
        // Centre number, mode 3, interval 60 and a last field of 5.
        link.box.positionReport = new String[]{"15950044", "3", "60", "5"};
        BdLocationUpActivity_ screen = Robolectric.buildActivity(BdLocationUpActivity_.class).setup().get();
        assertTrue(BoxLink.until(() -> "60".equals(screen.frequencyET.getText().toString())));
        assertEquals("15950044", screen.centerNumber.getText().toString());
        // The button reads "close": reporting is on, so it offers to turn it off.
        assertEquals("关闭", screen.startBtn.getText().toString());
        Taps.click(screen.startBtn);
        // Closing sends mode 0 with the interval kept and the last field 0.
        assertTrue(BoxLink.until(() -> link.box.got("CCPRS,15950044,0,60,0")));
    }

    @Test
    public void okReportSendsTheCentreAndContent() {
        DeviceReportPeaceActivity_ screen = Robolectric.buildActivity(DeviceReportPeaceActivity_.class).setup().get();
        screen.centerNumber.setText("15950044");
        screen.safeContentET.setText("平安");
        Taps.click(screen.startBtn);
        // Only the start of the frame, CCOKS,1, is checked, not the rest of its fields.
        assertTrue(BoxLink.until(() -> link.box.got("CCOKS,1,")));
    }

    @Test
    public void parameterScreenShowsTheReportIntervalAndTurnsReportingOn() {
        GlobalParams.rdCentreNumber = "15950044";
        // The box reports mode 0 and interval 120.
        link.box.positionReport = new String[]{"15950044", "0", "120", "0"};
        BdParmSet2Activity_ screen = Robolectric.buildActivity(BdParmSet2Activity_.class).setup().get();
        assertTrue(BoxLink.until(() -> "120".equals(screen.positionReportEt.getText().toString())));
        Taps.click(screen.workModePositionIv);
        // The command goes out 2 s after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Turning reporting on sends mode 3 with the interval 120 and a last field of 1.
        assertTrue(BoxLink.until(() -> link.box.got("CCPRS,15950044,3,120,1")));
    }
}
