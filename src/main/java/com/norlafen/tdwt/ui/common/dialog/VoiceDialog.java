/*
 * Push-to-talk recording dialog. A finger press starts PCM recording to a new file, and dragging
 * up more than 250 pixels marks the take for cancelling. On release, the file is either deleted or
 * its path is handed to an OnCloseListener. The AudioRecordUtil singleton reports each chunk's
 * byte count through onReceive, which adds up the total and posts to MyHandler. The handler
 * updates the seconds label and delivers the file once the byte limit is reached. voiceDelivered
 * keeps one recording from reaching the listener twice, whether it ends at the limit or on
 * release.
 */
package com.norlafen.tdwt.ui.common.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.norlafen.compression.ZDCompression;
import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.AuthManger;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.ui.setting.activity.AuthInfoActivity_;
import com.norlafen.tdwt.util.AudioRecordUtil;
import com.norlafen.tdwt.util.DateUtils;
import com.norlafen.tdwt.util.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 *  voiceDialog
 */
public class VoiceDialog extends Dialog implements AudioRecordUtil.AudioInterface{
    /**
     * Created in onCreate and bound to that thread's looper. It carries progress messages from
     * sendHandlerMsg.
     */
    private MyHandler myHandler;
    /**
     * Static, holding the dialog only through a WeakReference, so queued messages do not keep the
     * dialog strongly reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<VoiceDialog> popWeakReference;

        MyHandler(VoiceDialog popupWindow) {
            popWeakReference = new WeakReference<>(popupWindow);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            VoiceDialog dialog = popWeakReference.get();
            // 16000 字节对应一秒录音
            int seconds=dialog.currentByteLen / 16000;
            dialog.secondsTv.setVisibility(seconds>0?View.VISIBLE:View.GONE);
            if (seconds>0)
            dialog.secondsTv.setText(String.format("%d秒",seconds));
            // A what of 2 means the byte limit was hit. The flag makes only the first such message
            // deliver the file.
            if (msg.what == 2 && !dialog.voiceDelivered){
                dialog.voiceDelivered = true;
                dialog.listener.onClick(dialog,dialog.audioFilePath);
            }
        }
    }
    public LinearLayout voiceBtnBg;
    /**麦克风动画背景*/
    public LinearLayout microphoneBg;
    /**麦克风动画*/
    public ImageView voiceAnim;
    public AnimationDrawable anim;
    /**录音秒数*/
    public TextView secondsTv;
    public String audioFilePath;
    //按下手指位置
    private float y1=0;
    //松开手指位置
    private float y2=0;
    //麦克风发送背景
    public Drawable sendBg;
    //麦克风取消发送背景
    public Drawable cancelSendingBg;
    /** 当前发送语音字节长度 */
    private int currentByteLen = 0;
    /** 当前录音文件是否已交给监听器 */
    private boolean voiceDelivered = false;
    /** 最大发送语音字节长度 */
    private int totalByteLen = 16000*15;
    public Context mContext;
    public OnCloseListener listener;

