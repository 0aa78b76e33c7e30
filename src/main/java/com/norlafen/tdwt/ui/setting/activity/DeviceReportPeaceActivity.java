/*
 * Settings screen for OK mode reporting, where the user enters a center number and message
 * content. The start button sends setOK, then one second later an openOK switch. The switch value
 * depends on whether the button currently shows the mode as open. setBtnBG keeps the button in one
 * of three states (offline, closed, open) and mirrors it in isOpen. When connected, initData
 * queries the OK settings and, 500 ms later, the mode. Sticky EventBus events then fill the fields
 * and the button. While SendManager has a send wait pending or ImgSendManager is sending, a
 * one-second Timer posts to handler, which shows a gray countdown until the wait ends, then calls
 * initData.
 */
package com.norlafen.tdwt.ui.setting.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.base.ImgSendManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.SendManager;
import com.gallafen.bdsdk2021.entity.terminalone.BDMSHInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDOKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDSOSInfo;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_device_report_peace)
public class DeviceReportPeaceActivity extends BaseActivity {
    @ViewById
    EditText centerNumber, safeContentET;

    @ViewById
    TextView startBtn;
    @ViewById
    TextView title,frequencyTipsTV;
    /**
     * What code for the handler's countdown tick messages.
     */
    public static final int REFRESH_STATUS_CODE = 5;
    Drawable ovaBlueDrawable;
    Drawable ovaRedDrawable;
    Drawable ovaGrayDrawable;
    private Timer timer;
    private TimerTask task;
    /**
     * Mirrors the button: true only after setBtnBG("2"). startBtn and adapterHandler read it to
     * choose the switch value.
     */
    private boolean isOpen = false;

    public static final String btn_type_0 = "0";//不在线
    public static final String btn_type_1 = "1";//关闭
    public static final String btn_type_2 = "2";//开启
    /**
     * Set to true by initData, so that only the next BDMSHInfo mode report sets the button.
     */
    private boolean isInit = true;

