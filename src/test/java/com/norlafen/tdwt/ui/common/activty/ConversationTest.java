/*
 * Tests the conversation screens against the box BoxLink links. Each test types or picks something
 * and taps through the screen with Screens.click. It then polls with until for the CCTCQ frame the
 * box records (checked through got) or for the status of the row. Messages the box delivers show
 * up as rows of the open conversation. Sending keeps static state in SendManager, BeidouBoxParams
 * and ImgSendManager, so connectBox resets it and connects afresh, and endCooldown ends the
 * cooldown after each test and between two sends in one test.
 */
package com.norlafen.tdwt.ui.common.activty;

import static com.norlafen.tdwt.bd.BoxLink.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table;
import com.norlafen.tdwt.util.ConvertData;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The conversation screens against the box stand-in: the typed text goes out as the frame of its
 * mode and the row follows the box's feedback; a message the box delivers shows in the open
 * conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class ConversationTest {
    /**
     * The card number the direct-send tests address. The frames they expect carry it as the
     * receiver.
     */
    private static final String CARD = "1234567";
    private BoxLink link;

    /**
     * Starts from a box that is not linked and no cooldown (earlier tests leave both behind), then
     * connects and waits for the handshake that picks the protocol and for the card.
     */
    @Before
    public void connectBox() throws Exception {
        // Called first because an earlier test may leave a cooldown running.
        endCooldown();
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        BeidouBoxParams.init();
        // Centre messages are addressed to this number. A text to 110110110 in textToTheCentre
        // goes out as CCTCQ,15950044.
        GlobalParams.rdCentreNumber = "15950044";
        // A fresh queue and no last message, so nothing left by an earlier test is sent during
        // this one.
        SendManager.INSTANCE.setLastMsg(null);
        SendManager.INSTANCE.setMsgQueue(new SendManager.MsgQueue());
        link = new BoxLink();
        BdReceiveManager.getInstance().init(RuntimeEnvironment.getApplication());
        BdReceiveManager.getInstance().setBlueToothInterface(BoxLink.NO_SCREEN);
        SendManager.INSTANCE.init();
        // Connecting comes after the managers and the callback are in place, so the handshake's
        // replies reach them.
        BluetoothManage.getInstance().connectGatt(link.device);
        // Sending starts only after the box is linked, its card number has been copied into
        // userCardNumber and a signal of at least 1 is reported.
        assertTrue(until(() -> BeidouBoxParams.isBoxConnectNormal
                && link.box.cardNumber.equals(BeidouBoxParams.userCardNumber) && BeidouBoxParams.getBdSignal() >= 1));
    }

    /**
     * The cooldown after a send runs for a minute on its own thread, and a picture keeps sending
     * packets: end both so they do not reach the next test.
     */
    @After
    public void endCooldown() throws InterruptedException {
        // Stops any picture still sending packets.
        com.norlafen.tdwt.base.ImgSendManager.getInstance().clear(2);
        try {
            // Zeroing the counter ends the running countdown. If no timer has started the call
            // throws, and there is nothing to wait for.
            SendManager.INSTANCE.getAtomicInteger().set(0);
        } catch (RuntimeException notStarted) {
            return;
        }
        // Waits until the countdown reads zero, then another 1.1 s, longer than one second of the
        // countdown, before anything else is sent.
        until(() -> SendManager.sentWaitSec == 0);
        Thread.sleep(1100);
    }

    private SendSatelliteMsgActivity_ open(String number) {
        // The name is empty, so the number alone selects the conversation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSatelliteMsgActivity_.class)
                .putExtra("receiverNumber", number).putExtra("receiverName", "");
        return Robolectric.buildActivity(SendSatelliteMsgActivity_.class, intent).setup().get();
    }

    /** Lays the list out so that its rows get holders. */
    private static void layOut(SendSatelliteMsgActivity_ activity) {
        RecyclerView list = activity.messageRV;
        // measure(0, 0) passes unspecified specs. The layout at 1080 by 1920 then creates holders
        // for the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    private static String rowStatus(SendSatelliteMsgActivity_ activity, int position) {
        // Laid out on each call, so the text read is the one bound for the row's current status.
        layOut(activity);
        return ((TextView) activity.messageRV.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.sendStatus)).getText().toString();
    }

    private static UserMessageVO row(SendSatelliteMsgActivity_ activity, int position) {
        // Reads the adapter's data, so no layout is needed. Status 1 follows a Y feedback and 2 an
        // N feedback, as the tests below show.
        return activity.msgAdapter.getDataList().get(position);
    }

    @Test
    public void typedTextReachesTheBoxAndTheRowFollowsFeedback() throws Exception {
        SendSatelliteMsgActivity_ activity = open(CARD);
        // Position attachment is off, so the frame carries only the typed text.
        activity.locationInfo.setChecked(false);
        activity.sendMessageEdit.setText("平安");
        Screens.click(activity.sendBtn);

        // Only the start of the frame is checked: the receiver, then the fields of this mode.
        assertTrue(until(() -> link.box.got("CCTCQ," + CARD + ",2,1,2,90")));
        assertTrue(until(() -> row(activity, 0).getStatus() == 1));
        assertEquals("发送成功", rowStatus(activity, 0));
    }

    @Test
    public void failedMessageIsResentFromItsRow() throws Exception {
        // The box answers the next send with N, so the row's status turns to 2.
        link.box.feedback = "N";
        SendSatelliteMsgActivity_ activity = open(CARD);
        activity.locationInfo.setChecked(false);
        activity.sendMessageEdit.setText("平安");
        Screens.click(activity.sendBtn);
        assertTrue(until(() -> row(activity, 0).getStatus() == 2));

        // The failed send also started a cooldown. Ending it lets the resend go out at once.
        endCooldown();
        link.box.feedback = "Y";
        // Cleared so that got below sees only the resent frame.
        link.box.received.clear();
        layOut(activity);
        // The row's error mark asks whether to resend. The dialog's OK sends the same text again,
        // and with the Y feedback the row turns to status 1.
        Screens.click(activity.messageRV.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.send_error));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        assertTrue(until(() -> link.box.got("CCTCQ," + CARD + ",2,1,2,90")));
        assertTrue(until(() -> row(activity, 0).getStatus() == 1));
    }

    /** No picture licence: the codec refuses the camera shot, its row fails and nothing reaches the box. */
    @Test
    public void cameraPictureStopsAtTheLicence() throws Exception {
        SendSatelliteMsgActivity_ activity = open("110110110");
        takePhoto(activity, activity.picture);

        // The refused picture still adds one row, with status 2.
        assertTrue(until(() -> activity.msgAdapter.getItemCount() == 1 && row(activity, 0).getStatus() == 2));
        layOut(activity);
        // 0 of 0 packets were sent, so the picture never became packets.
        assertEquals("已发送0/共0条报文,发送中断", ((TextView) activity.messageRV.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.resendTv)).getText().toString());
        assertFalse(link.box.got("CCTCQ,"));
        assertFalse(activity.isFinishing());
    }

    /**
     * The picture button's dialog takes the camera, which leaves its shot at cameraPath. The
     * FileProvider keeps the first test's files root in a static cache: each test has its own.
     */
    private static void takePhoto(android.app.Activity activity, android.view.View pictureButton) throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Screens.click(pictureButton);
        // The first item of the dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // A plain 64 by 48 picture in one colour is written to cameraPath before the camera result
        // is delivered, so the screen finds a shot there.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(com.norlafen.tdwt.base.ImgSendManager.cameraPath)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, since the shot is read from cameraPath.
        shadowOf(activity).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
    }

    @Test
    public void editedPictureStopsAtTheLicence() throws Exception {
        SendMessageActivity_ conversation = Robolectric.buildActivity(SendMessageActivity_.class).setup().get();
        conversation.address.setText(CARD);
        // satelliteIco switches the screen to satellite messages for the card number typed above.
        Screens.click(conversation.satelliteIco);
        takePhoto(conversation, conversation.findViewById(R.id.picture));
        // After the shot, the conversation opens the picture editor for a result. The editor is
        // built from that intent.
        ShadowActivity.IntentForResult edit = shadowOf(conversation).getNextStartedActivityForResult();
        EditPicActivity_ editor = Robolectric.buildActivity(EditPicActivity_.class, edit.intent).setup().get();

        // Preview fails with the image error toast. No further screen is started and nothing is
        // sent.
        Screens.click(editor.findViewById(R.id.previewTv));
        assertTrue(until(() -> "图片异常,请重新操作！".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertFalse(link.box.got("CCTCQ,"));
    }

    @Test
    public void cardConversationSendsBySatellite() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendBaseMsgActivity_.class)
                .putExtra("receiverNumber", CARD).putExtra("receiverName", "");
        SendBaseMsgActivity_ activity = Robolectric.buildActivity(SendBaseMsgActivity_.class, intent).setup().get();
        activity.locationInfo.setChecked(false);
        activity.sendMessageEdit.setText("平安");
        Screens.click(activity.sendBtn);

        // For a card number, the base screen sends the same frame as the satellite screen.
        assertTrue(until(() -> link.box.got("CCTCQ," + CARD + ",2,1,2,90")));
    }

    @Test
    public void commonConversationSendsTheTypedText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCommonMsgActivity_.class)
                .putExtra("receiverNumber", "13800138000").putExtra("receiverName", "");
        SendCommonMsgActivity_ activity = Robolectric.buildActivity(SendCommonMsgActivity_.class, intent).setup().get();
        activity.sendMessageEdit.setText("到家了");
        Screens.click(activity.sendBtn);

        // For a phone number the frame reads 2,1,1 after the receiver, where card frames read
        // 2,1,2.
        assertTrue(until(() -> link.box.got("CCTCQ,13800138000,2,1,1,")));
    }

    @Test
    public void contactPickedFromTheBookReceivesTheNextMessage() throws Exception {
        // The contact is stored before the book opens, so the book can list it.
        com.norlafen.tdwt.ui.common.vo.BoxContact.upData("15033333", "王五", "", 0);
        SendSatelliteMsgActivity_ activity = open("110110110");
        Screens.click(activity.findViewById(R.id.contactIV));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The book is built from the intent the conversation started for a result.
        AddressBookActivity_ book = Robolectric.buildActivity(AddressBookActivity_.class, pick.intent).setup().get();
        ((android.widget.EditText) book.findViewById(R.id.contact_search_edit)).setText("王五");
        assertTrue(until(() -> book.addressBookAdapter.getItemCount() == 1));
        RecyclerView list = book.findViewById(R.id.contact_recyclerview);
        // Laid out inline, because layOut takes only the satellite screen.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Screens.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        // Handing the book's result back switches the conversation to the picked contact. Its name
        // becomes the title, and its number receives the send below.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("王五", activity.title.getText().toString());

        activity.locationInfo.setChecked(false);
        activity.sendMessageEdit.setText("平安");
        Screens.click(activity.sendBtn);
        assertTrue(until(() -> link.box.got("CCTCQ,15033333,2,1,2,90")));
    }

    @Test
    public void textToTheCentreGoesToTheCentreNumber() throws Exception {
        SendSatelliteMsgActivity_ activity = open("110110110");
        activity.locationInfo.setChecked(false);
        activity.sendMessageEdit.setText("求助");
        Screens.click(activity.sendBtn);

        // The frame goes to the centre number set in connectBox, while the row keeps the number
        // the user addressed.
        assertTrue(until(() -> link.box.got("CCTCQ,15950044,2,1,2,92")));
        assertEquals("110110110", row(activity, 0).getReceiverNumber());
    }

    @Test
    public void simpleSmsToATypedPhoneNumberGoesOutAsText() throws Exception {
        SendMessageActivity_ activity = Robolectric.buildActivity(SendMessageActivity_.class).setup().get();
        activity.address.setText("13800138000");
        Screens.click(activity.generalSmsIco);
        activity.sendMessageEdit.setText("到家了");
        Screens.click(activity.sendBtn);

        assertTrue(until(() -> link.box.got("CCTCQ,13800138000,2,1,1,")));
    }

    @Test
    public void weChatAndAdvancedSmsGoToTheCentreWithTheirKind() throws Exception {
        // The login flag is stored before the screen is built.
        SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
        SendMessageActivity_ activity = Robolectric.buildActivity(SendMessageActivity_.class).setup().get();
        activity.address.setText("13800138000");
        // After this tap the message goes to the centre with 96 in its last field. The advanced
        // SMS below ends in 94.
        Screens.click(activity.wxIco);
        activity.locationInfo.setChecked(false);
        activity.sendMessageEdit.setText("到家了");
        Screens.click(activity.sendBtn);
        assertTrue(until(() -> link.box.got("CCTCQ,15950044,2,1,2,96")));

        // Ends the first send's cooldown so the second send is not held back.
        endCooldown();
        Screens.click(activity.findViewById(R.id.advancedSmsImg));
        activity.sendMessageEdit.setText("到家了");
        Screens.click(activity.sendBtn);
        assertTrue(until(() -> link.box.got("CCTCQ,15950044,2,1,2,94")));
    }

    @Test
    public void positionOfAMessageOpensTheChosenMapApp() throws Exception {
        SendSatelliteMsgActivity_ activity = open("15088886");
        RecyclerView.ViewHolder holder = deliver(activity, "到了(POS:116.3,39.9)");

        choose(holder, "查看位置");
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.gaode_map_tv));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", map.getPackage());
        // POS gives 116.3 then 39.9. The geo URI puts 39.9 first and prints each value with six
        // decimals.
        assertEquals("geo:39.900000,116.300000", map.getDataString());
    }

    private RecyclerView.ViewHolder deliver(SendSatelliteMsgActivity_ activity, String text) {
        // The text goes as upper-case hex behind A4, from 15088886, the number every delivering
        // test opens its conversation with.
        link.box.deliver("15088886", 2, "A4" + ConvertData.stringToHex(text).toUpperCase());
        // The conversation must be empty before delivery, since exactly one row is awaited.
        assertTrue(until(() -> activity.msgAdapter.getDataList().size() == 1));
        layOut(activity);
        return activity.messageRV.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void deliveredVoicePlaysOnATap() throws Exception {
        // A 0xA7 frame: the card number field, then a second of voice encoded by the other terminal.
        String said = "A7" + ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(CARD))).substring(6)
                + ConvertData.bytes2hex(com.norlafen.compression.OtherTerminal.voice(new byte[16000], 2));
        SendSatelliteMsgActivity_ activity = open("15088886");
        link.box.deliver("15088886", 2, said.toUpperCase());
        assertTrue(until(() -> activity.msgAdapter.getDataList().size() == 1));
        // The delivered frame becomes a voice row, of type 1.
        assertEquals(1, row(activity, 0).getMsgType());

        java.util.concurrent.atomic.AtomicInteger played = new java.util.concurrent.atomic.AtomicInteger();
        // Adds up every byte written to an audio track.
        org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.addAndGet(data.length);
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(speaker);
        // Taps within a second of the last one (on the clock each test restarts) only say 点击过快.
        java.lang.reflect.Field lastTap = com.norlafen.tdwt.util.AppUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        layOut(activity);
        Screens.click(activity.messageRV.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audioPlayLL));
        // The row's content is the path of the decoded file. Its length is read once, right after
        // the tap, so the file must be written by then. The wait ends when as many bytes have been
        // played.
        long decoded = new java.io.File(row(activity, 0).getContent()).length();
        assertTrue(until(() -> decoded > 0 && played.get() == decoded));
        // The listener is registered statically, so it is removed here.
        org.robolectric.shadows.ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    @Test
    public void deliveredMessageAppearsInTheOpenConversation() {
        SendSatelliteMsgActivity_ activity = open("15088886");
        RecyclerView.ViewHolder holder = deliver(activity, "到了");

        assertEquals("到了", ((TextView) holder.itemView.findViewById(R.id.message_content)).getText().toString());
    }

    /** A long press on the row opens its menu; the item is chosen from it. */
    private static void choose(RecyclerView.ViewHolder holder, String title) {
        // The menu opens on a long press of the message text.
        holder.itemView.findViewById(R.id.message_content).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            // Every item with the given title is chosen. If none matches, nothing is chosen and
            // the caller's checks decide.
            if (title.equals(menu.getMenu().getItem(i).getTitle().toString())) {
                // The listener is called directly, as a tap on the shown menu would call it.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
            }
        }
        // Runs the work the choice posted to the main thread before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowMenuCopiesAndDeletesTheMessage() {
        SendSatelliteMsgActivity_ activity = open("15088886");
        RecyclerView.ViewHolder holder = deliver(activity, "到了");

        choose(holder, "复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the message text on the clipboard.
        assertEquals("到了", clipboard.getText().toString());

        choose(holder, "删除");
        // Delete removes the message from the list and from the table.
        assertEquals(0, activity.msgAdapter.getDataList().size());
        assertNull(SQLite.select().from(UserMessageVO.class).where(UserMessageVO_Table.content.eq("到了")).querySingle());
    }

    @Test
    public void chatSettingsClearTheConversation() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SendBaseMsgActivity_.class)
                .putExtra("receiverNumber", "15088886").putExtra("receiverName", "");
        SendBaseMsgActivity_ conversation = Robolectric.buildActivity(SendBaseMsgActivity_.class, open).setup().get();
        link.box.deliver("15088886", 2, "A4" + ConvertData.stringToHex("到了").toUpperCase());
        assertTrue(until(() -> conversation.msgAdapter.getItemCount() == 1));

        // The header's right button opens the chat settings for a result.
        Screens.click(conversation.findViewById(R.id.headRight));
        ShadowActivity.IntentForResult started = shadowOf(conversation).getNextStartedActivityForResult();
        ChatSettingActivity_ settings = Robolectric.buildActivity(ChatSettingActivity_.class, started.intent).setup().get();
        Screens.click(settings.findViewById(R.id.clearRecordTv));
        // Confirming clears the record and finishes the settings screen.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        assertTrue(settings.isFinishing());

        // The conversation's list is checked as empty after the settings' result is handed back.
        shadowOf(conversation).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(0, conversation.msgAdapter.getItemCount());
        assertNull(SQLite.select().from(UserMessageVO.class).where(UserMessageVO_Table.content.eq("到了")).querySingle());
    }

    @Test
    public void voiceStopsAtTheLicenceCheck() throws Exception {
        // Granted so the press reaches the voice codec instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SendSatelliteMsgActivity_ activity = open(CARD);
        Screens.click(activity.voice);
        // Switched to voice input above, the record button gets an ACTION_DOWN at 0,0.
        activity.voiceInputBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The codec is not initialised, so the recording dialog never shows and nothing is sent.
        assertEquals("库未初始化!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mVoiceDialog.isShowing());
        assertFalse(link.box.got("CCTCQ,"));
    }
}
