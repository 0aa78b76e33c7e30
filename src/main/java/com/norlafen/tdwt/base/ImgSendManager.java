/*
 * Sends pictures held as lists of compressed byte chunks. send either claims the single sending
 * slot or queues the message. sendPacket sends one chunk per call, updates the packet count and
 * remaining time on the message, and reschedules itself on the main handler. After the last chunk
 * it frees the slot, reports the result and starts the next queued message. clear and cancelSend
 * stop current or queued work with a caller-chosen status.
 */
package com.norlafen.tdwt.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.ConvertToBdMsgTool;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.ui.common.vo.SendImgDataVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Sends a picture as a run of 0xA9 packets, one packet per send window (sendFreq + delaySeconds),
 * and keeps later pictures waiting (status 4) until the current one is done.
 */
public class ImgSendManager {

    /**
     * Request codes passed to startActivityForResult by album and camera; the activity's result
     * handling must use them to tell the two sources apart.
     */
    public static final int SELECT_PICTURE = 20;
    public static final int SELECT_CAMERA = 14;
    //图片每包之间在发射频度之外多等的秒数
    public static int delaySeconds = 5;
    //拍照保存路径
    public static String cameraPath;

    private static ImgSendManager imgSendManager;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<UserMessageVO> waitList = new LinkedList<>();
    /**
     * True from a picture's first packet until its last packet or clear; while true, send queues
     * new pictures instead of starting them.
     */
    private boolean isSend = false;
    /**
     * Only stored and returned here; sending reads each message's own pIcZipList instead.
     */
    private List<byte[]> pIcZipList;
    private UserMessageVO userMessage;
    private List<byte[]> sendList;
    private String carNum;
    /**
     * Seconds since the epoch, taken once per picture and given to every packet of it, so all its
     * packets carry the same value.
     */
    private String createTime;
    private SendPicCallback sendPicCallback;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int currentSize;

    public interface SendPicCallback {
        void onFinish(int id, int state);
    }

    public static ImgSendManager getInstance() {
        if (imgSendManager == null) {
            imgSendManager = new ImgSendManager();
        }
        return imgSendManager;
    }

    public boolean isSend() {
        return isSend;
    }

    public List<byte[]> getPIcZipList() {
        return pIcZipList;
    }

    public void setPIcZipList(List<byte[]> pIcZipList) {
        this.pIcZipList = pIcZipList;
    }

    public UserMessageVO getUserMessage() {
        return userMessage;
    }

    public SendPicCallback getSendPicCallback() {
        return sendPicCallback;
    }

