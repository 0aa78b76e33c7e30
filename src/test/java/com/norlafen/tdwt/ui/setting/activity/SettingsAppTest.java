package com.norlafen.tdwt.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.bd.SendManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app settings: each is stored and read back by a screen that uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {

    @Test
    public void positionSourceAndFormatAreStoredAndShownAgain() {
        PositionSetActivity_ screen = Robolectric.buildActivity(PositionSetActivity_.class).setup().get();
        // MainApp's first-run default is 度分秒 (2) from the phone.
        assertTrue(screen.getDegreeMinutesSecondsRB().isChecked());
        assertTrue(screen.getPhonePosRB().isChecked());
        screen.getDegreeFormatRB().performClick();
        screen.getBdPosRB().performClick();
        assertEquals(1, SharePreManager.INSTANCE.getAttributeInt("latitude_and_longitude_format"));
        assertEquals("bd_pos", SharePreManager.INSTANCE.getAttribute("position_mode"));

        PositionSetActivity_ again = Robolectric.buildActivity(PositionSetActivity_.class).setup().get();
        assertTrue(again.getDegreeFormatRB().isChecked());
        assertTrue(again.getBdPosRB().isChecked());
        assertEquals(View.VISIBLE, again.getBdRNssLL().getVisibility());
    }

    @Test
    public void presetPhrasesAreStoredJoinedAndDeleted() {
        PresetContentActivity_ screen = Robolectric.buildActivity(PresetContentActivity_.class).setup().get();
        screen.getNewMessageET().setText("平安");
        Taps.click(screen.getAddContentBtn());
        screen.getNewMessageET().setText("已到达营地");
        Taps.click(screen.getAddContentBtn());
        // The send screens split on "~a-" and list the newest first.
        assertEquals("平安~a-已到达营地", SharePreManager.INSTANCE.getAttribute("ok_custom_content"));

        PresetContentActivity_ again = Robolectric.buildActivity(PresetContentActivity_.class).setup().get();
        View newest = again.getCustomLL().getChildAt(0);
        assertEquals("已到达营地", ((TextView) newest.findViewById(R.id.textName)).getText().toString());
        newest.findViewById(R.id.del_custom).performClick();
        assertEquals("平安", SharePreManager.INSTANCE.getAttribute("ok_custom_content"));
    }

    @Test
    public void centreNumberOpensTheChannelsAndShowsTheConfiguredOneOnReturn() {
        GlobalParams.rdCentreNumber = "15950044";
        ActivityController<BdParmSet2Activity_> parameters = Robolectric.buildActivity(BdParmSet2Activity_.class).setup();
        Taps.click(parameters.get().cardNumTv);
        Intent next = shadowOf(parameters.get()).getNextStartedActivity();
        assertEquals(ChannelSetActivity_.class.getName(), next.getComponent().getClassName());
        parameters.pause();
        ChannelSetActivity_ screen = Robolectric.buildActivity(ChannelSetActivity_.class, next).setup().get();
        screen.addChannelTv();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("4401234");
        dialog.findViewById(R.id.okBtn).performClick();
        assertEquals("4401234", SharePreManager.INSTANCE.getAttribute("custom_channel"));

        screen.recyclerview.measure(0, 0);
        screen.recyclerview.layout(0, 0, 1000, 2000);
        screen.recyclerview.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selectImg).performClick();
        Taps.click(screen.configBtn);
        assertEquals("4401234", SharePreManager.INSTANCE.getAttribute("platform_center_num"));
        assertEquals("4401234", GlobalParams.rdCentreNumber);

        parameters.resume();
        assertEquals("4401234", parameters.get().cardNumTv.getText().toString());
    }

    @Test
    public void imageAndVoiceSettingsShowTheStoredValuesByTheirLabels() {
        SharePreManager.INSTANCE.addAttribute("img_tran_rate", 50);
        SharePreManager.INSTANCE.addAttribute("img_key_packet", 5);
        SharePreManager.INSTANCE.addAttribute("encoderRate", 5);
        AudioSettingActivity_ screen = Robolectric.buildActivity(AudioSettingActivity_.class).setup().get();
        assertEquals("50%", screen.tranRateTv.getText().toString());
        assertEquals("5次", screen.keyPackageSendTv.getText().toString());
        assertEquals("1000bps", screen.roteTv.getText().toString());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity_ screen = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        assertTrue(screen.aboutUsVersionTv.getText().toString().startsWith("V"));
    }

    @Test
    public void aboutBackgroundOpensTheAutoTestWhichSendsTheSetNumberOfMessagesToTheBox() throws Exception {
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        BeidouBoxParams.init();
        BoxLink link = new BoxLink();
        BdReceiveManager.getInstance().init(RuntimeEnvironment.getApplication());
        BdReceiveManager.getInstance().setBlueToothInterface(new BdReceiveManager.BlueToothInterface() {
            public void onScanningResult(List<BluetoothDevice> list, BluetoothDevice device) {}
            public void onConnectSucceed(BluetoothDevice device) {}
        });
        SendManager.INSTANCE.init();
        BluetoothManage.getInstance().connectGatt(link.device);
        assertTrue(BoxLink.until(() -> link.box.cardNumber.equals(BeidouBoxParams.userCardNumber)));

        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        Taps.click(about.findViewById(R.id.bgLL));
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(AutoTestActivity_.class.getName(), next.getComponent().getClassName());
        AutoTestActivity_ screen = Robolectric.buildActivity(AutoTestActivity_.class, next).setup().get();
        screen.getRecipientTv().setText("15950044");
        screen.getSendContentEt().setText("测试");
        screen.getSetMessageNumberEt().setText("2");
        screen.getSendFre().setText("1");
        Taps.click(screen.getStartTestBtn());
        // One message a second; the auto test sends past the send cooldown, so none is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(BoxLink.until(() -> link.box.received.stream().filter(s -> s.startsWith("CCTCQ,15950044")).count() == 2));
        assertEquals("2", screen.getSendNumberTv().getText().toString());
        // The box link ends with the test.
        link.box.dropLink();
        assertTrue(BoxLink.until(() -> !BeidouBoxParams.isBoxConnectNormal));
    }

    @Test
    public void notificationSwitchIsStoredAndShownAgain() {
        NotificationSetActivity_ screen = Robolectric.buildActivity(NotificationSetActivity_.class).setup().get();
        // MainApp's first-run default is on.
        assertTrue(screen.switchSound.isChecked());
        screen.switchSound.performClick();
        assertEquals("N", SharePreManager.INSTANCE.getAttribute("switch_sound"));
        NotificationSetActivity_ again = Robolectric.buildActivity(NotificationSetActivity_.class).setup().get();
        assertFalse(again.switchSound.isChecked());
    }

    @Test
    public void privacySwitchIsStoredAndShownAgain() {
        PrivacySettingActivity_ screen = Robolectric.buildActivity(PrivacySettingActivity_.class).setup().get();
        assertTrue(screen.switchBgNotification.isChecked());
        screen.switchBgNotification.performClick();
        assertEquals("N", SharePreManager.INSTANCE.getAttribute("switch_privacy_personal"));
        PrivacySettingActivity_ again = Robolectric.buildActivity(PrivacySettingActivity_.class).setup().get();
        assertFalse(again.switchBgNotification.isChecked());
    }
}
