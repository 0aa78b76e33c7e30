/*
 * Bridges a BeiDou serial port to the app. It opens the port through COMManager, registers itself
 * as that manager's listener, and turns parsed incoming messages into BDTXInfo, BDFKInfo,
 * BDSXXInfo and BDSnrInfo objects handed to BdReceiveManager. openBdcom must run first, because it
 * stores the context that closing and raw-byte handling rely on, and it starts a background thread
 * that polls for card data before sending any further setup. Outgoing sentences go either through
 * COMManager helpers or through getCMD and getCCTCQ, which frame text with '$', a hex checksum and
 * CR LF. Shared state lives in static BeidouBoxParams fields and in the shared BDSnrInfo.obj.
 */
package com.norlafen.tdwt.bd.pda;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bddomain.models.entity.protocal2_1.BSIMsg;
import com.bddomain.models.entity.protocal2_1.DWRMsg;
import com.bddomain.models.entity.protocal2_1.FKIMsg;
import com.bddomain.models.entity.protocal2_1.GGAMsg;
import com.bddomain.models.entity.protocal2_1.ICIMsg;
import com.bddomain.models.entity.protocal2_1.RMCMsg;
import com.bddomain.models.entity.protocal2_1.TXRMsg;
import com.bddomain.models.entity.protocal2_1.WAAMsg;
import com.bddomain.models.entity.protocalBD3.ACKMsg;
import com.bddomain.models.entity.protocalBD3.COVMsg;
import com.bddomain.models.entity.protocalBD3.DTIMsg;
import com.bddomain.models.entity.protocalBD3.EPIMsg;
import com.bddomain.models.entity.protocalBD3.GBIMsg;
import com.bddomain.models.entity.protocalBD3.GXPMsg;
import com.bddomain.models.entity.protocalBD3.IBDMsg;
import com.bddomain.models.entity.protocalBD3.ICGMsg;
import com.bddomain.models.entity.protocalBD3.ICPMsg;
import com.bddomain.models.entity.protocalBD3.ICWMsg;
import com.bddomain.models.entity.protocalBD3.ICZMsg;
import com.bddomain.models.entity.protocalBD3.LZPMsg;
import com.bddomain.models.entity.protocalBD3.MCHMsg;
import com.bddomain.models.entity.protocalBD3.OBDMsg;
import com.bddomain.models.entity.protocalBD3.PWIMsg;
import com.bddomain.models.entity.protocalBD3.QPIMsg;
import com.bddomain.models.entity.protocalBD3.QRIMsg;
import com.bddomain.models.entity.protocalBD3.SNPMsg;
import com.bddomain.models.entity.protocalBD3.TCIMsg;
import com.bddomain.models.entity.protocalBDHZ.BDHZMsg;
import com.bddomain.repository.tools.BDMethod;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.util.FileUtil;
import com.norlafen.tdwt.util.FileUtils;
import com.gallafen.bdsdk2021.entity.terminalone.BDFKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSXXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

/**
 * Single listener object for both the 2.1 and BDS-3 message families; the callbacks that have
 * bodies log the raw sentence to the log file before converting it.
 */
public class BDNotificationManager implements AgentCOMListener {
    /**
     * Resolved once, when the class is loaded, so every writeText call appends to the same log
     * location.
     */
    private static String filePath = FileUtil.getLogFile();
    /**
     * Created lazily by getInstance; the private constructor prevents a second instance elsewhere.
     */
    private static BDNotificationManager bdNotificationManager;
    /**
     * Null until openBdcom runs. clsoeBdcom returns early while it is null, and onStrBDRec casts
     * it to Activity, so openBdcom must receive an Activity context.
     */
    private Context mContext;
    /**
     * Every converted message ends up here; this class does no further processing of the results.
     */
    private BdReceiveManager bdManager = BdReceiveManager.getInstance();

    private BDNotificationManager() {
    }

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static BDNotificationManager getInstance() {
        if (bdNotificationManager == null) {
            bdNotificationManager = new BDNotificationManager();
        }
        return bdNotificationManager;
    }

