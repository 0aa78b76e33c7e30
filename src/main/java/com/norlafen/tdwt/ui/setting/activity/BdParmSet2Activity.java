/*
 * Lets the user pick one of three terminal work modes and edit the position and SOS report
 * intervals. init queues staggered queries on MyHandler, which issues commands through
 * SendManager. Replies arrive as sticky EventBus events on the main thread; they fill the two
 * fields, clear their change flags and set isLocationOpen and isSosOpen. eventChangeWorkMode maps
 * those two flags onto the three icons. Icon clicks pass through SingleClickAspect into the static
 * *Impl methods, which toggle the flags and queue commands. save and the back-press dialog check
 * the fields and send only the edited ones.
 */
package com.norlafen.tdwt.ui.setting.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlafen.aop.singleclick.SingleClick;
import com.norlafen.aop.singleclick.SingleClickAspect;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.ui.common.dialog.CustomDialog;
import com.norlafen.tdwt.util.LogUtils;
import com.norlafen.tdwt.util.SimpleTextWatcher;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DBJXXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DmSxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DwZxxInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDMSHInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDSOSInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTraceInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDDVXInfo;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_bd_parameter_set2)
public class BdParmSet2Activity extends BaseActivity {

    static {
        // Fills positionTjp, sosTjp and awaitTjp once at class load, before any click method
        // passes them to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * The three icons act as a one-of-three selector: eventChangeWorkMode always passes exactly
     * one true value to changeWorkMode.
     */
    @ViewById(R.id.work_mode_position_iv)
    ImageView workModePositionIv;
    @ViewById(R.id.work_mode_sos_iv)
    ImageView workModeSosIv;
    @ViewById(R.id.work_mode_await_iv)
    ImageView workModeAwaitIv;
    /**
     * Position report interval as typed; setPositionArgument accepts 60 to 65535 and sends it only
     * when posChange is set.
     */
    @ViewById(R.id.position_report_et)
    EditText positionReportEt;
    /**
     * SOS report interval; setSosArgument accepts 600 to 65535 and sends it only when
     * sosAfterChange is set.
     */
    @ViewById(R.id.sos_after_et)
    EditText sosAfterEt;
    /**
     * Shows GlobalParams.rdCentreNumber, set in init and again in onResume so a number chosen on
     * another screen appears on return.
     */
    @ViewById(R.id.card_num_tv)
    TextView cardNumTv;

    private final String TAG = "BdParmSet2Activity";
    /**
     * Edit flags raised by the text watchers on any change, including setText from reply events.
     * Those handlers clear the flag right after setText, so only user edits stay marked, and
     * onBackPressed prompts only while a flag is raised.
     */
    boolean posChange = false, sosBeforeChange = false, sosAfterChange = false;
    /**
     * isLocationOpen and isSosOpen mirror the mode as last reported or toggled here; isFirstQuery
     * keeps the first CCPRSInfo reply from toasting or redrawing the icons.
     */
    private boolean isLocationOpen = false, isSosOpen = false, isFirstQuery = true;
    private MyHandler myHandler;
    /**
     * Last position request built by openPosition or setPositionArgument; message 2 sends whatever
     * it holds at delivery time.
     */
    private CCPRSInfo ccprsInfo;

    private static JoinPoint.StaticPart positionTjp;
    private static JoinPoint.StaticPart sosTjp;
    private static JoinPoint.StaticPart awaitTjp;

    /**
     * Maps message codes to BdSend commands: 1 queries location, 4 the mode, 5 SOS; 2 sends
     * ccprsInfo; 6 and 7 call openSOS with 1 and 0; 8 and 9 call setMode. Codes with no case are
     * ignored. Delayed messages let callers space commands apart.
     */
    private class MyHandler extends Handler {
        WeakReference<BdParmSet2Activity> activityWeakReference;

        MyHandler(BdParmSet2Activity tdWtSetActivity) {
            activityWeakReference = new WeakReference<>(tdWtSetActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BdParmSet2Activity activity = activityWeakReference.get();
            switch (msg.what) {
                case 1: {
                    SendManager.INSTANCE.getBdSend().queryLocation();
                    toast("\u52a0\u8f7d\u4e2d");
                    break;
                }
                // ccprsInfo is read when the message is delivered, so a newer request stored
                // during the delay replaces the older one, and two queued messages both send the
                // latest. Nothing is sent while it is null.
                case 2: {
                    if (activityWeakReference.get().ccprsInfo != null) {
                        SendManager.INSTANCE.getBdSend().openLocation(activityWeakReference.get().ccprsInfo);
                    }
                    break;
                }
                case 4: {
                    SendManager.INSTANCE.getBdSend().queryMode();
                    break;
                }
                case 5: {
                    SendManager.INSTANCE.getBdSend().querySOS();
                    break;
                }
                // openSOS queues 6 when turning SOS on and 7 when turning it off; the position and
                // await clicks also reach 7.
                case 6: {
                    SendManager.INSTANCE.getBdSend().openSOS(1);
                    break;
                }
                case 7: {
                    SendManager.INSTANCE.getBdSend().openSOS(0);
                    break;
                }
                // openPosition queues 8 on fd_type terminals when it turns position reporting on
                // and 9 when it turns it off, one second before message 2.
                case 8: {
                    SendManager.INSTANCE.getBdSend().setMode(1, 2);
                    break;
                }
                case 9: {
                    SendManager.INSTANCE.getBdSend().setMode(1, 0);
                    break;
                }
            }

        }
    }

    @Override
    public void init() {
        initMsgRegister();
        cardNumTv.setText(GlobalParams.rdCentreNumber);
        myHandler = new MyHandler(this);
        // The queries go out at 500, 750 and 1500 ms in location, mode, SOS order. With no
        // terminal connected nothing is queried.
        if (BeidouBoxParams.isBoxConnectNormal) {
            myHandler.sendEmptyMessageDelayed(1, 500);   //定位上报查询
            myHandler.sendEmptyMessageDelayed(5, 1500);  //SOS 上报查询
            myHandler.sendEmptyMessageDelayed(4, 750);   //模式查询
        }
        positionReportEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.e("tag", "afterTextChanged: positionReportEt");
                posChange = true;
            }
        });
        sosAfterEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.e("tag", "afterTextChanged: sosAfterEt");
                sosAfterChange = true;
            }
        });
    }

    /**
     * md 3 marks location open and md 2 marks SOS open; any other value clears only
     * isLocationOpen. No branch clears the other flag, and SOS wins in eventChangeWorkMode, so md
     * 0 while isSosOpen is true still leaves the SOS icon selected.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)//工作模式查询
    public void eventBus(BDMSHInfo info) {
        if (info.md == 3) {
            isLocationOpen = true;
            eventChangeWorkMode();
        } else if (info.md == 2) {
            isSosOpen = true;
            eventChangeWorkMode();
        } else {
            isLocationOpen = false;
            eventChangeWorkMode();
        }
    }

    /**
     * 定位上报开关结果
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDTraceInfo.SwitchInfo info) {
        // Only result 0 acts, by flipping isLocationOpen. Example: location false and SOS closed,
        // result 0 arrives, the flag becomes true and the position icon is selected.
        if (info.result == 2) {

        } else if (info.result == 0) {//切换定位上报状态
            if (isLocationOpen) {
                isLocationOpen = false;
                eventChangeWorkMode();
            } else {
                isLocationOpen = true;
                eventChangeWorkMode();
            }
        } else if (info.result == 1) {

        }
    }

    /**
     * 定位上报周期返回
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(DwZxxInfo info) {
        // On fd_type terminals one reportingCycle fills both fields and clears sosAfterChange; on
        // other types only the position field changes. hideLoading runs even for a null event.
        if (info != null) {
            if (SendManager.INSTANCE.getCurrentType() == SendManager.fd_type) {
                positionReportEt.setText(info.reportingCycle);
                sosAfterEt.setText(info.reportingCycle);
                sosAfterChange = false;
            } else {
                positionReportEt.setText(info.reportingCycle);
            }
            posChange = false;
        }
        hideLoading();
    }

    /**
     * 定位信息请求
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDTraceInfo info) {
        // A null event only hides loading; otherwise frequent fills the position field.
        if (info != null) {
            positionReportEt.setText(String.valueOf(info.frequent));
            posChange = false;
        }
        hideLoading();
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(CCPRSInfo info) {
        // Location counts as open only when neither reserved_domain nor messages_number is "0".
        // openPosition's "3"/"1" request reads as open and its "0"/"0" request as closed. On the
        // first reply the flag is set silently without redrawing; later replies toast and redraw.
        positionReportEt.setText(info.acquisition_frequency);
        posChange = false;
        if (!"0".equals(info.reserved_domain) && !"0".equals(info.messages_number)) {
            isLocationOpen = true;
            if (!isFirstQuery) toast("\u5df2\u8fdb\u5165\u4f4d\u7f6e\u4e0a\u62a5\u6a21\u5f0f");
        } else {
            isLocationOpen = false;
        }
        if (!isFirstQuery) eventChangeWorkMode();
        isFirstQuery = false;
        hideLoading();
    }

    /**
     * SOS上报频度返回
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDSOSInfo info) {
        // Fills the SOS field from frequent; the mode flags are untouched.
        sosAfterEt.setText(String.valueOf(info.frequent));
        sosAfterChange = false;
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)//SOS工作模式返回
    public void eventBus(BDDVXInfo info) {
        // md 1 opens SOS, any other value closes it. isLocationOpen is kept, so closing SOS here
        // shows the position icon if location was open.
        if (info.md == 1) {
            isSosOpen = true;
            eventChangeWorkMode();
        } else {
            isSosOpen = false;
            eventChangeWorkMode();
        }
    }

    /**
     * 工作模式返回
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(DmSxxInfo info) {
        // mode "1" means SOS only and "2" location only. Any other string, null included, turns
        // both off, which selects the await icon.
        if (info != null) {
            if ("1".equals(info.mode)) {
                isSosOpen = true;
                isLocationOpen = false;
                eventChangeWorkMode();
            } else if ("2".equals(info.mode)) {
                isSosOpen = false;
                isLocationOpen = true;
                eventChangeWorkMode();
            } else {
                isSosOpen = false;
                isLocationOpen = false;
                eventChangeWorkMode();
            }
        }
        hideLoading();
    }

    /**
     * SOS上报周期返回
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(DBJXXInfo info) {
        // A null event only hides loading; otherwise reportingCycle fills the SOS field.
        if (info != null) {
            sosAfterEt.setText(String.valueOf(info.reportingCycle));
            sosAfterChange = false;
        }
        hideLoading();
    }

    /**
     * SOS报警模式状态查询
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDSOSInfo.SwitchInfo info) {
        // Results 0 and 2 mean SOS mode: location is cleared, SOS set and a toast shown. Any other
        // result clears only isSosOpen, so location keeps its last value.
        Log.e(TAG, "SOS\u6a21\u5f0f\u72b6\u6001: " + info.result);
        if (info.result == 0 || info.result == 2) {
            isLocationOpen = false;
            isSosOpen = true;
            eventChangeWorkMode();
            toast("\u8fdb\u5165SOS\u62a5\u8b66\u6a21\u5f0f");
        } else {
            isSosOpen = false;
            eventChangeWorkMode();
        }

    }


    @Click(R.id.bluetooth_name_rl)
    void bluetoothNameRL() {
        Intent intent = new Intent();
        intent.setClass(this, BluetoothNameSetActivity_.class);
        startActivity(intent);
    }

    /**
     * 平台频道: the centre number shown here is chosen on the channel screen, and shown again
     * on return.
     */
    void cardNumTv() {
        startActivity(new Intent(this, ChannelSetActivity_.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        cardNumTv.setText(GlobalParams.rdCentreNumber);
    }

    @Click(R.id.rnss_set_rl)
    void rnssSetRL() {
        Intent intent = new Intent();
        intent.setClass(this, RnssFrequencyActivity_.class);
        startActivity(intent);
    }


    /**
     * Static so the closure can call it with the activity from its state. Without a connected
     * terminal it only toasts. An open SOS mode is closed first: on xy_type terminals message 7
     * goes out at once, on other types only the flag is cleared. openPosition then toggles
     * location.
     */
    static final void workModePositionIvImpl(BdParmSet2Activity activity, JoinPoint joinPoint) {
        if (!BeidouBoxParams.isBoxConnectNormal) {
            activity.toast(activity.getString(R.string.please_connect_the_terminal_first));
            return;
        }
        if (activity.isSosOpen) {
            if (SendManager.INSTANCE.getCurrentType() == SendManager.xy_type) {
                activity.myHandler.sendEmptyMessage(7);
            }
            activity.isSosOpen = false;
        }
        activity.openPosition();
    }

    // 点击经由 SingleClickAspect 防重复后再执行 workModePositionIvImpl
    @SingleClick(3000)
    @Click(R.id.work_mode_position_iv)
    void workModePositionIv() {
        // Builds a JoinPoint with this activity as both this and target, wraps it with the
        // activity in a PositionClosure and hands it to SingleClickAspect.aroundJoinPoint, which
        // reaches workModePositionIvImpl only if it proceeds. rethrow passes any Throwable back
        // out unchanged.
        try {
            JoinPoint joinPoint = Factory.makeJP(positionTjp, this, this);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundJoinPoint(new BdParmSet2Activity$PositionClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Toggles location and builds the matching request: turning off writes "0" and "0", turning on
     * writes "3" and "1". On fd_type terminals setMode goes out after 1000 ms and the request
     * after 2000 ms. The icons are redrawn at once from the new flag.
     */
    void openPosition() {
        ccprsInfo = new CCPRSInfo();
        ccprsInfo.receiving_address = GlobalParams.rdCentreNumber;
        ccprsInfo.acquisition_frequency = positionReportEt.getText().toString();
        if (isLocationOpen) {
            ccprsInfo.reserved_domain = "0";
            ccprsInfo.messages_number = "0";
            if (SendManager.INSTANCE.getCurrentType() == SendManager.fd_type) {
                myHandler.sendEmptyMessageDelayed(9, 1000);
            }
            isLocationOpen = false;
        } else {
            ccprsInfo.reserved_domain = "3";
            ccprsInfo.messages_number = "1";
            if (SendManager.INSTANCE.getCurrentType() == SendManager.fd_type) {
                myHandler.sendEmptyMessageDelayed(8, 1000);
            }
            isLocationOpen = true;
        }
        myHandler.sendEmptyMessageDelayed(2, 2000);
        eventChangeWorkMode();
    }

    /**
     * Empty text, a value under 60 or a value over 65535 toasts and returns false, so "45" fails
     * and "120" passes.
     */
    private boolean setPositionArgument() {
        String frequency = positionReportEt.getText().toString();
        if (TextUtils.isEmpty(frequency)) {
            toast("\u8bf7\u8bbe\u7f6e\u4f4d\u7f6e\u4e0a\u62a5\u9891\u5ea6");
            return false;
        } else if (Long.parseLong(frequency) < 60) {
            toast("\u4e0a\u62a5\u9891\u5ea6\u6700\u4f4e\u9700\u8981\u8bbe\u7f6e60\u79d2");
            return false;
        } else if (Long.parseLong(frequency) > 65535) {
            toast("\u4e0a\u62a5\u9891\u5ea6\u4e0d\u80fd\u8d85\u8fc765535\u79d2");
            return false;
        }
        // A valid but unedited interval counts as success without sending anything.
        if (!posChange) {
            return true;
        }
        // Unlike openPosition, this keeps the current mode and only carries the new interval: an
        // open location state still sends "3" and "1". Message 2 goes out after 300 ms.
        ccprsInfo = new CCPRSInfo();
        ccprsInfo.receiving_address = GlobalParams.rdCentreNumber;
        ccprsInfo.acquisition_frequency = positionReportEt.getText().toString();
        if (isLocationOpen) {
            ccprsInfo.reserved_domain = "3";
            ccprsInfo.messages_number = "1";
        } else {
            ccprsInfo.reserved_domain = "0";
            ccprsInfo.messages_number = "0";
        }
        myHandler.sendEmptyMessageDelayed(2, 300);
        return true;
    }

    /**
     * Static so SosClosure can call it. When a terminal is connected, openSOS toggles SOS from the
     * current flag.
     */
    static final void workModeSosIvImpl(BdParmSet2Activity activity, JoinPoint joinPoint) {
        if (!BeidouBoxParams.isBoxConnectNormal) {
            activity.toast(activity.getString(R.string.please_connect_the_terminal_first));
            return;
        }
        activity.openSOS();
    }

    @SingleClick(3000)
    @Click(R.id.work_mode_sos_iv)
    void workModeSosIv() {
        // Same wiring as the position click, with sosTjp and SosClosure leading to
        // workModeSosIvImpl.
        try {
            JoinPoint joinPoint = Factory.makeJP(sosTjp, this, this);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundJoinPoint(new BdParmSet2Activity$SosClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Sends without delay: message 7 if SOS is open, 6 if not. It then flips isSosOpen and redraws
     * the icons before any reply arrives.
     */
    void openSOS() {
        if (isSosOpen) {
            myHandler.sendEmptyMessage(7);
            isSosOpen = false;
        } else {
            myHandler.sendEmptyMessage(6);
            isSosOpen = true;
        }
        eventChangeWorkMode();
    }

    /**
     * Accepts 600 to 65535, so "300" fails and "900" passes. A valid unedited value returns true
     * without sending.
     */
    boolean setSosArgument() {
        String text = sosAfterEt.getText().toString();
        if (TextUtils.isEmpty(text)) {
            toast("\u8bf7\u8bbe\u7f6e\u62a5\u8b66\u9891\u5ea6");
            return false;
        } else if (Long.parseLong(text) < 600) {
            toast("\u4e0a\u62a5\u9891\u5ea6\u6700\u4f4e\u9700\u8981\u8bbe\u7f6e600\u79d2");
            return false;
        } else if (Long.parseLong(text) > 65535) {
            toast("\u4e0a\u62a5\u9891\u5ea6\u4e0d\u80fd\u8d85\u8fc765535\u79d2");
            return false;
        }
        if (!sosAfterChange) {
            return true;
        }
        // Sends directly through SendManager rather than through MyHandler.
        SendManager.INSTANCE.getBdSend().setSOS(GlobalParams.rdCentreNumber, text, "sos");
        return true;
    }

    /**
     * Both flags are forced true so that openSOS takes its closing branch and sends 7, and
     * openPosition takes its off branch with "0"/"0" and, on fd_type, message 9. Both flags end
     * false, so the await icon is selected.
     */
    static final void workModeAwaitIvImpl(BdParmSet2Activity activity, JoinPoint joinPoint) {
        if (!BeidouBoxParams.isBoxConnectNormal) {
            activity.toast(activity.getString(R.string.please_connect_the_terminal_first));
            return;
        }
        activity.isSosOpen = true;
        activity.isLocationOpen = true;
        activity.openSOS();
        activity.openPosition();
    }

    @SingleClick(3000)
    @Click(R.id.work_mode_await_iv)
    void workModeAwaitIv() {
        // Same wiring as the other clicks, with awaitTjp and AwaitClosure leading to
        // workModeAwaitIvImpl.
        try {
            JoinPoint joinPoint = Factory.makeJP(awaitTjp, this, this);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundJoinPoint(new BdParmSet2Activity$AwaitClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    void setAwaitArgument() {
    }

    void changeWorkMode(boolean P, boolean S, boolean W) {
        workModePositionIv.setSelected(P);
        workModeSosIv.setSelected(S);
        workModeAwaitIv.setSelected(W);
    }

    /**
     * SOS takes precedence: with both flags true the SOS icon is selected. Location alone selects
     * the position icon, and neither selects await.
     */
    private void eventChangeWorkMode() {
        LogUtils.e("TAG", "eventChangeWorkMode: isLocationOpen== " + isLocationOpen);
        LogUtils.e("TAG", "eventChangeWorkMode: isSosOpen  == " + isSosOpen);
        if (!isSosOpen && !isLocationOpen) {
            changeWorkMode(false, false, true);
        } else if (isSosOpen) {
            changeWorkMode(false, true, false);
        } else if (isLocationOpen) {
            changeWorkMode(true, false, false);
        } else {
            changeWorkMode(false, false, true);
        }
    }

    /**
     * 保存.
     */
    @Click(R.id.save_tv)
    void save() {
        // Checks run in order and stop at the first failure, so an invalid position interval keeps
        // the SOS interval from being checked or sent. Each part sends only if its field was
        // edited.
        if (!BeidouBoxParams.isBoxConnectNormal) {
            toast(getString(R.string.please_connect_the_terminal_first));
            return;
        }
        if (!setPositionArgument()) {
            return;
        }
        if (sosBeforeChange) {
            toast("\u4fdd\u5b58\u6210\u529f");
        }
        if (!setSosArgument()) {
            return;
        }
        toast("\u4fdd\u5b58\u6210\u529f");
    }

    @Override
    public void onBackPressed() {
        // Prompts only when a terminal is connected and an edit flag is set. The callback saves
        // each edited part and clears its flag; a failed check returns with the flags kept. The
        // callback never finishes the screen, so a later back press with no flags set does.
        if (BeidouBoxParams.isBoxConnectNormal && (posChange || sosBeforeChange || sosAfterChange)) {
            new CustomDialog(BdParmSet2Activity.this, "\u662f\u5426\u4fdd\u5b58\u4fee\u6539", 2, (dialog, charSequence, which) -> {
                dialog.dismiss();
                if (posChange) {
                    if (!setPositionArgument()) return;
                    posChange = false;
                }
                if (sosAfterChange) {
                    if (!setSosArgument()) return;
                    sosAfterChange = false;
                }
                toast("\u4fdd\u5b58\u6210\u529f");
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending MyHandler message, delayed queries and commands included, so none of
        // them runs after destruction.
        super.onDestroy();
        if (myHandler != null)
            myHandler.removeCallbacksAndMessages(null);
    }

    @Click(R.id.layout_back)
    void headLeft() {
        onBackPressed();
    }

    //region private
    private static void initJoinPoints() {
        Factory factory = new Factory("BdParmSet2Activity.java", BdParmSet2Activity.class);
        positionTjp = factory.makeSJP("method-execution", factory.makeMethodSig("0", "workModePositionIv", "com.norlafen.tdwt.ui.setting.activity.BdParmSet2Activity", "", "", "", "void"), 484);
        sosTjp = factory.makeSJP("method-execution", factory.makeMethodSig("0", "workModeSosIv", "com.norlafen.tdwt.ui.setting.activity.BdParmSet2Activity", "", "", "", "void"), 573);
        awaitTjp = factory.makeSJP("method-execution", factory.makeMethodSig("0", "workModeAwaitIv", "com.norlafen.tdwt.ui.setting.activity.BdParmSet2Activity", "", "", "", "void"), 623);
    }

    // 将受检异常原样抛出，无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
    //endregion
}
