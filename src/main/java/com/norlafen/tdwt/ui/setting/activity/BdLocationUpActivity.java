/*
 * Android screen that reads and toggles the Beidou box's position reporting. Commands go out
 * through SendManager's bdSend, and replies come back as sticky EventBus events on the main
 * thread; each reply fills the center number, frequency and sampling fields and sets the start
 * button. isOpen holds the reporting state as the replies report it, and startBtn reads it to
 * choose between sending close or open parameters. adapterHandler queues the outgoing commands
 * with delays. A one-second Timer keeps the button disabled with a countdown while a send or image
 * send is in progress.
 */
package com.norlafen.tdwt.ui.setting.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.base.ImgSendManager;
import com.norlafen.tdwt.base.view.BaseSpinner;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.SendManager;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DmSxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DwZxxInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDMSHInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTraceInfo;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BdLocationUpActivity extends BaseActivity {


    TextView title;
    EditText centerNumber;
    EditText frequencyET;
    Spinner samplingNumberSp;
    TextView startBtn;
    TextView frequencyTipsTV;
    RelativeLayout samplingNumberRL;
    View samplingNumberView;

    //true则表示打开上报
    private boolean isOpen = false;
    //true则表示第一次进入页面
    private boolean isInit = true;

    BaseSpinner baseSpinner;

    private TimerTask task;
    private Timer timer;

    Drawable ovaBlueDrawable;
    Drawable ovaRedDrawable;
    Drawable ovaGrayDrawable;

    /**
     * Creates a new Timer whose task fires after one second and then every second. The task runs
     * on the timer's own thread, so it only posts REFRESH_STATUS_CODE to handler, which does the
     * UI work on the main thread.
     */
    void startTime(){
        // 初始化定时器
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

    @Override
    public void init() {
        initMsgRegister();
        title.setText("位置上报参数设置");
        baseSpinner = new BaseSpinner(this);
        // Selects the sampling spinner entry with key "0" until a CCPRSInfo reply supplies the
        // real messages_number.
        baseSpinner.initSprinnerByKey(samplingNumberSp, R.array.sampling_number, R.array.sampling_number, "0");
        ovaBlueDrawable = getResources().getDrawable(R.drawable.ova_light_blue_bg);
        ovaRedDrawable = getResources().getDrawable(R.drawable.ova_red_bg2);
        ovaGrayDrawable = getResources().getDrawable(R.drawable.ova_gray_bg);

        frequencyTipsTV.setText(MessageFormat.format("{0}秒", BeidouBoxParams.sendFreq));

        // 如果此时正在发报，则开启倒计时
        if (SendManager.sentWaitSec > 1 || ImgSendManager.getInstance().isSend()) {
            // initData runs after this, so the button first shows its normal state, and the first
            // tick one second later replaces it with the countdown.
            startTime();
        }

        // 显示保存的状态
        initData();
    }

    void headLeft() {
        finish();
    }

    /**
     * When the box is connected, this re-arms isInit so the next BDMSHInfo sets the button again.
     * It then queues queryLocation at once and queryMode 500 ms later, and the replies arrive as
     * the CCPRSInfo and DmSxxInfo events below. When the box is not connected, the button is
     * grayed and no queries are sent.
     */
    public void initData() {
        // 根据北斗连接状态设置按钮
        if (BeidouBoxParams.isBoxConnectNormal) {
            startBtn.setClickable(true);
            startBtn.setText("启动");
            startBtn.setBackground(ovaBlueDrawable);
            isInit = true;
            // 要发送查询末次位置上报的信息报告设置
            adapterHandler.sendEmptyMessage(1);
            // 查询当前模式
            adapterHandler.sendEmptyMessageDelayed(4, 500);
        } else {
            startBtn.setClickable(false);
            startBtn.setText("未连接");
            startBtn.setBackground(ovaGrayDrawable);

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 2)
    public void eventBus(BDMSHInfo bdmshInfo) {
        // Only the first BDMSHInfo after each initData sets the button. Because the event is
        // sticky, this can be the last one posted before the page opened. md 3 means reporting is
        // open.
        if (!isInit) {
            return;
        }

        // 已打开了上报
        if (bdmshInfo.md == 3) {
            isOpen = true;

            startBtn.setClickable(true);
            startBtn.setText("关闭");
            startBtn.setBackground(ovaRedDrawable);
        } else {
            isOpen = false;

            startBtn.setClickable(true);
            startBtn.setText("启动");
            startBtn.setBackground(ovaBlueDrawable);

        }

        isInit = false;
    }

    /**
     * Fills the fields from trace info and hides the sampling row, which also makes startBtn skip
     * its sampling-count check. The null check guards the field update, but hideLoading always
     * runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void eventBus(BDTraceInfo traceInfo) {
        if (traceInfo != null) {
            centerNumber.setText(String.valueOf(traceInfo.centerNumber));
            frequencyET.setText(String.valueOf(traceInfo.frequent));
            samplingNumberRL.setVisibility(View.GONE);
            samplingNumberView.setVisibility(View.GONE);
        }
        hideLoading();
    }


    /**
     * Result 0 is treated as success and flips the button to the opposite of isOpen; for example,
     * a close request while open ends in the blue "启动" state. Results 1 to 3 only warn and leave
     * the state alone. Any other result only hides loading.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void eventBus(BDTraceInfo.SwitchInfo traceInfo) {
        if (traceInfo.result == 2) {
            showWarnDialog("系统已工作在极限追踪模式");
        } else if (traceInfo.result == 0) {
            if (isOpen) {
                setOldButton();
            } else {
                setActivatedButton();
            }
        } else if (traceInfo.result == 1) {
            showWarnDialog("无上报中心号码");
        } else if (traceInfo.result == 3) {
            showWarnDialog("未读取到北斗卡，极限追踪无法工作");
        }
        hideLoading();
    }

    /**
     * Idle state: reporting off, and the button offers to start it.
     */
    public void setOldButton() {
        isOpen = false;

        startBtn.setClickable(true);
        startBtn.setText("启动");
        startBtn.setBackground(ovaBlueDrawable);
    }
    /**
     * Active state: reporting on, and the button offers to close it.
     */
    public void setActivatedButton() {

        isOpen = true;

        startBtn.setClickable(true);
        startBtn.setText("关闭");
        startBtn.setBackground(ovaRedDrawable);
    }

    // 已打开或关闭上报，上报信息查询
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void eventBus(com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo ccprsInfo) {
        // reserved_domain 保留域，0：关闭
        // messages_number 关闭上报时候为0
        // 频率
        frequencyET.setText(ccprsInfo.acquisition_frequency);
        // 中心号码
        centerNumber.setText(ccprsInfo.receiving_address);

        // Selects the spinner entry whose key equals the reported messages_number.
        baseSpinner.initSprinnerByKey(samplingNumberSp, R.array.sampling_number, R.array.sampling_number, ccprsInfo.messages_number);
        // For example, reserved_domain "3" with messages_number "5" counts as open and shows the
        // red "关闭" button, while either field being "0" counts as closed.
        if ("0".equals(ccprsInfo.reserved_domain) || "0".equals(ccprsInfo.messages_number)) {
            isOpen = false;
            startBtn.setClickable(true);
            startBtn.setText("启动");
            startBtn.setBackground(ovaBlueDrawable);
        } else {
            isOpen = true;

            startBtn.setClickable(true);
            startBtn.setText("关闭");
            startBtn.setBackground(ovaRedDrawable);
        }

        hideLoading();
    }

    // 极限追踪查询
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void eventBus(DmSxxInfo sxxInfo) {
        if (sxxInfo != null) {
            // 模式为2时表示已开启
            if ("2".equals(sxxInfo.mode)) {
                setActivatedButton();
            } else {
                setOldButton();
            }
        }
        hideLoading();
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void eventBus(DwZxxInfo dwZxxInfo) {
        if (dwZxxInfo != null) {
            centerNumber.setText(dwZxxInfo.centerNumber);
            frequencyET.setText(dwZxxInfo.reportingCycle);
            samplingNumberRL.setVisibility(View.GONE);
            samplingNumberView.setVisibility(View.GONE);
        }
        hideLoading();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 2)
    public void eventBus(String message) {
        // A connection error reruns initData, which, with the box disconnected, grays out the
        // button. Any other string is ignored.
        if ("onConnectError".equals(message)) {
            initData();
        }
    }



    /**
     * Validates in order: center number, frequency, then the sampling count, which is checked only
     * while its row is visible. The method does not change isOpen itself; the state flips later,
     * when a SwitchInfo result 0 or a CCPRSInfo reply arrives, and the loading indicator stays up
     * until one of the reply handlers hides it.
     */
    void startBtn() {
        // 校验上报中心号码和采样频度
        String centerNumberStr = getTextStr(centerNumber);
        if ("".equals(centerNumberStr)) {
            toast("请输入中心号码!");
            return;
        }

        String frequencyStr = getTextStr(frequencyET);
        if ("".equals(frequencyStr)) {
            toast("请输入采样频度!");
            return;
        }
        String samplingNumber = baseSpinner.getSpinnerValue(samplingNumberSp);
        // A visible row set to "0" is rejected, because sending messages_number "0" would be read
        // back as reporting closed.
        if (samplingNumberRL.getVisibility() == View.VISIBLE && "0".equals(samplingNumber)) {
            toast("采样个数为0则关闭上报功能!");
            return;
        }
        showLoading("加载中");
        com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo ccprsInfo = new com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo();
        ccprsInfo.receiving_address = centerNumberStr;
        ccprsInfo.acquisition_frequency = frequencyStr;

        // 如果已打开，则关闭
        if (isOpen) {
            ccprsInfo.reserved_domain = "0";
            ccprsInfo.messages_number = "0";

            SendManager.INSTANCE.getBdSend().openLocation(ccprsInfo);
            adapterHandler.sendEmptyMessageDelayed(3, 1000);
        } else {
            ccprsInfo.reserved_domain = "3";
            ccprsInfo.messages_number = samplingNumber;

            SendManager.INSTANCE.getBdSend().openLocation(ccprsInfo);
            adapterHandler.sendEmptyMessageDelayed(2, 500);
        }


    }

    // 循环1秒的定义
    public static final int REFRESH_STATUS_CODE = 0x0005;
    // 主线程Handler
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The null check makes ticks that were already queued return early once a previous
            // tick or onDestroy has cancelled the timer.
            if (msg.what == REFRESH_STATUS_CODE) {
                if (timer == null) {
                    return;
                }
                // 如果倒计时结束，并且没有短报文未发完，则执行停止定时器，并重新设置最初的显示
                if (SendManager.sentWaitSec <= 0 && !ImgSendManager.getInstance().isSend()) {
                    timer.cancel();
                    timer = null;
                    initData();
                }
                // 否则，不断设置禁用，并更新倒计时
                else {
                    startBtn.setClickable(false);
                    // Shows the remaining wait in seconds, for example "12s".
                    startBtn.setText(SendManager.sentWaitSec + "s");
                    startBtn.setBackground(ovaGrayDrawable);
                }
            }

        }
    };


    /**
     * Codes 1 and 4 are the queries sent by initData. Codes 2 and 3 are the mode changes sent
     * after opening and closing in startBtn. A mode value of 2 corresponds to the mode "2" that
     * the DmSxxInfo handler treats as active. Any other code does nothing.
     */
    private final Handler adapterHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 查询当前末次上报信息参数
                case 1:
                    SendManager.INSTANCE.getBdSend().queryLocation();
                    break;
                // 设置模式
                case 2:
                    SendManager.INSTANCE.getBdSend().setMode(1, 2);
                    break;
                // 设置模式
                case 3:
                    SendManager.INSTANCE.getBdSend().setMode(1, 0);
                    break;
                case 4:
                    SendManager.INSTANCE.getBdSend().queryMode();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, and setting timer to null makes any tick still queued on
        // handler return without touching the views.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