    /**
     * 注册串口监听
     */
    public void openBdcom(Context mContext) {
        // Stored before anything else so that clsoeBdcom, which the polling thread may call, can
        // close the port.
        this.mContext = mContext;
        BeidouBoxParams.isBoxConnectNormal = true;
        // The listener is added before the port is opened, so messages that arrive right after
        // opening are delivered to this object.
        COMManager.getInstance().agentListeners.add(this);
        COMManager.getInstance().openBDCOM(mContext.getApplicationContext());
        BeidouBoxParams.card_model = 3; //协议类型
        BeidouBoxParams.horizontalAxis = 21;
        BeidouBoxParams.verticalAxis = 4;
        BeidouBoxParams.middleSignal = 4; // 设置轴向波束信号格值
        MainApp.Companion.getInstance().showLoading("打开北斗服务中");
        SendManager.INSTANCE.init(SendManager.fd_type_pda);
        EventBus.getDefault().post("onConnectSuccess");
        // Card polling runs off the calling thread because it sleeps. The worst case is 1 s plus
        // 20 rounds of 1.5 s, about 31 s, before it gives up.
        new Thread(() -> {
            try {
                Thread.sleep(1000L);
                int num = 20;
                // The loop ends as soon as userCardNumber is no longer empty, or after 20 rounds
                // of CCICR plus CCICA requests.
                while (BeidouBoxParams.userCardNumber.equals("") && num > 0) {
                    COMManager.getInstance().sendCCICR(0, "00");
                    COMManager.getInstance().sendCCICA();
                    Thread.sleep(1500L);
                    --num;
                }
                // If no card number was ever seen, a message is shown and the port is closed, so
                // the setup command below is never sent.
                if (BeidouBoxParams.userCardNumber.equals("")) {
                    MainApp.Companion.getInstance().showMsg("读取北斗信息失败");
                    clsoeBdcom();
                    return;
                }
                // Sent only after the card number is known, framed by getCMD.
                COMManager.getInstance().send(getCMD("CCRMO,PWI,2,5"));
                MainApp.Companion.getInstance().hideLoading();
            } catch (InterruptedException e) {
                // An interrupt only prints the stack trace; the port stays open and the loading
                // indicator is left as it was.
                e.printStackTrace();
            }

        }).start();
    }


    /**
     * Frames msg as "$" + msg + "*" + hex(checksum) + "\r\n". The checksum comes from
     * BDMethod.CheckByte over the bytes of msg alone, so the '$' and '*' are not included in it.
     * msg is encoded with the platform default charset.
     */
    public static byte[] getCMD(String msg) {
        byte[] msgBytes = msg.getBytes();
        return ("$" + msg + "*" + BDMethod.castByteToHexString(BDMethod.CheckByte(msgBytes, msgBytes.length)) + "\r\n").getBytes();
    }


    /**
     * 关闭串口。
     */
    public void clsoeBdcom() {
        // The connection flag is cleared even when the port was never opened, so callers always
        // see a disconnected state afterwards.
        BeidouBoxParams.isBoxConnectNormal = false;
        if (mContext == null) {
            return;
        }
        COMManager.getInstance().closeBDCOM(mContext.getApplicationContext());
        COMManager.getInstance().agentListeners.remove(this);
        // Parameters are reset only after the listener is removed, so no late callback writes into
        // the freshly reset values.
        BeidouBoxParams.init();
        EventBus.getDefault().post("onConnectError");
    }

    /**
     * 读取IC卡信息
     */
    public void CCICA() {
        COMManager.getInstance().sendCCICA();
    }

    /**
     * 发送报文
     */
    public void CCTXA(String txInfo, int messageLevel, String message) {
        // The second argument is fixed at 1; only the target, level and text vary per call.
        COMManager.getInstance().sendCCTXA(txInfo, 1, messageLevel, message);
    }

