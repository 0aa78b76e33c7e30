/*
 * Opens each settings screen under Robolectric, changes a setting, and checks both the stored
 * value in SharePreManager or a static and what a newly built screen shows from it. Several tests
 * set statics that other screens read, such as GlobalParams.rdCentreNumber,
 * Constant.encoderCodeRate, BeidouBoxParams.cardType and Constant.APP_MODE, and cardType and
 * APP_MODE are set back to 0 at the end of their tests. The auto-test case connects a BoxLink box
 * through BluetoothManage and SendManager and counts the frames the box receives. Pop-up lists are
 * driven by measuring and laying out their RecyclerView so that rows exist to click.
 */
package com.norlafen.tdwt.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.ConvertToBdMsgTool;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.ui.common.activty.LoginActivity_;
import com.norlafen.tdwt.ui.common.activty.Main2Activity;
import com.norlafen.tdwt.ui.common.activty.Main2Activity_;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app settings: each is stored and read back by a screen that uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {

    @Test
    public void positionSourceAndFormatAreStoredAndShownAgain() {
        PositionSetActivity_ screen = Robolectric.buildActivity(PositionSetActivity_.class).setup().get();
        // MainApp's first-run default is 度分秒 (2) from the phone.
        assertTrue(screen.getDegreeMinutesSecondsRB().isChecked());
        assertTrue(screen.getPhonePosRB().isChecked());
        // The radio clicks store each choice at once; no save button is pressed.
        screen.getDegreeFormatRB().performClick();
        screen.getBdPosRB().performClick();
        // The degree button stores format 1.
        assertEquals(1, SharePreManager.INSTANCE.getAttributeInt("latitude_and_longitude_format"));
        assertEquals("bd_pos", SharePreManager.INSTANCE.getAttribute("position_mode"));

        // A fresh screen has only the stored values to go on, so its checked buttons prove the
        // values are read back.
        PositionSetActivity_ again = Robolectric.buildActivity(PositionSetActivity_.class).setup().get();
        assertTrue(again.getDegreeFormatRB().isChecked());
        assertTrue(again.getBdPosRB().isChecked());
        // With the BD source chosen, the BdRNssLL group is visible on the reloaded screen.
        assertEquals(View.VISIBLE, again.getBdRNssLL().getVisibility());
    }

    @Test
    public void presetPhrasesAreStoredJoinedAndDeleted() {
        PresetContentActivity_ screen = Robolectric.buildActivity(PresetContentActivity_.class).setup().get();
        screen.getNewMessageET().setText("平安");
        // Each add appends the text in the field to the stored phrases.
        Taps.click(screen.getAddContentBtn());
        screen.getNewMessageET().setText("已到达营地");
        Taps.click(screen.getAddContentBtn());
        // The send screens split on "~a-" and list the newest first.
        assertEquals("平安~a-已到达营地", SharePreManager.INSTANCE.getAttribute("ok_custom_content"));

        PresetContentActivity_ again = Robolectric.buildActivity(PresetContentActivity_.class).setup().get();
        // Row 0 of the reloaded list is the newest phrase, the one added second.
        View newest = again.getCustomLL().getChildAt(0);
        assertEquals("已到达营地", ((TextView) newest.findViewById(R.id.textName)).getText().toString());
        newest.findViewById(R.id.del_custom).performClick();
        // Deleting the newest row leaves only the first phrase stored, with no separator left
        // over.
        assertEquals("平安", SharePreManager.INSTANCE.getAttribute("ok_custom_content"));
    }

    @Test
    public void centreNumberOpensTheChannelsAndShowsTheConfiguredOneOnReturn() {
        // The configured centre number before the change; the end of the test checks it was
        // replaced.
        GlobalParams.rdCentreNumber = "15950044";
        ActivityController<BdParmSet2Activity_> parameters = Robolectric.buildActivity(BdParmSet2Activity_.class).setup();
        Taps.click(parameters.get().cardNumTv);
        Intent next = shadowOf(parameters.get()).getNextStartedActivity();
        assertEquals(ChannelSetActivity_.class.getName(), next.getComponent().getClassName());
        // The parameter screen is paused while the channel screen is in front and resumed at the
        // end, as when returning to it, so the field checked last reflects what it shows on
        // resume.
        parameters.pause();
        ChannelSetActivity_ screen = Robolectric.buildActivity(ChannelSetActivity_.class, next).setup().get();
        // addChannelTv() is the click handler; it opens the input dialog for a custom channel.
        screen.addChannelTv();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("4401234");
        dialog.findViewById(R.id.okBtn).performClick();
        // The OK click stores the custom channel at once.
        assertEquals("4401234", SharePreManager.INSTANCE.getAttribute("custom_channel"));

        screen.recyclerview.measure(0, 0);
        screen.recyclerview.layout(0, 0, 1000, 2000);
        // The list is laid out so that a holder exists at adapter position 1, the added channel;
        // clicking its selectImg selects it before configBtn applies the choice.
        screen.recyclerview.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selectImg).performClick();
        Taps.click(screen.configBtn);
        assertEquals("4401234", SharePreManager.INSTANCE.getAttribute("platform_center_num"));
        // Applying the channel writes both the stored centre number and the static that other
        // screens read.
        assertEquals("4401234", GlobalParams.rdCentreNumber);

        parameters.resume();
        // On resume the parameter screen shows the new number, not the one set at the start.
        assertEquals("4401234", parameters.get().cardNumTv.getText().toString());
    }

    @Test
    public void imageAndVoiceSettingsShowTheStoredValuesByTheirLabels() {
        // Stored values, not labels: the screen maps 50 to 50%, 5 key packets to 5 times, and
        // encoder rate 5 to 1000bps.
        SharePreManager.INSTANCE.addAttribute("img_tran_rate", 50);
        SharePreManager.INSTANCE.addAttribute("img_key_packet", 5);
        SharePreManager.INSTANCE.addAttribute("encoderRate", 5);
        AudioSettingActivity_ screen = Robolectric.buildActivity(AudioSettingActivity_.class).setup().get();
        assertEquals("50%", screen.tranRateTv.getText().toString());
        assertEquals("5次", screen.keyPackageSendTv.getText().toString());
        assertEquals("1000bps", screen.roteTv.getText().toString());
    }

    @Test
    public void aChosenVoiceRateIsStoredAndUsedForVoiceButA2400RateIsRefusedOnAThirdClassCard() {
        // Starts from -1, so a value still -1 after the refused pick shows the refusal set
        // nothing.
        Constant.encoderCodeRate = -1;
        // Card type 3 is the third-class card of the test's name, which may not pick 2400bps.
        BeidouBoxParams.cardType = 3;
        AudioSettingActivity_ screen = Robolectric.buildActivity(AudioSettingActivity_.class).setup().get();
        // Item 0 is the 2400bps entry; the toast says a third-class card cannot choose 2400bps.
        choose(screen.findViewById(R.id.speechZip), 0);
        assertEquals("三级卡无法选择2400bps", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, Constant.encoderCodeRate);
        // Item 2 stores encoder rate 5, shown as 1000bps.
        choose(screen.findViewById(R.id.speechZip), 2);
        assertEquals("1000bps", screen.roteTv.getText().toString());
        assertEquals(5, SharePreManager.INSTANCE.getAttributeInt("encoderRate"));
        // A voice message is compressed at the chosen rate, not by its length.
        assertEquals(5, ConvertToBdMsgTool.getEncoderCodeRate(3));
        // Sets the static card type back so that later tests in the same process do not run with a
        // third-class card.
        BeidouBoxParams.cardType = 0;
    }

    /** Opens a row's pop-up list and picks its item at {@code position}. */
    private static void choose(View row, int position) {
        Taps.click(row);
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.contentRV);
        // Pop-up rows exist only after the list is measured and laid out;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the call after it would then throw.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        items.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view).performClick();
    }

    @Test
    public void serviceAgreementOpensAsTextFromLoginAndMyPrivacyRowOpensTheWebPageInAppMode2() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        Taps.click(login.findViewById(R.id.server_tv));
        ServiceAgreeActivity_ agreement = Robolectric.buildActivity(ServiceAgreeActivity_.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The agreement screen is built from the intent the login screen started; its first three
        // texts are the back label, the title and the agreement text itself.
        assertEquals(Arrays.asList("返回", "服务协议", agreement.getString(R.string.service_agree1)),
                Screens.texts(agreement.getWindow().getDecorView()).subList(0, 3));

        // APP_MODE 2 makes the mine page's privacy row open the web page; the finally block puts
        // it back to 0 for other tests.
        Constant.APP_MODE = 2;
        try {
            Main2Activity_ main = Robolectric.buildActivity(Main2Activity_.class).setup().get();
            Taps.click(main.findViewById(R.id.mine_button));
            // Idling the main looper lets the fragment transaction for the mine page run, so its
            // view can be found by tag.
            shadowOf(Looper.getMainLooper()).idle();
            View my = main.getSupportFragmentManager().findFragmentByTag(Main2Activity.MINE_TAG).getView();
            Taps.click(my.findViewById(R.id.privacyAgreeRL));
            ServiceAgreeWebActivity_ page = Robolectric.buildActivity(ServiceAgreeWebActivity_.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            // The page is loaded as data with a base URL, so the check reads the WebView shadow's
            // last such load and looks for the privacy policy heading.
            assertTrue(shadowOf(page.content).getLastLoadDataWithBaseURL().data.contains("<h3>隐私政策</h3>"));
            Taps.click(my.findViewById(R.id.aboutRL));
            // In this mode the about row starts AboutFudaActivity_.
            assertEquals(AboutFudaActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Constant.APP_MODE = 0;
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity_ screen = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        assertEquals("V1.0", screen.aboutUsVersionTv.getText().toString());
    }

    @Test
    public void warningKeepsItsTextAndClosesAfterTheScreenIsRecreated() {
        ActivityController<AboutActivity_> screen = Robolectric.buildActivity(AboutActivity_.class).setup();
        screen.get().showWarnDialog("无上报中心号码！");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity; the latest dialog afterwards must still
        // carry the warning text.
        screen.recreate();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("无上报中心号码！", ((TextView) warn.findViewById(R.id.warn_dialog_tv)).getText().toString());
        warn.findViewById(R.id.warn_cancel_btn).performClick();
        // Idling lets the dismissal run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warn.isShowing());
    }

    @Test
    public void aboutBackgroundOpensTheAutoTestWhichSendsTheSetNumberOfMessagesToTheBox() throws Exception {
        // The reset and BeidouBoxParams.init come before a new BoxLink, so no state from an
        // earlier test carries into this connection.
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        BeidouBoxParams.init();
        BoxLink link = new BoxLink();
        BdReceiveManager.getInstance().init(RuntimeEnvironment.getApplication());
        BdReceiveManager.getInstance().setBlueToothInterface(BoxLink.NO_SCREEN);
        SendManager.INSTANCE.init();
        BluetoothManage.getInstance().connectGatt(link.device);
        // The connection is ready once the card number the box reports has reached
        // BeidouBoxParams.
        assertTrue(BoxLink.until(() -> link.box.cardNumber.equals(BeidouBoxParams.userCardNumber)));

        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        // The bgLL area of the about screen starts the auto test.
        Taps.click(about.findViewById(R.id.bgLL));
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(AutoTestActivity_.class.getName(), next.getComponent().getClassName());
        AutoTestActivity_ screen = Robolectric.buildActivity(AutoTestActivity_.class, next).setup().get();
        screen.getRecipientTv().setText("15950044");
        screen.getSendContentEt().setText("测试");
        // Two messages are asked for, one per second going by the idle below.
        screen.getSetMessageNumberEt().setText("2");
        screen.getSendFre().setText("1");
        Taps.click(screen.getStartTestBtn());
        // One message a second; the auto test sends past the send cooldown, so none is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Counts only frames that start with CCTCQ and the recipient, so other traffic to the box
        // is ignored; two were asked for.
        assertTrue(BoxLink.until(() -> link.box.received.stream().filter(s -> s.startsWith("CCTCQ,15950044")).count() == 2));
        // The sent counter on screen matches the two frames received.
        assertEquals("2", screen.getSendNumberTv().getText().toString());
        // The box link ends with the test.
        link.box.dropLink();
        // Dropping the link from the box side must clear the connected flag.
        assertTrue(BoxLink.until(() -> !BeidouBoxParams.isBoxConnectNormal));
    }

    @Test
    public void notificationSwitchIsStoredAndShownAgain() {
        NotificationSetActivity_ screen = Robolectric.buildActivity(NotificationSetActivity_.class).setup().get();
        // MainApp's first-run default is on.
        assertTrue(screen.switchSound.isChecked());
        screen.switchSound.performClick();
        // The click both flips the switch and stores N for off.
        assertEquals("N", SharePreManager.INSTANCE.getAttribute("switch_sound"));
        NotificationSetActivity_ again = Robolectric.buildActivity(NotificationSetActivity_.class).setup().get();
        // A fresh screen reads the stored N and shows the switch off.
        assertFalse(again.switchSound.isChecked());
    }

    @Test
    public void privacySwitchIsStoredAndShownAgain() {
        PrivacySettingActivity_ screen = Robolectric.buildActivity(PrivacySettingActivity_.class).setup().get();
        // Starts checked, so one click turns it off and stores N.
        assertTrue(screen.switchBgNotification.isChecked());
        screen.switchBgNotification.performClick();
        assertEquals("N", SharePreManager.INSTANCE.getAttribute("switch_privacy_personal"));
        PrivacySettingActivity_ again = Robolectric.buildActivity(PrivacySettingActivity_.class).setup().get();
        assertFalse(again.switchBgNotification.isChecked());
    }
}