    public VoiceDialog(Context context, OnCloseListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        this.cancelSendingBg= ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.cancel_sending_bg,null);
        this.sendBg= ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.recording_progress_bg,null);
        // 16000*15 is 240000 bytes, which is 15 seconds of recording.
        initMaxSeconds();
    }

    @Override
    public void onReceive(int len) {
        // Called by AudioRecordUtil once onCreate has registered this dialog. Each chunk re-checks
        // the limit through sendHandlerMsg.
        currentByteLen += len;
        sendHandlerMsg();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice);
        setCanceledOnTouchOutside(false);
        // The later calls win, so both an outside touch and the back key cancel this dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // 获取dialog对象
        Window dialogWindow = getWindow();
        // 放在底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 设置背景透明
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置宽度属性
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myHandler = new MyHandler(this);
        // Overwrites the singleton's callback, so only the most recently created dialog receives
        // byte counts.
        AudioRecordUtil.getInstance().audioInterface = this;
    }

    /**设置最大语音发送长度*/
    public void initMaxSeconds(){
        totalByteLen = 16000*15;
    }
    private void initView() {
        voiceBtnBg = findViewById(R.id.voiceBtnBg);
        microphoneBg = findViewById(R.id.microphoneBg);
        secondsTv = findViewById(R.id.secondsTv);
        secondsTv.setText("");
        voiceAnim = findViewById(R.id.voiceAnim);
        // The cast requires voiceAnim's background to be an AnimationDrawable.
        anim = (AnimationDrawable) voiceAnim.getBackground();
        anim.start();
    }

    /**开始录制*/
    public void startRecord() {
        // The date serial names the new .pcm file. Resetting voiceDelivered lets this take be
        // delivered.
        String path = DateUtils.INSTANCE.getDateShortSerial();
        audioFilePath = FileUtil.getAudioPcmFile() + path + ".pcm";
        voiceDelivered = false;
        AudioRecordUtil.getInstance().init();
        AudioRecordUtil.getInstance().startPCM(audioFilePath);
    }

    /**结束录制*/
    public void stopRecord(){
        AudioRecordUtil.getInstance().stop();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the count so the next take is timed from zero. Clearing the handler's queue keeps
        // a pending limit message from delivering after dismissal.
        currentByteLen = 0;
        if (anim!=null&&anim.isRunning()){
            anim.stop();
        }
        myHandler.removeCallbacksAndMessages(null);
    }

    /**对话框触摸事件响应*/
    public void dialogTouch(MotionEvent event) {
        // Y grows downward, so y1 - y2 > 250 means an upward drag. For example, down at 900 and up
        // at 600 gives 300, which cancels.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            y1 = event.getY();
            startRecord();
        }
        else if (action == MotionEvent.ACTION_UP){
            y2 = event.getY();
            stopRecord();
            if (y1 - y2 > 250) {
                microphoneBg.setBackground(sendBg);
                //删除本地文件
                File file=new File(audioFilePath);
                if (file.exists()){
                    file.delete();
                }
                dismiss();
            } else if (!voiceDelivered) {
                voiceDelivered = true;
                listener.onClick(this,audioFilePath);
            }
        } else if (action == MotionEvent.ACTION_MOVE){
            y2 = event.getY();
            if (y1 - y2 > 250) {
                // The background previews what releasing at this position will do.
                microphoneBg.setBackground(cancelSendingBg);
            } else {
                microphoneBg.setBackground(sendBg);
            }
        }
    }

    /** 发送消息 */
    public void sendHandlerMsg() {
        Message message = new Message();
        // Without a normal box connection, the limit becomes the offline maximum. It stays that
        // way until initMaxSeconds is called again.
        if (!BeidouBoxParams.isBoxConnectNormal){
            totalByteLen = BeidouBoxParams.getOfflineMaxByteLen();
        }
        if (currentByteLen < totalByteLen) {
            message.what = 1;
        } else{
            // Recording stops at the limit and the handler delivers the file. Later chunks still
            // post a what of 2, but voiceDelivered blocks a second delivery.
            message.what = 2;
            stopRecord();
        }
        myHandler.sendMessage(message);
    }

    public interface OnCloseListener{
        /**返回对话框和录音文件路径*/
        public void onClick(Dialog dialog, String filePathName);
    }

    /**是否可以发送语音*/
    public void isSendVoice(Activity activity) {
        // True means permission had to be requested, so the dialog is not shown this time and the
        // user must try again after granting.
        if (checkPermissionInActivity(activity))
            return;
        if (!AuthManger.getAuthManger().isVoiceOnline()) {
            // Offline licence info is split on commas into a count, a start time and an end time.
            String vOffInfo = ZDCompression.getInstance().getVOffInfo();
            if ("".equals(vOffInfo) || vOffInfo == null) {
                MainApp.Companion.getInstance().showMsg("库未初始化!");
                return;
            }
            String[] split = vOffInfo.split(",");
            int totalNum = Integer.parseInt(split[0]);
            String startTime = split[1];
            String endTime = split[2];
            String currentTime = DateUtils.INSTANCE.getDateLongSerial();
            int endCompare = DateUtils.INSTANCE.dataContrast(currentTime, endTime);
            int startCompare = DateUtils.INSTANCE.dataContrast(currentTime, startTime);
            // An end comparison of -1 or 0, or a count of zero or less, sends the user to the
            // authorisation screen. A start comparison of 1 reports that the window has not begun.
            if (endCompare == -1 || endCompare == 0 || totalNum <= 0) {
                MainApp.Companion.getInstance().showMsg("语音库已过期,请授权");
                activity.startActivity(new Intent(activity, AuthInfoActivity_.class));
                return;
            } else if (startCompare == 1) {
                MainApp.Companion.getInstance().showMsg("语音库授权有效时间未开始!");
                return;
            }
        }
        if (BeidouBoxParams.isBoxConnectNormal){
            // The card level is only checked while the box connection is normal.
            if (3 > BeidouBoxParams.cardType){
                MainApp.Companion.getInstance().showMsg("请选择3级卡及以上发语音!");
                return;
            }
        }
        show();
    }

    /**判断录音权限,是否允许访问*/
    public boolean checkPermissionInActivity(Activity activity){
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)){
            // Request code 5 comes back in the activity's permission-result callback.
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.RECORD_AUDIO},5);
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the views can only be looked up
        // afterwards. initView repeats the lookup and restarts the animation on every show.
        super.show();
        initView();
    }
}