    //更新开关状态
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // A tick already queued when the timer is cancelled can still arrive. The null
                // check ignores it.
                case REFRESH_STATUS_CODE:
                    if (timer == null){
                        break;
                    }
                    // The countdown ends only when the wait is at or below zero and no image is
                    // sending. Otherwise the button stays gray and unclickable and shows the
                    // seconds left, so a wait of 7 shows "7s".
                    if (SendManager.sentWaitSec <= 0 && !ImgSendManager.getInstance().isSend()){
                        timer.cancel();
                        timer = null ;
                        initData();
                    }else {
                        startBtn.setClickable(false);
                        String str= SendManager.sentWaitSec+ "s";
                        startBtn.setText(str);
                        startBtn.setBackground(ovaGrayDrawable);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts a message. handler then
     * updates the views on the thread it was created with. The first tick comes after 1000 ms,
     * then one every 1000 ms.
     */
    void startTime() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = REFRESH_STATUS_CODE;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 1000, 1000);
    }
    @AfterViews
    @Override
    public void init() {
        initMsgRegister();
        title.setText("OK报平安设置");
        // Loaded before initData runs at the end of init, because setBtnBG needs these drawables.
        ovaBlueDrawable = getResources().getDrawable(R.drawable.ova_light_blue_bg);
        ovaRedDrawable = getResources().getDrawable(R.drawable.ova_red_bg2);
        ovaGrayDrawable = getResources().getDrawable(R.drawable.ova_gray_bg);

        frequencyTipsTV.setText(MessageFormat.format("{0}秒",BeidouBoxParams.sendFreq));


        // Starts the countdown only when a send wait or an image send is under way. initData below
        // still runs, and the next tick turns the button gray.
        if (SendManager.sentWaitSec > 1 || ImgSendManager.getInstance().isSend()){
            startTime();
        }

        initData();
    }



    public void initData(){
        // When connected, the button first shows closed. Queries follow: msg 2 asks for the OK
        // settings now, and msg 1 asks for the mode 500 ms later. The BDMSHInfo reply then sets
        // the real state.
        if (BeidouBoxParams.isBoxConnectNormal){
            setBtnBG(btn_type_1);
            isInit = true;
            adapterHandler.sendEmptyMessage(2);
            adapterHandler.sendEmptyMessageDelayed(1,500);
        }else {
            setBtnBG(btn_type_0);
        }
    }

    @Click
    void headLeft() {
        this.finish();
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDOKInfo info) {
        // Fills both fields from the device's saved OK settings.
        centerNumber.setText(String.valueOf(info.centerNumber));
        safeContentET.setText(info.content);
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDSOSInfo info){
        // An SOS reply fills the center number only when SendManager's current type is xy_type.
        if (SendManager.INSTANCE.getCurrentType() == SendManager.xy_type){
            centerNumber.setText(String.valueOf(info.centerNumber));
        }

    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDMSHInfo info){
        // Only the first mode report after each initData sets the button. After that it follows
        // SwitchInfo results.
        if (!isInit){
            return;
        }
        // md equal to 8 shows the button as open; any other md shows it as closed.
        if (info.md == 8){
            setBtnBG(btn_type_2);
        }else {
            setBtnBG(btn_type_1);
        }
        isInit = false;
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDOKInfo.SwitchInfo info){
        // Result 0 means the switch was accepted, so the button flips from its state before the
        // send. Results 1, 2 and 3 each show a warning, and any other value is ignored.
        if (info.result == 0 ){
            if (isOpen){
                setBtnBG(btn_type_1);
            }else {
                setBtnBG(btn_type_2);
            }
        }else if (info.result == 2 ){
            showWarnDialog("系统已工作在OK模式！");
        }else if (info.result == 3 ){
            showWarnDialog("未读取到北斗卡,OK模式无法工作！");
        } else if (info.result == 1){
            showWarnDialog("无上报中心号码！");
        }

    }


    /**
     * Message codes: 1 queries the mode, 2 queries the OK settings, 3 sends the on/off switch.
     */
    private Handler adapterHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SendManager.INSTANCE.getBdSend().queryMode();
                    break;
                case 3:
                    // When the mode is open, openOK(0) is sent; otherwise openOK(1). Either way
                    // the loading shown by startBtn is hidden here.
                    if (isOpen){
                        SendManager.INSTANCE.getBdSend().openOK( 0);
                    }else {
                        SendManager.INSTANCE.getBdSend().openOK( 1);
                    }
                    hideLoading();
                    break;
                case 2:
                    SendManager.INSTANCE.getBdSend().queryOK();
                    break;
                default:
                    break;
            }
        }
    };




    @Click
    void startBtn() {
        //需要发送到OK模式中心号码
        String centerNumberStr = getTextStr(centerNumber);
        // Both fields must be non-empty before anything is sent.
        if ("".equals(centerNumberStr)) {
            toast("请输入中心号码!");
            return;
        }
        String safeContStr = getTextStr(safeContentET);
        if ("".equals(safeContStr)) {
            toast("请输入平安内容!");
            return;
        }
        showLoading("发送中");
        // Settings go first. The switch command follows 1000 ms later via msg 3, and the loading
        // overlay stays up until then.
        SendManager.INSTANCE.getBdSend().setOK( centerNumberStr, safeContStr);
        adapterHandler.sendEmptyMessageDelayed(3, 1000);
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(String info){
        // Any other string event is ignored. After a connection error, initData shows the button
        // offline if the box is no longer connected.
        if ("onConnectError".equals(info)){
            initData();
        }
    }

    //改变button的状态
    public void setBtnBG(String type) {
        // Types other than "1" and "2", including null, fall to the offline state, which clears
        // isOpen and disables the button.
        if (btn_type_1.equals(type)) {
            isOpen = false;
            startBtn.setClickable(true);
            startBtn.setText("启动");
            startBtn.setTag(type);
            startBtn.setBackground(ovaBlueDrawable);

        } else if (btn_type_2.equals(type)) {
            isOpen = true;
            startBtn.setClickable(true);
            startBtn.setText("关闭");
            startBtn.setTag(type);
            startBtn.setBackground(ovaRedDrawable);

        } else {
            isOpen = false;
            startBtn.setClickable(false);
            startBtn.setTag(type);
            startBtn.setText("未连接");
            startBtn.setBackground(ovaGrayDrawable);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from being posted to handler once the activity is gone.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }



}
