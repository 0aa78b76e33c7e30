/*
 * Screen that reads and writes the box's RDSS and RNSS work-mode values. init asks for the current
 * mode when the box is connected, and two sticky EventBus subscribers fill the two fields from
 * whichever kind of reply arrives. implementBtn checks the input first: RDSS must be "0" or "1"
 * and RNSS an integer from 0 to rnssMax. For the fd_type sender it then sends two setWordMode
 * calls, the second one delayed 500 ms through adapterHandler; for other senders it makes one call
 * carrying both values.
 */
package com.norlafen.tdwt.ui.setting.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.SendManager;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDMDXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DpWxxInfo;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作模式设置
 */
public class WorkModeActivity extends BaseActivity {

    /**
     * Inclusive upper bound for RNSS: 3 is accepted and 4 is rejected.
     */
    private int rnssMax = 3;

    @Override
    public void init() {
        initMsgRegister();
        title.setText("工作模式设置");
        // The query goes out only while connected, and its reply comes back through the
        // subscribers below.
        if(BeidouBoxParams.isBoxConnectNormal)
            Objects.requireNonNull(SendManager.INSTANCE.getBdSend()).queryWordMode();
    }

    /**
     * Because the subscription is sticky, the last BDMDXInfo posted is delivered on registration,
     * so the fields may fill from an earlier reply. MAIN delivery makes the setText calls below
     * run on the UI thread.
     */
    @Subscribe(priority = 1,sticky = true,threadMode = ThreadMode.MAIN)
    public void eventBus(BDMDXInfo bdWorkMode){
        rdssET.setText(bdWorkMode.rdss);
        rnssET.setText(bdWorkMode.rnss);
        toast("加载成功！");
    }

    @Subscribe(priority = 1,sticky = true,threadMode = ThreadMode.MAIN)
    public void eventBus(DpWxxInfo dpWxxInfo){
        rdssET.setText(dpWxxInfo.RNSSProtocol);
        rnssET.setText(dpWxxInfo.RDSSProtocol);
        toast("加载成功！");
    }

    void headLeft() {
        finish();
    }

    TextView title;

    EditText rdssET;

    EditText rnssET;

    Button implementBtn;

    void implementBtn(){
        if(!BeidouBoxParams.isBoxConnectNormal){
            toast("请先连接设备");
            return;
        }
        String rdssStr = getTextStr(rdssET);
        // Requires an exact match, so for example "2" or "01" is rejected.
        if(!"1".equals(rdssStr) && !"0".equals(rdssStr)){
            toast("请输入正确的RDSS使能值");
            return;
        }
        String rnssStr = getTextStr(rnssET);
        // An empty field gets its own message; other text that is not a number is caught by the
        // parse below.
        if("".equals(rnssStr)){
            toast("请输入RNSS使能值");
            return;
        }
        int rnssCode;
        try {
            rnssCode = Integer.parseInt(rnssStr);
        } catch (NumberFormatException e) {
            toast("请输入正确的RNSS使能值");
            return;
        }
        // Example: "5" parses to 5, and since 3 < 5 it is rejected; "-1" fails the first test.
        if(rnssCode < 0 || rnssMax < rnssCode){
            toast("请输入正确的RNSS使能值");
            return;
        }
        if(SendManager.INSTANCE.getCurrentType() == SendManager.fd_type){
            // parseInt cannot throw here because rdssStr has already been checked to be "0" or
            // "1".
            SendManager.INSTANCE.getBdSend().setWordMode(1, Integer.parseInt(rdssStr));

            // The RNSS value is sent separately after a short delay
            Message message = new Message();
            // Marks the message so handleMessage can recognise the delayed RNSS send.
            message.what = 1;
            message.arg1 = rnssCode;
            adapterHandler.sendMessageDelayed(message, 500);
        }else{
            SendManager.INSTANCE.getBdSend().setWordMode(Integer.parseInt(rdssStr), rnssCode);
        }
        // The toast shows before the delayed RNSS send has run.
        toast("已发送!");
    }

    /**
     * Created without an explicit Looper, so it uses the Looper of the thread that constructs the
     * activity.
     */
    private final Handler adapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // Sends the RNSS code with the same leading 1 that the first call used.
                SendManager.INSTANCE.getBdSend().setWordMode(1, msg.arg1);
            }
        }
    };
}