    public void setSendPicCallback(SendPicCallback sendPicCallback) {
        this.sendPicCallback = sendPicCallback;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * 压缩后的总大小
     */
    public String getByteListSize() {
        return sizeKb(pIcZipList) + "KB";
    }

    private static String sizeKb(List<byte[]> list) {
        long size = 0;
        if (list != null) {
            for (byte[] bytes : list) {
                size += bytes.length;
            }
        }
        // Example: chunks of 500 and 524 bytes give "1.00", and a null list gives "0.00".
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", size / 1024.0);
    }

    /**
     * 选择图片：拍照或相册
     */
    public void selectImg(Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "相册"}, (dialog, which) -> {
                    if (which == 0) {
                        camera(activity);
                    } else {
                        album(activity);
                    }
                })
                .show();
    }

    public void selectAvatar(Activity activity) {
        selectImg(activity);
    }

    private void album(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, SELECT_PICTURE);
    }

    private void camera(Activity activity) {
        // A new timestamped file each time; cameraPath is overwritten, so only the latest
        // capture's path is kept.
        File file = new File(activity.getExternalFilesDir(null), "camera_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        // The authority "picProvider" must match a FileProvider the app declares, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, "picProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes the photo through this URI, so it needs write permission on it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, SELECT_CAMERA);
    }

    public void sendImg(UserMessageVO msg) {
        // The receiver number only goes into the packet; the radio destination is
        // getReceiverBdNumber in sendPacket for every picture.
        send(msg, msg.getReceiverNumber());
    }

    /**
     * 发送给指挥中心的图片，包内卡号为中心号
     */
    public void sendCenterNumImg(UserMessageVO msg) {
        send(msg, "110110110");
    }

    private void send(UserMessageVO msg, String number) {
        // A queued message keeps no number of its own here: next re-derives it from
        // getReceiverNumber when the message's turn comes.
        if (isSend) {
            //正在发送其他图片，排队等待
            msg.setStatus(4);
            msg.update();
            waitList.add(msg);
            return;
        }
        List<byte[]> list = msg.pIcZipList;
        // With nothing to send, it reports 2 at once without taking the slot and returns without
        // calling next.
        if (list == null || list.isEmpty()) {
            msg.setStatus(2);
            msg.update();
            finish(msg, 2);
            return;
        }
        // sendPacket reads getSendPackets as the index of the next chunk, so resetting it to 0
        // makes chunk 0 go first.
        isSend = true;
        userMessage = msg;
        sendList = list;
        carNum = number;
        createTime = String.valueOf(System.currentTimeMillis() / 1000);
        msg.setTotalPackets(list.size());
        msg.setSendPackets(0);
        msg.setPicSize(sizeKb(list));
        msg.setStatus(3);
        msg.update();
        // The first packet goes out at once; only later ones wait for the interval.
        sendPacket();
    }

    /**
     * One shared Runnable so clear can remove the pending packet with removeCallbacks.
     */
    private final Runnable packetRunnable = this::sendPacket;

    private void sendPacket() {
        UserMessageVO msg = userMessage;
        // userMessage is null after the last packet or clear, so a stray run does nothing.
        if (msg == null) {
            return;
        }
        int index = msg.getSendPackets();
        // Packet numbers are 1-based: a 3-chunk picture sends 1/3, 2/3 and 3/3 carrying chunks 0,
        // 1 and 2.
        SendImgDataVO img = new SendImgDataVO(createTime, sendList.size(), index + 1, sendList.get(index));
        SendManager.INSTANCE.sendMsg(msg.getReceiverBdNumber(), 2, ConvertToBdMsgTool.castUserMessageTo0xA9(img, carNum));
        msg.setSendPackets(index + 1);
        // left counts the chunks after this one. With 3 chunks, sendFreq 60 and delaySeconds 5,
        // left is 2 after packet 1, giving 130 seconds remaining.
        int left = sendList.size() - index - 1;
        msg.setRemainingTime(left * interval());
        if (left == 0) {
            msg.setStatus(1);
            msg.update();
            isSend = false;
            userMessage = null;
            finish(msg, 1);
            //图片发完后按频度冷却，结束时继续发送排队的消息
            SendManager.INSTANCE.startNewSentWaitSecTimer(true);
            // Runs after the slot is freed, so the queued picture passes the isSend check and
            // starts at once.
            next();
        } else {
            msg.update();
            // With sendFreq 60 and delaySeconds 5, the next packet goes 65000 ms later.
            handler.postDelayed(packetRunnable, interval() * 1000L);
        }
    }

    private static int interval() {
        // sendFreq -1 is treated as 60 seconds; for example, sendFreq 30 with the default delay
        // gives 35.
        int freq = BeidouBoxParams.sendFreq == -1 ? 60 : BeidouBoxParams.sendFreq;
        return freq + delaySeconds;
    }

    private void next() {
        UserMessageVO msg = waitList.poll();
        if (msg != null) {
            // A queued picture whose receiver number is "110110110" goes back through
            // sendCenterNumImg, so its packets carry that number again.
            if ("110110110".equals(msg.getReceiverNumber())) {
                sendCenterNumImg(msg);
            } else {
                sendImg(msg);
            }
        }
    }

    /**
     * With no callback set, the outcome is visible only in the stored status.
     */
    private void finish(UserMessageVO msg, int state) {
        if (sendPicCallback != null) {
            sendPicCallback.onFinish(msg.id, state);
        }
    }

    /**
     * 停止当前和排队的图片发送，状态改为status
     */
    public void clear(int status) {
        // Removing the pending packet first keeps a timer run from sending after the slot is
        // cleared.
        handler.removeCallbacks(packetRunnable);
        UserMessageVO msg = userMessage;
        isSend = false;
        userMessage = null;
        // Only the current message gets finish; queued ones get the status and an update but no
        // callback.
        if (msg != null) {
            msg.setRemainingTime(0);
            msg.setStatus(status);
            msg.update();
            finish(msg, status);
        }
        // Every queued picture is taken off the queue, so none of them starts later.
        while (!waitList.isEmpty()) {
            UserMessageVO wait = waitList.poll();
            wait.setStatus(status);
            wait.update();
        }
    }

    /**
     * 取消一条排队中的图片
     */
    public void cancelSend(UserMessageVO msg, int status) {
        // Only queued messages are removed. For the message being sent, remove finds nothing and
        // its packet timer keeps running while its status is overwritten.
        waitList.remove(msg);
        msg.setRemainingTime(0);
        msg.setStatus(status);
        msg.update();
    }
}
