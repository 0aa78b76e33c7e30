package com.norlafen.tdwt.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    public void addedChannelIsStoredAndTheConfiguredCentreShownOnTheParameterScreen() {
        ChannelSetActivity_ screen = Robolectric.buildActivity(ChannelSetActivity_.class).setup().get();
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

        BdParmSet2Activity_ parameters = Robolectric.buildActivity(BdParmSet2Activity_.class).setup().get();
        assertEquals("4401234", parameters.cardNumTv.getText().toString());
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
