/*
 * Configures the SOS alarm of a connected Beidou box and switches it on or off. init registers for
 * events, loads the button drawables and shows the send frequency, then initData queries the SOS
 * settings and the mode through MyHandler. Replies arrive as sticky EventBus events on the main
 * thread; they fill the fields and set the start button. startBtn validates the input and sends
 * setSOS, and 1.5 s later handler message 3 switches SOS depending on isOpen. While a previous
 * send is still waiting, a one-second Timer keeps the button greyed with a countdown until it can
 * be restored.
 */
package com.norlafen.tdwt.ui.setting.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.base.ImgSendManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.SendManager;
import com.gallafen.bdsdk2021.entity.extensionterminal.DBJXXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DmSxxInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDMSHInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDSOSInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDDVXInfo;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BdDeviceSendSosActivity extends BaseActivity {
    EditText frequencyET;
    LinearLayout sosContentLL;
    EditText centerNumber;
    EditText sosContentET;
    TextView startBtn;
    TextView frequencyTipsTV;
    TextView title;

    Drawable ovaBlueDrawable;
    Drawable ovaRedDrawable;
    Drawable ovaGrayDrawable;


    /**
     * Mirrors the button: true after setActivatedButton, false after setOldButton. Message 3 reads
     * it to pick the openSOS argument.
     */
    private boolean isOpen = false;
    /**
     * Set back to true only by initData.
     */
    private boolean isInit = true;

    /**
     * Dispatches 1 to query the mode, 2 to query SOS settings, 3 to switch SOS and hide loading,
     * and 5 for a countdown tick; the activity is held weakly.
     */
    private static class MyHandler extends Handler {

        WeakReference<BdDeviceSendSosActivity> activityWeakReference;

        MyHandler(BdDeviceSendSosActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            BdDeviceSendSosActivity activity = activityWeakReference.get();
            switch (msg.what) {
                case 1:
                    SendManager.INSTANCE.getBdSend().queryMode();
                    break;

                case 2:
                    SendManager.INSTANCE.getBdSend().querySOS();
                    break;

                case 3:
                    // openSOS(0) is sent when the button shows active and openSOS(1) otherwise.
                    // This case does not touch the button; a SwitchInfo reply does.
                    if (activity.isOpen) {
                        SendManager.INSTANCE.getBdSend().openSOS(0);
                    } else {
                        SendManager.INSTANCE.getBdSend().openSOS(1);
                    }
                    activity.hideLoading();
                    break;

                case REFRESH_STATUS_CODE:
                    // Ticks already queued when the timer was cancelled are dropped here.
                    if (activity.timer == null) {
                        break;
                    }
                    // While sentWaitSec is positive or an image send is running, the button stays
                    // disabled and shows the seconds, e.g. 7s. Once both clear, the timer stops
                    // and initData restores the button.
                    if (SendManager.sentWaitSec > 0 || ImgSendManager.getInstance().isSend()) {
                        activity.startBtn.setClickable(false);
                        activity.startBtn.setText(SendManager.sentWaitSec + "s");
                        activity.startBtn.setBackground(activity.ovaGrayDrawable);
                    } else {
                        activity.timer.cancel();
                        activity.timer = null;
                        activity.initData();
                    }
                    break;
            }
        }
    }

    /**
     * Message code for the countdown ticks posted by startTime's TimerTask.
     */
    public static final int REFRESH_STATUS_CODE = 5;

    private Timer timer;

    private TimerTask task;

    private MyHandler myHandler;

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts a message and the views are
     * updated on myHandler's thread. The first tick comes after 1 s, then one every second.
     */
    void startTime() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = REFRESH_STATUS_CODE;
                myHandler.sendMessage(message);
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void init() {
        initMsgRegister();
        title.setText("SOS设置");
        ovaBlueDrawable = getResources().getDrawable(R.drawable.ova_light_blue_bg);
        ovaRedDrawable = getResources().getDrawable(R.drawable.ova_red_bg2);
        ovaGrayDrawable = getResources().getDrawable(R.drawable.ova_gray_bg);

    String sendFreqTips = MessageFormat.format("{0}秒", BeidouBoxParams.sendFreq);
        frequencyTipsTV.setText(sendFreqTips);

        // Must exist before startTime and initData, because both post to it.
        myHandler = new MyHandler(this);
        // The countdown starts only when more than 1 s is left or an image send is running; with
        // exactly 1 s left, initData draws the enabled button at once.
        if (SendManager.sentWaitSec > 1 || ImgSendManager.getInstance().isSend()) {
            startTime();
        }

        initData();
    }

    /**
     * When connected, enables the button, rearms isInit, and asks for the SOS settings now and the
     * mode 500 ms later. Otherwise shows the disabled not-connected state.
     */
    public void initData() {

        if (BeidouBoxParams.isBoxConnectNormal) {
            startBtn.setClickable(true);
            startBtn.setText("启动");
            startBtn.setBackground(ovaBlueDrawable);
            isInit = true;
            myHandler.sendEmptyMessage(2);
            myHandler.sendEmptyMessageDelayed(1, 500);
        } else {
            startBtn.setClickable(false);
            startBtn.setText("未连接");
            startBtn.setBackground(ovaGrayDrawable);
        }
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDSOSInfo bdsosInfo) {
        // Showing the content row also makes startBtn require non-empty alarm content.
        frequencyET.setText(String.valueOf(bdsosInfo.frequent));
        centerNumber.setText(String.valueOf(bdsosInfo.centerNumber));
        sosContentET.setText(bdsosInfo.content);
        sosContentLL.setVisibility(View.VISIBLE);

    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDDVXInfo bddvxInfo) {
        // Here md 1 means active.
        if (bddvxInfo.md == 1) {
            setActivatedButton();
        } else {
            setOldButton();
        }
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(DmSxxInfo dmSxxInfo) {
        // Loading is hidden even for a null event.
        if (dmSxxInfo != null) {
            if ("1".equals(dmSxxInfo.mode)) {
                setActivatedButton();
            } else {
                setOldButton();
            }
        }
        hideLoading();
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(DBJXXInfo dbjxxInfo) {
        if (dbjxxInfo != null) {
            centerNumber.setText(dbjxxInfo.centerNumber);
            sosContentET.setText(dbjxxInfo.content);
            frequencyET.setText(dbjxxInfo.reportingCycle);
            sosContentLL.setVisibility(View.VISIBLE);
        }
        hideLoading();
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(String string) {
        // Only the connect-error string is acted on; setStartBtnStatus rechecks the connection.
        if ("onConnectError".equals(string)) {
            setStartBtnStatus();
        }
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDSOSInfo.SwitchInfo switchInfo) {
        // Result 0 means the switch succeeded, so the button flips from its current isOpen state.
        // Results 1 to 3 show warnings, and any other value is ignored.
        if (switchInfo.result == 0) {
            if (isOpen) {
                setOldButton();
            } else {
                setActivatedButton();
            }
        } else if (switchInfo.result == 1) {
            showWarnDialog("无上报中心号码,进入SOS失败！");
        } else if (switchInfo.result == 2) {
            showWarnDialog("系统已工作在SOS模式");
        } else if (switchInfo.result == 3) {
            showWarnDialog("未读取到北斗卡，SOS无法工作");
        }
    }

    /**
     * Only the first mode reply after each initData sets the button, and isInit ignores later ones. Here md == 2 means
     * active, while BDDVXInfo uses md == 1.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDMSHInfo bdmshInfo) {
        if (isInit) {
            if (bdmshInfo.md == 2) {
                setActivatedButton();
            } else {
                setOldButton();
            }
            isInit = false;
        }

    }


    /**
     * Unlike initData, this neither rearms isInit nor queries the mode, so the button keeps the
     * start text until a later event sets it.
     */
    public void setStartBtnStatus() {
        if (BeidouBoxParams.isBoxConnectNormal) {
            startBtn.setClickable(true);
            startBtn.setText("启动");
            startBtn.setBackground(ovaBlueDrawable);
            myHandler.sendEmptyMessage(2);
        } else {
            startBtn.setClickable(false);
            startBtn.setText("未连接");
            startBtn.setBackground(ovaGrayDrawable);
        }
    }

    public void setOldButton() {
        isOpen = false;
        startBtn.setClickable(true);
        startBtn.setText("启动");
        startBtn.setBackground(ovaBlueDrawable);
    }

    public void setActivatedButton() {
        isOpen = true;
        startBtn.setClickable(true);
        startBtn.setText("已启动");
        startBtn.setBackground(ovaRedDrawable);
    }

    /**
     * Checks run in order (connection, content, center number, frequency) and stop at the first
     * failure. Content is required only while the content row is visible; otherwise an empty
     * string is sent.
     */
    void startBtn() {
        if (!BeidouBoxParams.isBoxConnectNormal) {
            toast("请连接设备!");
            return;
        }

    String sosContent = getTextStr(sosContentET);
        if (sosContentLL.getVisibility() == View.VISIBLE && "".equals(sosContent)) {
            toast("请输入报警内容");
            return;
        }

    String centerNumberStr = getTextStr(centerNumber);
        if ("".equals(centerNumberStr)) {
            toast("请输入中心号码!");
            return;
        }

    String frequencyStr = getTextStr(frequencyET);
        if ("".equals(frequencyStr)) {
            toast("请输入报警频度!");
            return;
        }
        showLoading("发送中");
        // The settings go first, and the switch follows 1.5 s later as message 3, which also hides
        // the loading shown here.
        SendManager.INSTANCE.getBdSend().setSOS(centerNumberStr, frequencyStr, sosContent);
        myHandler.sendEmptyMessageDelayed(3, 1500);
    }


    void headLeft() {
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the timer and clearing all handler messages also drops any pending switch or
        // query, so leaving within 1.5 s of startBtn sends no openSOS.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Restarts the countdown when the button is still disabled, so the next tick either updates the
     * seconds or restores the button.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (timer == null && !startBtn.isClickable()) {
            startTime();
        }
    }

}