    /**
     * 发送BDS-3 协议报文
     */
    public void CCTCQ(String commInfo, int messageType, int passLevel, String comStr) {
        // The plain content is logged before it is encoded and framed.
        writeText("CCTCQ_send:" + comStr);
        COMManager.getInstance().send(getCCTCQ(messageType, passLevel, commInfo, comStr));
    }

    /**
     * Builds "$CCTCQ,<commInfo>,2,1,<passLevel>,<content>,0*" in GB18030 and then appends two
     * checksum characters plus CR LF. The result is therefore exactly 4 bytes longer than the
     * encoded text.
     */
    public byte[] getCCTCQ(int messageType, int passLevel, String commInfo, String content) {
        String start = "$CCTCQ," + commInfo + ",2,1," + passLevel + ",";
        String end = ",0*";
        byte[] encode = null;
        try {
            encode = (start + content + end).getBytes("GB18030");
            byte[] pcbBytes = new byte[encode.length + 4];
            System.arraycopy(encode, 0, pcbBytes, 0, encode.length);

            // XOR of all bytes between '$' and '*'
            byte checkSum = 0x00;
            // The bound pcbBytes.length - 5 equals encode.length - 1, which is the index of the
            // trailing '*'. Starting at 1 skips the '$', so only the bytes between the two markers
            // are XORed.
            for (int j = 1; j < pcbBytes.length - 5; j++) {
                checkSum ^= pcbBytes[j];
            }

            // The mask is needed because checkSum is a signed byte and >> sign-extends. For
            // example, 0xC5 gives high nibble 12 ('C') and low nibble 5 ('5'), so "C5" is
            // appended.
            pcbBytes[encode.length] = (byte) byteToChar((byte) ((checkSum >> 4) & 0x0F));
            pcbBytes[encode.length + 1] = (byte) byteToChar((byte) (checkSum & 0x0F));
            pcbBytes[encode.length + 2] = (byte) 0x0D;
            pcbBytes[encode.length + 3] = (byte) 0x0A;
            return pcbBytes;
        } catch (Exception e) {
            // Only the encoding step can fail here. The log text names a different method, but the
            // message refers to this conversion.
            Log.d("BDProtocol", "onPackageTXAMsg change byte error!!! ");
            return encode;
        }
    }


    /**
     * Maps 0..15 to an uppercase hex digit. Callers always mask to four bits, so the default
     * branch, which falls into '0', is not reached from getCCTCQ.
     */
    private char byteToChar(byte b) {
        switch (b) {
            default:
            case 0:
                return '0';
            case 1:
                return '1';
            case 2:
                return '2';
            case 3:
                return '3';
            case 4:
                return '4';
            case 5:
                return '5';
            case 6:
                return '6';
            case 7:
                return '7';
            case 8:
                return '8';
            case 9:
                return '9';
            case 10:
                return 'A';
            case 11:
                return 'B';
            case 12:
                return 'C';
            case 13:
                return 'D';
            case 14:
                return 'E';
            case 15:
                return 'F';
        }
    }

    /**
     * 以下实现接口AgentCOMListener
     */

    @Override
    public void onBDTXR(TXRMsg txrMsg) {
        writeText("txrMsg:" + txrMsg.getTxrStr());
        BDTXInfo bdTXInfo = new BDTXInfo();
        bdTXInfo.content = txrMsg.getMsgContent();
        // The sender ID is parsed as an int, so a non-numeric ID throws NumberFormatException and
        // the message is not forwarded.
        bdTXInfo.fromNumber = Integer.parseInt(txrMsg.getUserID());
        bdManager.onTXInfo(bdTXInfo);
    }

