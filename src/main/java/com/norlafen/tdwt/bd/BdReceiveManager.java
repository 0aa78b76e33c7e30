/*
 * Receives parsed terminal messages and Bluetooth link events from the SDK callbacks, keeps the
 * shared box state in BeidouBoxParams up to date, stores received messages and box records, and
 * re-posts most results on EventBus for UI subscribers. One instance registers itself in init with
 * TerminalReceiveManager and BluetoothManage, so the SDK calls back into it. Several callbacks
 * repackage their data as another info type and call the matching handler: card info goes to
 * onBDSXXInfo, send feedback to onFKInfo, incoming text to onTXInfo, and signal levels to
 * onBDSnrInfo. Version replies pick a box type and start the BLE sender through initBle.
 */
package com.norlafen.tdwt.bd;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.eventbus.PicSendStatus;
import com.norlafen.tdwt.ui.common.vo.BDBoxVO;
import com.norlafen.tdwt.ui.common.vo.BDBoxVO_Table;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.ui.common.vo.ResultNumberVo;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.util.AppUtil;
import com.norlafen.tdwt.util.FileUtil;
import com.norlafen.tdwt.util.FileUtils;
import com.norlafen.tdwt.util.LogUtils;
import com.norlafen.tdwt.util.ObservableUtils;
import com.norlafen.tdwt.util.other.BeeAndVibrateManager;
import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.bluetooth.BluetoothManageInterface;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDBTXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDCEXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDMDXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDRNXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDUGXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDYPXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DBJXXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DbBxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DdLxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DlYxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DmSxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DpWxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DwZxxInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDFKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDGLInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDICInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDMSHInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDOKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDPWInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDSOSInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTraceInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDVRInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDIMEIInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDLxxInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDMsgInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSNXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSXXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDVXXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDZXXInfo;
import com.gallafen.bdsdk2021.entity.terminalthreeofficial.BdFkiInfo;
import com.gallafen.bdsdk2021.entity.terminalthreeofficial.BdIcpInfo;
import com.gallafen.bdsdk2021.entity.terminalthreeofficial.BdPwiInfo;
import com.gallafen.bdsdk2021.entity.terminalthreeofficial.BdTciInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BCKLTInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BCWAAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDADXInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDALFInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDALMInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDDVXInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDDWRInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDECTInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGLLInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGLSInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSVInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDHZRInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDICZInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDTXTInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDVTGInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDWAXInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDZDAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDZDXInfo;
import com.gallafen.bdsdk2021.terminal.TerminalReceiveManager;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BdReceiveManager implements TerminalListener2_1, BluetoothManageInterface {

    /**
     * Single shared instance, created on the first getInstance call; init and the repackaging
     * callbacks use it as the listener and as the target of their calls.
     */
    private static BdReceiveManager bdManager;
    private final String TAG = "BdReceiveManager";
    /**
     * Set through setBlueToothInterface; onScanningResult and onConnectSucceed call it directly,
     * so it must be set before Bluetooth events arrive.
     */
    private BlueToothInterface mBlueToothInterface;
    /**
     * Segment size in bytes for outgoing text, chosen by initSendSize from
     * BeidouBoxParams.cardType; it stays 0 until the first card-info message has been handled.
     */
    public int send_size = 0;
    /**
     * Per-level segment limits for card levels 1 to 4; LEVEL_FIVE is also used for any level
     * outside 1 to 4.
     */
    public static final int LEVEL_ONE_MAX_TEXT_SIZE = 40;
    public static final int LEVEL_TWO_MAX_TEXT_SIZE = 115;
    public static final int LEVEL_THREE_MAX_TEXT_SIZE = 260;
    public static final int LEVEL_FOUR_MAX_TEXT_SIZE = 550;
    public static final int LEVEL_FIVE_MAX_TEXT_SIZE = 980;

    /**
     * 测试指令日志打印
     */
    public String logPath;


    /**
     * Resolves the log file path once; onAllInstructions and onTXInfo append to it.
     */
    private BdReceiveManager() {
        logPath = FileUtil.getLogFile();
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static BdReceiveManager getInstance() {
        if (null == bdManager) {
            bdManager = new BdReceiveManager();
        }
        return bdManager;
    }

    /**
     * Enables the SDK parsers for each protocol family and registers an extra DdLxxInfo receiver
     * before attaching this object as the listener for both terminal messages and Bluetooth
     * events; context is passed only to BluetoothManage.
     */
    public void init(Context context) {
        DdLxxInfo ddLxxInfo = new DdLxxInfo();
        TerminalReceiveManager.getInstance().initTerminalTwo();
        TerminalReceiveManager.getInstance().initTerminalThree();
        TerminalReceiveManager.getInstance().initExtensionTerminal();
        TerminalReceiveManager.getInstance().initTerminalThreeOfficial();
        TerminalReceiveManager.getInstance().insertReceiveMsg(ddLxxInfo);
        // bdManager is the same object as this, because getInstance is the only way to get an
        // instance.
        TerminalReceiveManager.getInstance().setTerminalListener(bdManager);
        BluetoothManage.getInstance().init(context, bdManager);
    }
    @Override
    public void onZDXInfo(BDZDXInfo bdzdxInfo) {
        if (null != bdzdxInfo) {
            BeidouBoxParams.kwh = Integer.parseInt(bdzdxInfo.batteryPower);
            if (Integer.parseInt(bdzdxInfo.iCCardLevel) == 0) {
                BeidouBoxParams.cardType = 5;
            } else {
                BeidouBoxParams.cardType = Integer.parseInt(bdzdxInfo.iCCardLevel);
            }

            // Must run after cardType is assigned, because initSendSize reads it.
            initSendSize();
            BeidouBoxParams.userCardNumber = bdzdxInfo.number;
            // Frequency is raised to at least 60: 1 becomes 2 and then 60, 30 becomes 60, and 90
            // stays 90.
            BeidouBoxParams.sendFreq = Integer.parseInt(bdzdxInfo.serviceFrequency);
            if (BeidouBoxParams.sendFreq == 1) {
                BeidouBoxParams.sendFreq++;
            }
            if (BeidouBoxParams.sendFreq < 60) {
                BeidouBoxParams.sendFreq = 60;
            }

            // Runs after userCardNumber is set, so the saved box record carries the new card
            // number.
            updateBoxVO();
            EventBus.getDefault().post(bdzdxInfo);
            Log.e(TAG, "onZDXInfo，解析设备信息: " + BeidouBoxParams.userCardNumber + "/" + BeidouBoxParams.sendFreq + "/" + BeidouBoxParams.cardType + "/" + BeidouBoxParams.kwh);
        }
    }

    @Override
    public void onALFInfo(BDALFInfo bdalfInfo) {
    }

    /**
     * Like the other pass-through handlers, posts the parsed object on EventBus only when it is
     * non-null; subscribers receive it by its type.
     */
    @Override
    public void onALMInfo(BDALMInfo bdalmInfo) {
        if (null != bdalmInfo) {
            EventBus.getDefault().post(bdalmInfo);
        }
    }

    @Override
    public void onZDAInfo(BDZDAInfo bdzdaInfo) {
        if (null != bdzdaInfo) {
            EventBus.getDefault().post(bdzdaInfo);
        }
    }

    @Override
    public void onBDADXInfo(BDADXInfo bdadxInfo) {
        if (null != bdadxInfo) {
            EventBus.getDefault().post(bdadxInfo);
        }
    }

    @Override
    public void onBDBTXInfo(BDBTXInfo bdbtxInfo) {
        if (null != bdbtxInfo) {
            EventBus.getDefault().post(bdbtxInfo);
        }
    }

    @Override
    public void onBDCEXInfo(BDCEXInfo bdcexInfo) {
    }

    @Override
    public void onBDIMEIInfo(BDIMEIInfo bdimeiInfo) {
    }

    @Override
    public void onBDLXXInfo(BDLxxInfo bdLxxInfo) {

    }

    @Override
    public void onBDMDXInfo(BDMDXInfo bdmdxInfo) {
        if (null != bdmdxInfo) {
            EventBus.getDefault().post(bdmdxInfo);
        }
    }

    @Override
    public void onBDPRXInfo(CCPRSInfo ccprsInfo) {
        if (null != ccprsInfo) {
            EventBus.getDefault().post(ccprsInfo);
        }
    }

    @Override
    public void onBDRNXInfo(BDRNXInfo drrnxInfo) {
        if (null != drrnxInfo) {
            EventBus.getDefault().post(drrnxInfo);
        }
    }

    @Override
    public void onBDSNXInfo(BDSNXInfo bdsnxInfo) {

    }

    @Override
    public void onBDUGXInfo(BDUGXInfo bdugxInfo) {
    }

    @Override
    public void onBDVXXInfo(BDVXXInfo bdvxxInfo) {

    }

    @Override
    public void onBDYPXInfo(BDYPXInfo bdypxInfo) {
        if (null != bdypxInfo) {
            EventBus.getDefault().post(bdypxInfo);
        }

    }

    @Override
    public void onBDZXXInfo(BDZXXInfo bdzxxInfo) {

    }

    /**
     * Scales each level by 10 into the shared BDSnrInfo.obj and sends it through onBDSnrInfo; any
     * exception, including a null argument, is logged and dropped, so no event is posted for that
     * message.
     */
    @Override
    public void onBSIInfo(BDGLInfo bdGlInfo) {
        try {
            LogUtils.e(BdReceiveManager.class.getSimpleName(), "onReceiveBDBSITwo: ");
            // Example: a raw level of 3 is stored as 30.
            BDSnrInfo.obj.s1 = bdGlInfo.s1 * 10;
            BDSnrInfo.obj.s2 = bdGlInfo.s2 * 10;
            BDSnrInfo.obj.s3 = bdGlInfo.s3 * 10;
            BDSnrInfo.obj.s4 = bdGlInfo.s4 * 10;
            BDSnrInfo.obj.s5 = bdGlInfo.s5 * 10;
            BDSnrInfo.obj.s6 = bdGlInfo.s6 * 10;
            BDSnrInfo.obj.s7 = bdGlInfo.s7 * 10;
            BDSnrInfo.obj.s8 = bdGlInfo.s8 * 10;
            BDSnrInfo.obj.s9 = bdGlInfo.s9 * 10;
            BDSnrInfo.obj.s10 = bdGlInfo.s10 * 10;
            BDSnrInfo.obj.s11 = bdGlInfo.s1 * 10;
            BDSnrInfo.obj.s12 = bdGlInfo.s2 * 10;
            BDSnrInfo.obj.s13 = bdGlInfo.s3 * 10;
            BDSnrInfo.obj.s14 = bdGlInfo.s4 * 10;
            BDSnrInfo.obj.s15 = bdGlInfo.s5 * 10;
            BDSnrInfo.obj.s16 = bdGlInfo.s6 * 10;
            BDSnrInfo.obj.s17 = bdGlInfo.s7 * 10;
            BDSnrInfo.obj.s18 = bdGlInfo.s8 * 10;
            BDSnrInfo.obj.s19 = bdGlInfo.s9 * 10;
            BDSnrInfo.obj.s20 = bdGlInfo.s10 * 10;
            BDSnrInfo.obj.s21 = bdGlInfo.s1 * 10;

            // The same static object is posted every time, so subscribers hold a reference that
            // later messages overwrite.
            bdManager.onBDSnrInfo(BDSnrInfo.obj);

        } catch (Exception e) {
            LogUtils.e(BdReceiveManager.class.getSimpleName(), "BDBSI: 解析错误" + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void onGGAInfo(BDGGAInfo bdggaInfo) {
        if (null != bdggaInfo) {
            EventBus.getDefault().post(bdggaInfo);
        }

    }

    @Override
    public void onGLLInfo(BDGLLInfo bdgllInfo) {
    }

    @Override
    public void onGLSInfo(BDGLSInfo bdglsInfo) {
    }

    @Override
    public void onGSAInfo(BDGSAInfo bdgsaInfo) {
    }

    @Override
    public void onGSVInfo(BDGSVInfo bdgsvInfo) {
        if (null != bdgsvInfo) {
            EventBus.getDefault().post(bdgsvInfo);
        }
    }

    @Override
    public void onHZRInfo(BDHZRInfo bdhzrInfo) {
    }

    @Override
    public void onICZInfo(BDICZInfo bdiczInfo) {
    }

    @Override
    public void onRMDInfo(BDRMCInfo bdrmcInfo) {
        if (null != bdrmcInfo) {
            EventBus.getDefault().post(bdrmcInfo);
        }
    }

    @Override
    public void onTXTInfo(BDTXTInfo bdtxtInfo) {
    }

    @Override
    public void onVTGInfo(BDVTGInfo bdvtgInfo) {
    }

    @Override
    public void onWAAInfo(BCWAAInfo bcwaaInfo) {
    }

    @Override
    public void onWAXInfo(BDWAXInfo bdwaxInfo) {
    }

    @Override
    public void onDWRInfo(BDDWRInfo bcddwInfo) {
    }

    @Override
    public void onECTInfo(BDECTInfo bdectInfo) {
    }

    @Override
    public void onKLTInfo(BCKLTInfo bcklTInfo) {

    }

    /**
     * Single posting point for signal levels coming from onBSIInfo and onBdPwiInfo.
     */
    @Override
    public void onBDSnrInfo(BDSnrInfo snrInfo) {
        EventBus.getDefault().post(snrInfo);
    }

    /**
     * Applies send feedback to whatever SendManager has pending. A pending single message takes
     * precedence. Otherwise a non-empty pending list is used, and when neither exists the reply is
     * treated as belonging to a picture group.
     */
    @Override
    public void onFKInfo(BDFKInfo bdfkInfo1) {
        if (null != bdfkInfo1) {
            UserMessageVO msg = SendManager.INSTANCE.getLastMsg();
            List<UserMessageVO> okSosMsgList = SendManager.INSTANCE.getLastMsgList();

            // Used only by the list branch: it starts at 2 and becomes 1 for any state other than
            // "N", so "Y" and unexpected values both count as success there.
            int msg_status =2;
            if(null!=msg){
                Log.i("BdReceiveManager", "onFKInfo: 普通消息");
                // A state other than "Y" or "N" leaves the message status unchanged, but the
                // message is still saved and a result is still posted.
                if (("Y").equals(bdfkInfo1.state)) {
                    msg.setStatus(1);
                    MainApp.Companion.getInstance().showMsg("发送成功");
                } else if (("N").equals(bdfkInfo1.state)) {
                    // Only a failure clears SendManager.sentWaitSec; a success leaves it
                    // unchanged.
                    SendManager.sentWaitSec = 0;
                    msg.setStatus(2);
                    MainApp.Companion.getInstance().showMsg("发送失败");
                }
                msg.update();
                SendManager.INSTANCE.setLastMsg(msg);
                // Carries receiver number, status and row id, so a subscriber can find and update
                // the matching message entry.
                ResultNumberVo returnVo = new ResultNumberVo();
                returnVo.setNumber(msg.getReceiverNumber());
                returnVo.setStatus(msg.getStatus());
                returnVo.setPos(msg.id);
                EventBus.getDefault().post(returnVo);
                // Clearing the pending message means the next feedback is handled by the list or
                // picture branch unless a new message is set.
                SendManager.INSTANCE.setLastMsg(null);
            } else if (okSosMsgList.size() > 0) {
                Log.i("BdReceiveManager", "onFKInfo: ok/sos");
                if (!("N").equals(bdfkInfo1.state)) {
                        msg_status = 1;
                }
                for (UserMessageVO sosMsg : okSosMsgList) {
                    if(sosMsg.getIoType()==5){

                    }
                    // Every pending message in the list gets the same status from this single
                    // feedback.
                    sosMsg.setStatus(msg_status);
                    sosMsg.update();
                }
                if (("Y").equals(bdfkInfo1.state)) {
                    MainApp.Companion.getInstance().showMsg("位置已上报");
                } else if (("N").equals(bdfkInfo1.state)) {
                    SendManager.sentWaitSec = 0;
                    MainApp.Companion.getInstance().showMsg("位置上报失败");
                }
                SendManager.INSTANCE.getLastMsgList().clear();
            } else {//这里是组图的返回
                // Unlike the other branches, any state other than "Y" counts as failure here, and
                // sentWaitSec is not cleared.
                if (("Y").equals(bdfkInfo1.state)) {
                    MainApp.Companion.getInstance().showMsg("位置已上报");
                } else {
                    MainApp.Companion.getInstance().showMsg("位置上报失败");
                }
                // PicSendStatus is posted with no data; its arrival is the only signal sent to
                // subscribers.
                EventBus.getDefault().post(new PicSendStatus());
            }

        }
    }

    @Override
    public void onMXXInfo(BDMsgInfo bdMsgInfo) {
        BDTXInfo bdtxInfo = new BDTXInfo();
        bdtxInfo.messageType = Integer.parseInt(bdMsgInfo.getMessage_form());
        bdtxInfo.content = bdMsgInfo.getContent();
        bdtxInfo.fromNumber = Integer.parseInt(bdMsgInfo.getFromCardNumber());
        bdManager.onTXInfo(bdtxInfo);
    }

    @Override
    public void onBDSXXInfo(BDSXXInfo bdSxxInfo) {
        if (null != bdSxxInfo) {
            BeidouBoxParams.cardType = Integer.parseInt(bdSxxInfo.cardType);
            if (BeidouBoxParams.cardType == 0) {
                BeidouBoxParams.cardType = 5;
            }
            initSendSize();
            BeidouBoxParams.userCardNumber = bdSxxInfo.user_id;
            BeidouBoxParams.sendFreq = Integer.parseInt(bdSxxInfo.regional_service_frequency);
            if (BeidouBoxParams.sendFreq == 1) {
                BeidouBoxParams.sendFreq++;
            }
            if (BeidouBoxParams.sendFreq < 60) {
                BeidouBoxParams.sendFreq = 60;
            }
            BeidouBoxParams.isBoxConnectNormal = true;
            EventBus.getDefault().post(bdSxxInfo);
            updateBoxVO();
        }
    }

    /**
     * 规定每次分段的字节大小
     */
    public void initSendSize() {
        if (BeidouBoxParams.cardType == 1) {
            send_size = LEVEL_ONE_MAX_TEXT_SIZE;
        } else if (BeidouBoxParams.cardType == 2) {
            send_size = LEVEL_TWO_MAX_TEXT_SIZE;
        } else if (BeidouBoxParams.cardType == 3) {
            send_size = LEVEL_THREE_MAX_TEXT_SIZE;
        } else if (BeidouBoxParams.cardType == 4) {
            send_size = LEVEL_FOUR_MAX_TEXT_SIZE;
        } else {
            send_size = LEVEL_FIVE_MAX_TEXT_SIZE;
        }
    }


    @Override
    public void onVRInfo(BDVRInfo bdvrInfo) {
        Log.i("BdReceiveManager", "解析 onVRInfo: ");
        String[] split = bdvrInfo.instruc.split(",", -1);
        if (split.length >= 2) {
            BeidouBoxParams.version = split[1];
        }
        //获取盒子信息之后初始化蓝牙
        LogUtils.e(BdReceiveManager.class.getSimpleName(), "onVRInfo: " + bdvrInfo.instruc);
        if (bdvrInfo.instruc.contains("CSHG")) {
            initBle(SendManager.hg_type);
        } else if (bdvrInfo.instruc.contains("PD17")) {
            initBle(SendManager.xy_type);
        } else if (bdvrInfo.instruc.contains("PD")) {
            initBle(SendManager.pg_type);
        } else {
            initBle(SendManager.xy_type);
        }
        EventBus.getDefault().post(bdvrInfo);
    }

    /**
     * SendManager is initialised with the type before getBdSend is called; box_type is recorded so
     * that later updateBoxVO calls persist it.
     */
    public void initBle(int type) {
        SendManager.INSTANCE.init(type);
        BeidouBoxParams.box_type = type;
        SendManager.INSTANCE.getBdSend().initBle();
    }

    @Override
    public void onBdIcpInfo(BdIcpInfo bdIcpInfo) {
        LogUtils.e(BdReceiveManager.class.getSimpleName(), "BdReceiveManager:  IDNumber== ", bdIcpInfo.getIDNumber());
        if (Constant.DEVICE_MODE == 2 && !TextUtils.equals(bdIcpInfo.getIDNumber(), "0")) {
            Constant.DEVICE_MODE = 3;
            SharePreManager.INSTANCE.addAttribute("bd_card_model", 3);
            SharePreManager.INSTANCE.addAttribute("platform_center_num", "15950044");
            GlobalParams.rdCentreNumber = "15950044";
            EventBus.getDefault().post("event_bus_switch_bd_card_model");
        }
        // Stored before delegating, so it is already set when onBDSXXInfo posts its event.
        BeidouBoxParams.ASecretIdentity = bdIcpInfo.getASecretIdentity();
        BDSXXInfo info = new BDSXXInfo();
        info.user_id = bdIcpInfo.getIDNumber();
        info.regional_service_frequency = bdIcpInfo.getRDSS_ServiceFrequency();
        info.cardType = bdIcpInfo.getRDSS_CommunicationLengthLevel();
        bdManager.onBDSXXInfo(info);
    }

    @Override
    public void onBdFkiInfo(BdFkiInfo bdIcpInfo) {
        BDFKInfo bdfkInfo = new BDFKInfo();
        if (bdIcpInfo.getComExeSituation()) {
            bdfkInfo.state = "Y";
        } else {
            bdfkInfo.state = "N";
        }
        bdManager.onFKInfo(bdfkInfo);
    }

    @Override
    public void onBdPwiInfo(BdPwiInfo bdPwiInfo) {
        int[] array = bdPwiInfo.getArray();
        BDSnrInfo.obj.s1 = array[0];
        BDSnrInfo.obj.s2 = array[1];
        BDSnrInfo.obj.s3 = array[2];
        BDSnrInfo.obj.s4 = array[3];
        BDSnrInfo.obj.s5 = array[4];
        BDSnrInfo.obj.s6 = array[5];
        BDSnrInfo.obj.s7 = array[6];
        BDSnrInfo.obj.s8 = array[7];
        BDSnrInfo.obj.s9 = array[8];
        BDSnrInfo.obj.s10 = array[9];
        BDSnrInfo.obj.s11 = array[10];
        BDSnrInfo.obj.s12 = array[11];
        BDSnrInfo.obj.s13 = array[12];
        BDSnrInfo.obj.s14 = array[13];
        BDSnrInfo.obj.s15 = array[14];
        BDSnrInfo.obj.s16 = array[15];
        BDSnrInfo.obj.s17 = array[16];
        BDSnrInfo.obj.s18 = array[17];
        BDSnrInfo.obj.s19 = array[18];
        BDSnrInfo.obj.s20 = array[19];
        BDSnrInfo.obj.s21 = array[20];
        bdManager.onBDSnrInfo(BDSnrInfo.obj);

    }

    /**
     * Parses a comma-separated instruction into 21 level slots indexed by id minus 1. Field 2 is a
     * count n, and 3n fields follow it. The next field is a source count, then come groups of 4
     * fields whose first two are id and level. Example: "X,a,1,p,q,r,2,5,40,u,v,7,35,u,v" gives
     * start 6 and count 2, which sets slot 4 to 40 and slot 6 to 35.
     */
    public int[] getArray(BdPwiInfo bdPwiInfo) {
        String[] pwiInfo = bdPwiInfo.instruc.split(",");
        int[] array = new int[]{0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0};
        // Fewer than three fields leaves every slot at 0.
        if (pwiInfo.length < 3) {
            return array;
        }
        // Computed in long so a huge count cannot wrap around; the +2+1 steps past index 2 and the
        // count field itself. A negative count gives a negative start, which is rejected just
        // below.
        long startIndex = (long) Integer.parseInt(pwiInfo[2]) * 3 + 2 + 1;
        if (startIndex < 0 || startIndex >= pwiInfo.length) {
            return array;
        }
        int start = (int) startIndex;
        int sourceNumber = Integer.parseInt(pwiInfo[start]);
        start = start + 1;
        // Stops early when an id-level pair would run past the last field, even if the source
        // count asks for more groups.
        for (int i = 0; i < sourceNumber && start >= 0 && start + 1 < pwiInfo.length; i++) {
            int satellitesId = Integer.parseInt(pwiInfo[start]);
            // Ids outside 1 to 21 are skipped, but the group is still stepped over; a non-numeric
            // id or level throws NumberFormatException.
            if (satellitesId >= 1 && satellitesId <= array.length) {
                int satellitesLevel = Integer.parseInt(pwiInfo[start + 1]);
                array[satellitesId - 1] = satellitesLevel;
            }
            start = start + 4;
        }
        return array;
    }

    @Override
    public void onBdTciInfo(BdTciInfo bdTciInfo) {
        BDTXInfo info = new BDTXInfo();
        info.messageType = Integer.parseInt(bdTciInfo.getCodingCategories());
        info.content = bdTciInfo.getCommunicationData();
        info.fromNumber = Integer.parseInt(bdTciInfo.getTransmittingTheID());
        bdManager.onTXInfo(info);
    }

    //拓展协议开始***********************************************************************************
    @Override
    public void onDwZxxInfo(DwZxxInfo dwZxxInfo) {
        // Extension-protocol handlers post the parsed object as received, without a null check.
        EventBus.getDefault().post(dwZxxInfo);
    }

    @Override
    public void onDBJXXInfo(DBJXXInfo dbjxxInfo) {
        EventBus.getDefault().post(dbjxxInfo);
    }

    @Override
    public void onDlYxxInfo(DlYxxInfo dlYxxInfo) {
        EventBus.getDefault().post(dlYxxInfo);
    }

    @Override
    public void onDdLxxInfo(DdLxxInfo ddLxxInfo) {
        try {
            BeidouBoxParams.kwh = Integer.parseInt(ddLxxInfo.power);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(ddLxxInfo);
    }

    @Override
    public void onDmSxxInfo(DmSxxInfo dmSxxInfo) {
        EventBus.getDefault().post(dmSxxInfo);
    }

    @Override
    public void onDBBxxInfo(DbBxxInfo dbBxxInfo) {
        BeidouBoxParams.version = dbBxxInfo.hardwareVersion + dbBxxInfo.softwareVersion;
        LogUtils.e(BdReceiveManager.class.getSimpleName(), "onDBBxxInfo: " + BeidouBoxParams.version);
        //获取盒子信息之后初始化蓝牙
        initBle(SendManager.fd_type);
        EventBus.getDefault().post(dbBxxInfo);

    }

    @Override
    public void onDpWxxInfo(DpWxxInfo dpWxxInfo) {
        EventBus.getDefault().post(dpWxxInfo);
    }

    @Override
    public void onAllInstructions(String inStr) {
        //记录所有指令
        FileUtils.writeFile(logPath, inStr);
    }

    //拓展协议结束***********************************************************************************


    @Override
    public void onTXInfo(BDTXInfo bdtxInfo) {
        // A null result from the converter means the message is ignored. Otherwise the message is
        // tagged with the current token, saved, alerts run, the contact cache is updated, and then
        // it is posted.
        if (null != bdtxInfo) {
            FileUtils.writeFile(logPath, "bdtxInfo-1111111");
            UserMessageVO userMessageVO = ConvertToUserMsgTool.convertMessage(bdtxInfo);
            if (null != userMessageVO) {
                userMessageVO.setAccount(Constant.token_value);
                userMessageVO.insert();
                updateRecentChatTable(userMessageVO.getContent());
                BoxContact.cacheFromBoxId(userMessageVO.getReceiverNumber(), userMessageVO.getMsgType(), userMessageVO.getContent(), userMessageVO.getLongitude(), userMessageVO.getLatitude(), false);
                EventBus.getDefault().post(userMessageVO);
            }
        }
    }

    @Override
    public void onICInfo(BDICInfo bdicInfo) {
        LogUtils.e(BdReceiveManager.class.getSimpleName(), "onICInfo: ");
        if (null != bdicInfo) {
            if (bdicInfo.carNumber != 0) {
                if (String.valueOf(bdicInfo.carNumber).length() > 6) {
                    Constant.DEVICE_MODE = 3;
                    SharePreManager.INSTANCE.addAttribute("bd_card_model", 3);
                    SharePreManager.INSTANCE.addAttribute("platform_center_num", "15950044");
                    GlobalParams.rdCentreNumber = "15950044";
                } else {
                    Constant.DEVICE_MODE = 2;
                    SharePreManager.INSTANCE.addAttribute("bd_card_model", 2);
                    SharePreManager.INSTANCE.addAttribute("platform_center_num", "424524");
                    GlobalParams.rdCentreNumber = "424524";

                }

                EventBus.getDefault().post("event_bus_switch_bd_card_model");
            }

            if (bdicInfo.communicationLevel == 0) {
                BeidouBoxParams.cardType = 5;
            } else {
                BeidouBoxParams.cardType = bdicInfo.communicationLevel;
            }
            initSendSize();

            BeidouBoxParams.userCardNumber = String.valueOf(bdicInfo.carNumber);

            BeidouBoxParams.sendFreq = bdicInfo.frequency;
            if (BeidouBoxParams.sendFreq == 1) {
                BeidouBoxParams.sendFreq++;
            }
            if (BeidouBoxParams.sendFreq < 60) {
                BeidouBoxParams.sendFreq = 60;
            }

            EventBus.getDefault().post(bdicInfo);
            updateBoxVO();
        }
    }

    @Override
    public void onMSHInfo(BDMSHInfo bdmshInfo) {
        if (null != bdmshInfo) {
            EventBus.getDefault().post(bdmshInfo);
        }
    }

    @Override
    public void onSOSInfo(BDSOSInfo bdsosInfo) {
        if (null != bdsosInfo) {
            EventBus.getDefault().post(bdsosInfo);
        }
    }

    @Override
    public void onTraceSwitchInfo(BDTraceInfo.SwitchInfo switchInfo) {
        if (null != switchInfo) {
            EventBus.getDefault().post(switchInfo);
        }
    }

    @Override
    public void onDVXInfo(BDDVXInfo bdtVxInfo) {
        if (null != bdtVxInfo) {
            EventBus.getDefault().post(bdtVxInfo);
        }
    }

    @Override
    public void onPWInfo(BDPWInfo bdPwInfo) {

    }

    @Override
    public void onSOSSwitchInfo(BDSOSInfo.SwitchInfo switchInfo) {
        if (null != switchInfo) {
            EventBus.getDefault().post(switchInfo);
        }
    }

    @Override
    public void onOKInfo(BDOKInfo bdokInfo) {
        if (null != bdokInfo) {
            EventBus.getDefault().post(bdokInfo);
        }
    }

    @Override
    public void onOKSwitchInfo(BDOKInfo.SwitchInfo switchInfo) {
        if (null != switchInfo) {
            EventBus.getDefault().post(switchInfo);
        }
    }

    @Override
    public void onTraceInfo(BDTraceInfo bdTraceInfo) {
        if (null != bdTraceInfo) {
            EventBus.getDefault().post(bdTraceInfo);
        }
    }

    @Override
    public void onScanningResult(List<BluetoothDevice> bluetoothDeviceList, BluetoothDevice bluetoothDevice) {
        mBlueToothInterface.onScanningResult(bluetoothDeviceList, bluetoothDevice);
    }

    @Override
    public void onConnectSucceed(BluetoothDevice bluetoothDevice) {
        mBlueToothInterface.onConnectSucceed(bluetoothDevice);
        BDBoxVO bdBoxVO = SQLite.select().from(BDBoxVO.class).where(BDBoxVO_Table.macAdders.eq(bluetoothDevice.getAddress())).querySingle();
        BeidouBoxParams.isBoxConnectNormal = true;
        BeidouBoxParams.blueName = bluetoothDevice.getName();
        BeidouBoxParams.blueAdders = bluetoothDevice.getAddress();
        if (bdBoxVO != null) {
            LogUtils.e("bdBoxVO.BoxType:", bdBoxVO.BoxType + "");
            SendManager.INSTANCE.init(bdBoxVO.BoxType);
            BeidouBoxParams.box_type = bdBoxVO.BoxType;
        }
        SendManager.INSTANCE.getBdSend().initBle();
        EventBus.getDefault().post("onConnectSuccess");
    }

    /**
     * Snapshot of the current BeidouBoxParams values, with cardMode fixed to "BD3"; fields not yet
     * received hold whatever BeidouBoxParams has at that moment.
     */
    public void updateBoxVO() {
        BDBoxVO bdBoxVO = new BDBoxVO();
        bdBoxVO.bluetoothName = BeidouBoxParams.blueName;
        bdBoxVO.macAdders = BeidouBoxParams.blueAdders;
        bdBoxVO.bdCardNum = BeidouBoxParams.userCardNumber;
        bdBoxVO.cardMode = "BD3";
        bdBoxVO.BoxType = BeidouBoxParams.box_type;
        BDBoxVO.upData(bdBoxVO);
    }

    @Override
    public void onConnectError() {
        MainApp.Companion.getInstance().showMsg("蓝牙已断开!");
        MainApp.Companion.getInstance().hideLoading();
        BeidouBoxParams.init();
        EventBus.getDefault().post("onConnectError");
    }

    @Override
    public void onDisconnect() {
        ObservableUtils.timer(4, TimeUnit.SECONDS).subscribe((Long t1) -> {
            if (t1 == 0) {
                MainApp.Companion.getInstance().showMsg("蓝牙已断开!");
                MainApp.Companion.getInstance().hideLoading();
            }
        });
        BeidouBoxParams.init();
        EventBus.getDefault().post("onConnectError");
    }


    @Override
    public void sendDataCallback(int state) {
    }

    public void setBlueToothInterface(BlueToothInterface blueToothInterface) {
        this.mBlueToothInterface = blueToothInterface;
    }

    /**
     * Implemented by the caller of setBlueToothInterface to receive scan results and successful
     * connections.
     */
    public interface BlueToothInterface {
        void onScanningResult(List<BluetoothDevice> bluetoothDeviceList, BluetoothDevice bluetoothDevice);

        void onConnectSucceed(BluetoothDevice bluetoothDevice);
    }

    /**
     * Runs only when Constant.bg_not_isOpen is exactly "Y"; null or any other value disables it.
     * When the app is not in the foreground and unread_msg_isOpen is also "Y", the message text is
     * passed on for a notification as well.
     */
    public void updateRecentChatTable(String msg) {
        if (("Y").equals(Constant.bg_not_isOpen)) {//蜂鸣和震动
            BeeAndVibrateManager.playBeeAndVibrate(m->{

            });
            if (!(AppUtil.isAppForeground()) && ("Y").equals(Constant.unread_msg_isOpen)) {//后台
                BeeAndVibrateManager.processCustomMessage(msg);
            }
        }
    }
}
