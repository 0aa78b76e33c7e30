package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The conversation screen (SendSatelliteMsgActivity_) against the box stand-in: the typed text
 * goes out as the frame of its mode and the row follows the box's feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class ConversationTest {
    private static final String CARD = "1234567";
    private BoxLink link;

    @Before
    public void connectBox() throws Exception {
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        link = new BoxLink();
        BdReceiveManager.getInstance().init(RuntimeEnvironment.getApplication());
        BdReceiveManager.getInstance().setBlueToothInterface(new BdReceiveManager.BlueToothInterface() {
            public void onScanningResult(java.util.List<android.bluetooth.BluetoothDevice> list, android.bluetooth.BluetoothDevice device) {}
            public void onConnectSucceed(android.bluetooth.BluetoothDevice device) {}
        });
        com.norlafen.tdwt.bd.SendManager.INSTANCE.init();
        BluetoothManage.getInstance().connectGatt(link.device);
        assertTrue(BoxLink.until(() -> BeidouBoxParams.isBoxConnectNormal && BeidouBoxParams.getBdSignal() >= 1));
    }

    private SendSatelliteMsgActivity_ open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSatelliteMsgActivity_.class)
                .putExtra("receiverNumber", CARD).putExtra("receiverName", "");
        return Robolectric.buildActivity(SendSatelliteMsgActivity_.class, intent).setup().get();
    }

    private static String rowStatus(SendSatelliteMsgActivity_ activity, int position) {
        RecyclerView list = activity.messageRV;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.sendStatus)).getText().toString();
    }

    private static UserMessageVO row(SendSatelliteMsgActivity_ activity, int position) {
        return activity.msgAdapter.getDataList().get(position);
    }

    @Test
    public void typedTextReachesTheBoxAndTheRowFollowsFeedback() {
        SendSatelliteMsgActivity_ activity = open();
        activity.locationInfo.setChecked(false);
        activity.sendMessageEdit.setText("平安");
        SystemClock.sleep(600);
        activity.sendBtn.performClick();

        assertTrue(BoxLink.until(() -> link.box.got("CCTCQ," + CARD)));
        assertTrue(BoxLink.until(() -> row(activity, 0).getStatus() == 1));
        assertEquals("发送成功", rowStatus(activity, 0));
    }
}