    @Override
    public void onBDBSI(BSIMsg bsiMsg) {
        writeText("bsi:" + bsiMsg.getBsiStr());
        Log.e("bsi:", bsiMsg.getBsiStr());
        // The 21 beam powers are read through static getters on BSIMsg rather than from bsiMsg.
        // They are written into the shared BDSnrInfo.obj, which is the same object onBDPWI fills.
        BDSnrInfo.obj.s1 = Integer.parseInt(BSIMsg.getBpow1());
        BDSnrInfo.obj.s2 = Integer.parseInt(BSIMsg.getBpow2());
        BDSnrInfo.obj.s3 = Integer.parseInt(BSIMsg.getBpow3());
        BDSnrInfo.obj.s4 = Integer.parseInt(BSIMsg.getBpow4());
        BDSnrInfo.obj.s5 = Integer.parseInt(BSIMsg.getBpow5());
        BDSnrInfo.obj.s6 = Integer.parseInt(BSIMsg.getBpow6());
        BDSnrInfo.obj.s7 = Integer.parseInt(BSIMsg.getBpow7());
        BDSnrInfo.obj.s8 = Integer.parseInt(BSIMsg.getBpow8());
        BDSnrInfo.obj.s9 = Integer.parseInt(BSIMsg.getBpow9());
        BDSnrInfo.obj.s10 = Integer.parseInt(BSIMsg.getBpow10());
        BDSnrInfo.obj.s11 = Integer.parseInt(BSIMsg.getBpow11());
        BDSnrInfo.obj.s12 = Integer.parseInt(BSIMsg.getBpow12());
        BDSnrInfo.obj.s13 = Integer.parseInt(BSIMsg.getBpow13());
        BDSnrInfo.obj.s14 = Integer.parseInt(BSIMsg.getBpow14());
        BDSnrInfo.obj.s15 = Integer.parseInt(BSIMsg.getBpow15());
        BDSnrInfo.obj.s16 = Integer.parseInt(BSIMsg.getBpow16());
        BDSnrInfo.obj.s17 = Integer.parseInt(BSIMsg.getBpow17());
        BDSnrInfo.obj.s18 = Integer.parseInt(BSIMsg.getBpow18());
        BDSnrInfo.obj.s19 = Integer.parseInt(BSIMsg.getBpow19());
        BDSnrInfo.obj.s20 = Integer.parseInt(BSIMsg.getBpow20());
        BDSnrInfo.obj.s21 = Integer.parseInt(BSIMsg.getBpow21());
        // Called after all 21 fields are set and before the object is passed on.
        BeidouBoxParams.BeamSignalLifting();
        bdManager.onBDSnrInfo(BDSnrInfo.obj);
    }

    @Override
    public void onBDICI(ICIMsg iciMsg) {
        writeText("ICI:" + iciMsg.getIciStr());
        // Card info for this one fixed number is dropped and never reaches bdManager.
        if (iciMsg.getICnum().equals("2031958")) {
            return;
        }
        BDSXXInfo bdsxxInfo = new BDSXXInfo();
        bdsxxInfo.user_id = iciMsg.getICnum();
        bdsxxInfo.regional_service_frequency = iciMsg.getFreq();
        bdsxxInfo.cardType = iciMsg.getLevel();
        bdManager.onBDSXXInfo(bdsxxInfo);
    }


    @Override
    public void onBDFKI(FKIMsg fkiMsg) {
        writeText("fki:" + fkiMsg.getFkidata());
        BDFKInfo bdFkInfo = new BDFKInfo();
        // The 2.1 feedback is reduced to a flag: a successful execution becomes "Y" and anything
        // else becomes "N".
        if (fkiMsg.getComExeSituation()) {
            bdFkInfo.state = "Y";
        } else {
            bdFkInfo.state = "N";
        }
        bdManager.onFKInfo(bdFkInfo);
    }

    @Override
    public void onStrSend(String msg) {
        Log.e("onStrSend", msg);
    }

    /**
     * The GB2312 string is used only for logging and the tag test; FKIMsg is built from the raw
     * bytes.
     */
    @Override
    public void onStrBDRec(byte[] strBytes) {
        try {
            String str = new String(strBytes, "GB2312");
            Log.e("---BLE", str);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first comma field is tested. For example, "$BDFKI,TCQ,..." splits
                    // to "$BDFKI", which ends with "BDFKI", so the BDS-3 parser is given the
                    // original bytes.
                    if (str.split(",")[0].endsWith("BDFKI")) {
                        onBDFKI(new com.bddomain.models.entity.protocalBD3.FKIMsg(strBytes));
                    }
                }
            });

        } catch (UnsupportedEncodingException e) {
            Log.e("---BLE", "onStrBDRec UnsupportedEncodingException:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onBDFKI(com.bddomain.models.entity.protocalBD3.FKIMsg fkiMsg) {
        writeText("fki:" + fkiMsg.getFkidata());
        Log.e("onBDFKI-北三", fkiMsg.getInboundEmissionType());
        // Only feedback for TCQ sends, the kind CCTCQ produces, is forwarded. Feedback for any
        // other send type is logged and ignored.
        if (!fkiMsg.getInboundEmissionType().equals("TCQ")) {
            return;
        }
        BDFKInfo bdFkInfo = new BDFKInfo();
        // The state is copied as the parser's string, unlike the 2.1 handler, which maps a boolean
        // to "Y" or "N".
        bdFkInfo.state = fkiMsg.getLaunchSituation();
        bdManager.onFKInfo(bdFkInfo);
    }

    @Override
    public void onBDICP(ICPMsg icpMsg) {
        writeText("icp:" + icpMsg.getIcpdata());
        Log.e("ICPMsg:", icpMsg.getIcpdata());
        // The same fixed card number skipped in onBDICI is skipped here, before any shared state
        // changes.
        if (icpMsg.getIDNumber().equals("2031958")) {
            return;
        }
        // This value is kept in shared parameters for later use, separately from the info object
        // sent to bdManager.
        BeidouBoxParams.ASecretIdentity = icpMsg.getASecretIdentity();
        BDSXXInfo bdsxxInfo = new BDSXXInfo();
        bdsxxInfo.user_id = icpMsg.getIDNumber();
        bdsxxInfo.regional_service_frequency = icpMsg.getRDSS_ServiceFrequency();
        bdsxxInfo.cardType = icpMsg.getRDSS_CommunicationLengthLevel();
        bdManager.onBDSXXInfo(bdsxxInfo);
    }

    @Override
    public void onBDPWI(PWIMsg pwiMsg) {
        writeText("pwi:" + pwiMsg.getPwidata());
        Log.e("onBDPWI", pwiMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem());
        // There is one slot per beam, 21 in all. Beams absent from the message stay 0 instead of
        // keeping earlier readings.
        int[] curSignal = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < pwiMsg.getRDSS_NewSystem().size(); ++i) {
            PWIMsg.NOISE noise = (PWIMsg.NOISE) pwiMsg.getRDSS_NewSystem().get(i);
            int beamNo = Integer.parseInt(noise.getNO());
            // Beam numbers outside 1..21 are ignored. For example, NO "3" with S1 "42" sets
            // curSignal[2] = 42, which becomes s3 = 42.
            if (beamNo >= 1 && beamNo <= curSignal.length) {
                int value = Integer.parseInt(noise.getS1());
                curSignal[beamNo - 1] = value;
            }
        }

        // Every one of the 21 fields is overwritten on each message. Unlike onBDBSI,
        // BeamSignalLifting is not called here.
        BDSnrInfo.obj.s1 = curSignal[0];
        BDSnrInfo.obj.s2 = curSignal[1];
        BDSnrInfo.obj.s3 = curSignal[2];
        BDSnrInfo.obj.s4 = curSignal[3];
        BDSnrInfo.obj.s5 = curSignal[4];
        BDSnrInfo.obj.s6 = curSignal[5];
        BDSnrInfo.obj.s7 = curSignal[6];
        BDSnrInfo.obj.s8 = curSignal[7];
        BDSnrInfo.obj.s9 = curSignal[8];
        BDSnrInfo.obj.s10 = curSignal[9];
        BDSnrInfo.obj.s11 = curSignal[10];
        BDSnrInfo.obj.s12 = curSignal[11];
        BDSnrInfo.obj.s13 = curSignal[12];
        BDSnrInfo.obj.s14 = curSignal[13];
        BDSnrInfo.obj.s15 = curSignal[14];
        BDSnrInfo.obj.s16 = curSignal[15];
        BDSnrInfo.obj.s17 = curSignal[16];
        BDSnrInfo.obj.s18 = curSignal[17];
        BDSnrInfo.obj.s19 = curSignal[18];
        BDSnrInfo.obj.s20 = curSignal[19];
        BDSnrInfo.obj.s21 = curSignal[20];
        bdManager.onBDSnrInfo(BDSnrInfo.obj);
    }

    @Override
    public void onBDTCI(TCIMsg tciMsg) {
        writeText("tciMsg:" + tciMsg.getTcidata());
        BDTXInfo bdTXInfo = new BDTXInfo();
        // Both the coding category and the sender ID are parsed as ints, so non-numeric values
        // throw before bdManager is called.
        bdTXInfo.messageType = Integer.parseInt(tciMsg.getCodingCategories());
        bdTXInfo.content = tciMsg.getCommunicationData();
        bdTXInfo.fromNumber = Integer.parseInt(tciMsg.getTransmittingTheID());
        bdManager.onTXInfo(bdTXInfo);
    }

    /**
     * Static, so it can be called without the instance. Each call goes through FileUtils.writeFile
     * with the path resolved at class load.
     */
    public static void writeText(String printText) {
        FileUtils.writeFile(filePath, printText);
    }

    /**
     * 以下为默认实现方法
     */
    @Override
    public void onBDACK(ACKMsg bdackMsg) {

    }

    /**
     * From here on, the listed BDS-3 and 2.1 message types are accepted but discarded.
     */
    @Override
    public void onBDCOV(COVMsg bdcovMsg) {

    }

    @Override
    public void onBDGBI(GBIMsg bdgbiMsg) {

    }


    @Override
    public void onBDIBD(IBDMsg ibdMsg) {
    }

    @Override
    public void onBDICZ(ICZMsg icwMsg) {
    }

    @Override
    public void onBDICW(ICWMsg icwMsg) {
    }

    @Override
    public void onBDOBD(OBDMsg obdMsg) {
    }

    @Override
    public void onBDMCH(MCHMsg btmMsg) {
    }

    @Override
    public void onBDSNP(SNPMsg bsnMsg) {
    }

    @Override
    public void onBDEPI(EPIMsg epiMsg) {
    }

    @Override
    public void onBDGXP(GXPMsg bdgxpMsg) {

    }

    @Override
    public void onBDDTI(DTIMsg bdDTIMsg) {

    }

    @Override
    public void onBDDWR(DWRMsg bdDWRMsg) {

    }

    @Override
    public void onBDHZ(BDHZMsg bdhzMsg) {

    }


    @Override
    public void onBDQPI(QPIMsg bdQPIMsg) {

    }

    @Override
    public void onBDICG(ICGMsg icgMsg) {

    }

    @Override
    public void onBDQRI(QRIMsg bdQRIMsg) {

    }

    @Override
    public void onBDLZP(LZPMsg lzpMsg) {

    }

    /**
     * Raw and GPS byte streams are dropped here; in this class, only onStrBDRec examines raw
     * input.
     */
    @Override
    public void onStrRec(byte[] strBytes) {

    }

    @Override
    public void onStrGpsRec(byte[] strBytes) {

    }

    /**
     * The position sentences GGA, WAA and RMC are not handled, so no location reaches bdManager
     * from this class.
     */
    @Override
    public void onGGA(GGAMsg ggaMsg) {
    }

    @Override
    public void onWAA(WAAMsg waaMsg) {
    }

    @Override
    public void onRMC(RMCMsg rMCMsg) {
    }

    /**
     * Port errors are ignored here; the connection flag and the UI are not changed.
     */
    @Override
    public void onBDERR() {

    }
}
