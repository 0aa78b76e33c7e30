/*
 * Drives a serial-attached receiver: it opens the device, runs a reader thread that passes raw
 * bytes to onReceived, and sends framed text commands. Incoming bytes become hex text, which is
 * cut into '$'...CRLF sentences, stripped of the checksum, split on "$BD" and routed by onSwitch
 * to one parser per sentence type; each parser fills an entity and hands it to the shared
 * BdReceiveManager. Outgoing builders append a two-digit XOR checksum and CRLF, then write through
 * sendBytes. Several parsers change the static Constant.DEVICE_MODE, which later selects field
 * positions and text encoding, so the order in which sentences arrive matters. Subclasses set the
 * device path, baud rate and power strings before openSerialPort is called.
 */
package com.norlafen.tdwt.bd.pda;

import android.util.Log;

import com.lrx.serialportlibrary.SerialPort;
import com.lrx.serialportlibrary.thread.SerialPortReadThread;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.util.ConvertData;
import com.norlafen.tdwt.util.FileUtil;
import com.norlafen.tdwt.util.FileUtils;
import com.norlafen.tdwt.util.LogUtils;
import com.norlafen.tdwt.util.Utils;
import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.entity.terminalone.BDFKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDICInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSXXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo;
import com.gallafen.bdsdk2021.util.DataUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;

import org.greenrobot.eventbus.EventBus;

public abstract class SerialPortManage {
    protected SerialPort mSerialPort;

    protected InputStream mInputStream;

    public OutputStream mOutputStream;

    private SerialPortReadThread mSerialPortReadThread;

    /**
     * Hex text (two uppercase digits per byte) left after the last CRLF of the previous read. It
     * is put in front of the next read so a sentence split across reads is rebuilt. It is read and
     * written only in onReceived.
     */
    private String pendingHex = "";

    public String sys_path = "";

    /**
     * Strings that setBDPowerState(boolean) writes to on_off_power_path. They stay empty until a
     * subclass sets them.
     */
    public String bdPoweredOn = "";
    public String bdPoweredOff = "";

    public String on_off_power_path = "";

    public int baudRate = 115200;

    public String TAG = "SerialPortManage";

    /**
     * Static, so every instance shares it. closeSerialPort sets it to false and no method here
     * sets it back to true.
     */
    public static boolean isThreadRun = true;

    protected BdReceiveManager bdManager = BdReceiveManager.getInstance();
    public String logs= FileUtil.getLogFile();

    //连接串口
    protected SerialPort getSerialPort(String device, int baudRate)
            throws SecurityException, IOException, InvalidParameterException {
        Log.e("sys_path:", device);
        // An existing port is reused, so device and baudRate only take effect on the first open
        // after closeSerialPort or onDestroy has cleared mSerialPort.
        if (mSerialPort == null) {
            mSerialPort = new SerialPort(new File(device), baudRate, 0);
        }
        Log.e(TAG, "getSerialPort mSerialPort = " + mSerialPort);
        return mSerialPort;

    }


    //连接成功后，开启串口工作
    public void openSerialPort() {
        // The streams must be taken before startReadThread, because the reader is built with the
        // current mInputStream. Any failure is only logged, so callers get no signal that the port
        // did not open.
        try {
            mSerialPort = getSerialPort(sys_path, baudRate);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();

            startReadThread();

            Log.e(TAG, "openSerialPort success!!");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "Serialport open error:" + ex);
        }
    }

    public void closeSerialPort() {
        isThreadRun = false;

        try {

            // The reader is released before the streams close, so it is not left reading a closed
            // input. The port is closed outside the try, so it is still released when closing a
            // stream throws.
            stopReadThread();

            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }

            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }

            Log.e(TAG, "closeSerialPort success!!");

        } catch (Exception ex) {
            Log.e(TAG, "close Stream error:" + ex);
        }

        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    //接收指令信息
    protected void onReceived(byte[] receiveData) {
        // Only complete sentences ending in 0D0A are dispatched, and bytes after the last 0D0A
        // are kept and prefixed to the next read. An exception in any
        // handler stops the remaining sentences of this buffer.
        try {
            // Example: bytes 5A 24 41 0D 0A 24 42 give "5A24410D0A2442". The "24" at index 2 trims
            // this to "24410D0A2442", the CRLF at index 4 yields the sentence "24410D0A"
            // ("$A\r\n"), and "2442" stays in pendingHex.
            String recStr = pendingHex + ConvertData.bytes2hex(receiveData).toUpperCase();
            pendingHex = "";

            // "24" is '$' in hex. Anything before the first one on a byte boundary is dropped.
            int indexTemp = BluetoothManage.evenIndexOf(recStr, "24");
            // Because pendingHex was already cleared, a buffer with no '$' discards both the new
            // bytes and any carried-over fragment.
            if (indexTemp == -1) {
                return;
            } else if (indexTemp == 0) {
                // none
            } else {
                recStr = recStr.substring(indexTemp); // $开头
            }
            int indexCRLF = BluetoothManage.evenIndexOf(recStr, "0D0A");
            while (indexCRLF != -1) {
                // indexCRLF points at the "0D" digits; adding 4 hex digits keeps CR and LF inside
                // the sentence.
                int HEX0D0A = indexCRLF + 4; //0D0A = \r\n 回车
                tailoringInstruction(ConvertData.hexToString(recStr.substring(0, HEX0D0A)));
                recStr = recStr.substring(0 + HEX0D0A);
                indexCRLF = BluetoothManage.evenIndexOf(recStr, "0D0A");
            }
            // Whatever is left, either an unfinished sentence or empty text, waits for the next
            // read.
            pendingHex = recStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This only clears the reference. The port and streams are released by closeSerialPort, not
     * here.
     */
    public void onDestroy() {
        mSerialPort = null;
    }


    private void startReadThread() {
        // Each chunk the reader delivers goes straight to onReceived, with no copying or queuing
        // here.
        mSerialPortReadThread = new SerialPortReadThread(mInputStream) {
            @Override
            public void onDataReceived(byte[] data) {
                SerialPortManage.this.onReceived(data);
            }
        };
        mSerialPortReadThread.start();
    }

    private void stopReadThread() {
        // The null check covers a close before any open. The field is not cleared, so a later
        // close releases the same reader again.
        if (mSerialPortReadThread != null)
            mSerialPortReadThread.release();
    }

    /**
     * Field 1 holds the number, and fields 14 and 15 hold frequency and card type. Fewer than 16
     * fields throw, and since nothing here catches, the exception ends the rest of that buffer in
     * onReceived. A non-zero number in mode 2 switches to mode 3, stores the mode and centre
     * number, and posts the switch event before the info is sent on.
     */
    protected void onReceiveBDICP(String[] l) {
        if (Constant.DEVICE_MODE == 2) {
            if (Integer.parseInt(l[1]) != 0) {
                Constant.DEVICE_MODE = 3;
                SharePreManager.INSTANCE.addAttribute("bd_card_model", 3);
                SharePreManager.INSTANCE.addAttribute("platform_center_num", "15950044");
                GlobalParams.rdCentreNumber = "15950044";
                EventBus.getDefault().post("event_bus_switch_bd_card_model");
            }
        }
        BDSXXInfo rdsxxInfo = new BDSXXInfo();
        // Parsing and printing again drops leading zeros; for example, "0012345" becomes "12345".
        rdsxxInfo.user_id = String.valueOf(Integer.parseInt(l[1]));
        rdsxxInfo.regional_service_frequency = l[14];
        rdsxxInfo.cardType = l[15];
        BeidouBoxParams.card_model = 3;
        bdManager.onBDSXXInfo(rdsxxInfo);
    }


    /**
     * Reads the sender from field 1, the type from field 5 and the content from field 7. A
     * non-numeric field 1 or 5 throws out to onReceived.
     */
    protected void onReceiveBDTCI(String[] l) {
        BDTXInfo info = new BDTXInfo();
        info.messageType = Integer.parseInt(l[5]);
        info.content = l[7];
        info.fromNumber = Integer.parseInt(l[1]);
        bdManager.onTXInfo(info);
    }

    protected void onReceiveBDPWI(String[] list) {
        // In mode 2 the sentence is ignored and BDSnrInfo.obj is left unchanged.
        if (Constant.DEVICE_MODE == 2) {
            return;
        }

        // The count in list[2] is followed by three fields per group, so the entry count sits
        // right after them. For example, list[2] = "1" gives goalLen 5, the count at list[6] and
        // the first entry at list[7].
        int goalLen = Integer.parseInt(list[2]) * 3 + 2;
        int num = Integer.parseInt(list[goalLen + 1]); // 条目数量
        int pos = goalLen + 2;
        // One slot per position 1 to 21. Positions not reported in this sentence stay 0, so each
        // published update replaces all 21 values.
        int[] p = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < num && pos < list.length; i++) {
            int position = Integer.parseInt(list[pos]);
            // A position below 1 abandons the sentence without publishing. A position above 21, or
            // a missing level field, ends the loop and publishes what was collected.
            if (position < 1) {
                return;
            }
            if (position > p.length || list.length <= pos + 1) {
                break;
            }
            int level = Integer.parseInt(list[pos + 1]);
            p[position - 1] = level;
            // An entry is position, level and one more field. When list[pos+3] is "0" or empty it
            // is skipped as a fourth field; otherwise it is read as the next position. If there is
            // no field at pos+3, the loop stops after storing this entry.
            if (list.length > pos + 3) {
                if ("0".equals(list[pos + 3]) || "".equals(list[pos + 3]))
                    pos = pos + 4;
                else pos = pos + 3;
            } else {
                break;
            }
        }
        // BDSnrInfo.obj is a static object, so this overwrites whatever an earlier PWI or BSI
        // sentence left there.
        BDSnrInfo.obj.s1 = p[0];
        BDSnrInfo.obj.s2 = p[1];
        BDSnrInfo.obj.s3 = p[2];
        BDSnrInfo.obj.s4 = p[3];
        BDSnrInfo.obj.s5 = p[4];
        BDSnrInfo.obj.s6 = p[5];
        BDSnrInfo.obj.s7 = p[6];
        BDSnrInfo.obj.s8 = p[7];
        BDSnrInfo.obj.s9 = p[8];
        BDSnrInfo.obj.s10 = p[9];
        BDSnrInfo.obj.s11 = p[10];
        BDSnrInfo.obj.s12 = p[11];
        BDSnrInfo.obj.s13 = p[12];
        BDSnrInfo.obj.s14 = p[13];
        BDSnrInfo.obj.s15 = p[14];
        BDSnrInfo.obj.s16 = p[15];
        BDSnrInfo.obj.s17 = p[16];
        BDSnrInfo.obj.s18 = p[17];
        BDSnrInfo.obj.s19 = p[18];
        BDSnrInfo.obj.s20 = p[19];
        BDSnrInfo.obj.s21 = p[20];

        bdManager.onBDSnrInfo(BDSnrInfo.obj);
    }

    protected void onReceiveBDFKIThree(String[] l) {
        BDFKInfo info = new BDFKInfo();
        // The mode decides the layout: the flag is field 1 in mode 2 and field 2 otherwise, while
        // state and result are fields 3 and 4 in both cases.
        if (Constant.DEVICE_MODE == 2) {
            info.flag = l[1];
        } else {
            info.flag = l[2];
        }
        info.state = l[3];
        info.res = l[4];
        bdManager.onFKInfo(info);
    }

    public boolean onPackageICAMsg(int frequency, int cardNo) {
        // The comma before '*' leaves an empty last field.
        String baseStrInfo = "$CCICA," + frequency + "," + cardNo + ",*";
        byte[] startInfo = new byte[0];
        try {
            startInfo = baseStrInfo.getBytes("GB2312");
            byte[] nbuf = new byte[startInfo.length + 4];
            //$->13 0x24
            byte crc = 0;
            // XOR of every byte between '$' at index 0 and the closing '*' at the last index, both
            // excluded. The result becomes two uppercase hex digits placed before CRLF.
            for (int i = 1; i < startInfo.length - 1; i++) {
                crc ^= startInfo[i];
            }
            System.arraycopy(startInfo, 0, nbuf, 0, startInfo.length);
            nbuf[startInfo.length + 0] = (byte) byteToChar((byte) ((crc >> 4) & 0xF));
            nbuf[startInfo.length + 1] = (byte) byteToChar((byte) (crc & 0xF));
            nbuf[startInfo.length + 2] = (byte) 0x0d;
            nbuf[startInfo.length + 3] = (byte) 0x0a;
            // sendBytes catches write errors itself, so true only means the frame was built and
            // handed over. A null output stream before open throws a NullPointerException, which
            // is caught here and returns false.
            sendBytes(nbuf, nbuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageICAMsg change byte error!!! ");
            return false;
        }
    }

    public boolean onPackageICR() {
        byte[] startInfo = new byte[0];
        try {
            // Worked checksum: the XOR over "CCICR,0,00" is 0x68, so the bytes sent are
            // "$CCICR,0,00*68" followed by CR LF.
            String baseStrInfo = "$CCICR,0,00*";
            startInfo = baseStrInfo.getBytes("GB2312");
            byte[] nbuf = new byte[startInfo.length + 4];
            //$->13 0x24
            byte crc = 0;
            for (int i = 1; i < startInfo.length - 1; i++) {
                crc ^= startInfo[i];
            }
            System.arraycopy(startInfo, 0, nbuf, 0, startInfo.length);
            nbuf[startInfo.length + 0] = (byte) byteToChar((byte) ((crc >> 4) & 0xF));
            nbuf[startInfo.length + 1] = (byte) byteToChar((byte) (crc & 0xF));
            nbuf[startInfo.length + 2] = (byte) 0x0d;
            nbuf[startInfo.length + 3] = (byte) 0x0a;
            sendBytes(nbuf, nbuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageICAMsg change byte error!!! ");
            return false;
        }
    }

    public boolean onPackageThroughCCTCQ(int TYPE, String device_ID, String messge) {
        // Only types 1, 2, 3 and 9 are framed; any other value returns false without sending.
        if (TYPE == 2 || TYPE == 3 || TYPE == 1 || TYPE == 9) {

        } else {
            return false;
        }
        String tt = "$CCTCQ," + device_ID + ",2,1," + TYPE + ",";

        try {
            // GB18030 is used here instead of GB2312, so the message text may hold characters
            // outside GB2312.
            byte[] startInfo = (tt + messge + ",0*").getBytes("GB18030");
            byte[] nbuf = new byte[startInfo.length + 4];

            System.arraycopy(startInfo, 0, nbuf, 0, startInfo.length);
            //$->13 0x24
            byte crc = 0;
            // The bound nbuf.length - 5 equals startInfo.length - 1, so this covers the same bytes
            // as the other builders, reading the copy in nbuf.
            for (int i = 1; i < nbuf.length - 5; i++) {
                crc ^= nbuf[i];
            }

            nbuf[startInfo.length + 0] = (byte) byteToChar((byte) ((crc >> 4) & 0xF));
            nbuf[startInfo.length + 1] = (byte) byteToChar((byte) (crc & 0xF));
            nbuf[startInfo.length + 2] = (byte) 0x0d;
            nbuf[startInfo.length + 3] = (byte) 0x0a;

            sendBytes(nbuf, nbuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageTXAMsg change byte error!!! ");
            return false;
        }
    }


    //发送指令
    public void sendBytes(byte[] btsend, int L) {
        try {
            //发送指令给串口
            byte[] object = new byte[L];
            // A null buffer, or one shorter than L, is dropped silently. Otherwise only the first
            // L bytes are sent.
            if (btsend == null) {
                return;
            } else if (btsend.length < L) {
                return;
            }
            System.arraycopy(btsend, 0, object, 0, L);
            String param = "GB2312";
            // The encoding only affects the logged text; the raw bytes go to the port unchanged.
            if (Constant.DEVICE_MODE == 2)
                param = "GB18030";
            String string = new String(object, param);

            Log.e("发送的指令：--", string);
            FileUtils.writeFile(FileUtil.logs,"发送的指令：--"+string);
            // Only IOException is caught, so a null mOutputStream (port not open) throws to the
            // caller.
            mOutputStream.write(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /// <summary>
    ///裁剪指令信息
    /// </summary>
    protected void tailoringInstruction(String stringData) {
        String[] list;
        // Cutting at the first '*' drops the checksum and CRLF without verifying them.
        int i = stringData.indexOf("*");
        if (i != -1) {
            stringData = stringData.substring(0, i);// 去掉校验码
        }
        // Example: "$BDICI,1,..." splits into "" and "ICI,1,...", and onSwitch skips the empty
        // piece. Text that does not start with $BD stays as one piece that matches no sentence
        // type.
        list = stringData.split("\\$BD");
        for (String string : list) {
            onSwitch(string);
        }
    }

    /**
     * 逐条指令解析
     */
    public void onSwitch(String stringData) {
        // Every piece, including the empty one, is logged before the empty check.
        LogUtils.e("stringData:", stringData);
        FileUtils.writeFile(FileUtil.logs, stringData);
        //串口返回的指令信息
        if ("".equals(stringData)) return;
        // Limit -1 keeps trailing empty fields, so field indices stay fixed even when the last
        // fields are blank.
        String[] list = stringData.split(",", -1);
        // The sentence type is taken from field 0 only, so the payload does not affect routing.
        if ("ICP".equals(list[0])) {
            onReceiveBDICP(list);
        } else if ("PWI".equals(list[0])) {
            onReceiveBDPWI(list);
        } else if ("TCI".equals(list[0])) {
            onReceiveBDTCI(list);
        } else if ("FKI".equals(list[0])) {
            onReceiveBDFKIThree(list);
        } else if ("ICI".equals(list[0])) {
            onReceiveBDICITwo(list);
        } else if ("BSI".equals(list[0])) {
            onReceiveBDBSITwo(list);
        } else if ("TXR".equals(list[0])) {
            onReceiveBDTXRTwo(list);
        }
    }


    public void setBDPowerState(String addr) {
        // Writes addr to on_off_power_path and replaces its contents, since append is false. If
        // the path does not exist, nothing is written and only a log line records it.
        File file = new File(on_off_power_path);
        Log.e("power InfoMessage:", addr + " > " + on_off_power_path);
        try {
            if (!file.exists()) {
                Log.e("InfoMessage", "BD /dev/bd1 not found!!");
                return;
            }
            FileOutputStream fos = new FileOutputStream(file, false);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            try {
                bw.write(addr);
                // Closing the writer flushes the text before the underlying stream is closed in
                // finally.
                bw.close();
            } finally {
                fos.close();
            }
            Log.e(TAG, "power success!!");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "BD FileNotFoundException!!" + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "BD IOException!!" + e);
        }
    }

    public void setBDPowerState(boolean Power) {
        // Defaults to the off string. While the fields are still empty, an empty string is
        // written.
        String str = bdPoweredOff;
        if (Power) {
            str = bdPoweredOn;
        }
        setBDPowerState(str);
    }

    public boolean onFrequencySetInstruct(String frequencyNo, int FREQUENCY) {
        // The frame is "$CCRMO,<name>,2,<value>*" plus checksum and CRLF; the subclass passes
        // "PWI" and 5.
        String tt = "$CCRMO," + frequencyNo + ",2," + FREQUENCY + "*";
        try {
            byte[] startInfo = tt.getBytes("GB2312");
            byte[] nbuf = new byte[startInfo.length + 4];
            //$->13 0x24
            byte crc = 0;
            for (int i = 1; i < startInfo.length - 1; i++) {
                crc ^= startInfo[i];
            }
            System.arraycopy(startInfo, 0, nbuf, 0, startInfo.length);
            nbuf[startInfo.length + 0] = (byte) byteToChar((byte) ((crc >> 4) & 0xF));
            nbuf[startInfo.length + 1] = (byte) byteToChar((byte) (crc & 0xF));
            nbuf[startInfo.length + 2] = (byte) 0x0d;
            nbuf[startInfo.length + 3] = (byte) 0x0a;

            sendBytes(nbuf, nbuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageGetBDTimeMsg change byte error!!! ");
            return false;
        }
    }

    public void onReceiveBDICITwo(String[] l) {
        try {
            BDICInfo rdicInfo = new BDICInfo();

            // A non-zero number picks the mode by its digit count once leading zeros are dropped:
            // "12345678" (8 digits) gives mode 3, and "0001234" (4 digits) gives mode 2. The event
            // is posted for every non-zero number, even when the mode does not change.
            if (Integer.parseInt(l[1]) != 0) {
                if (String.valueOf(Integer.parseInt(l[1])).length() > 6) {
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

            LogUtils.e(TAG, "BDICI: number==  " + Integer.parseInt(l[1]));
            rdicInfo.carNumber = Integer.parseInt(l[1]);
            BeidouBoxParams.card_model = 2;

            rdicInfo.frequency = Integer.parseInt(l[5]);
            // A level of 0 is reported as 5.
            if (Integer.parseInt(l[6]) == 0) {
                rdicInfo.communicationLevel = 5;
            } else {
                rdicInfo.communicationLevel = Integer.parseInt(l[6]);
            }
            bdManager.onICInfo(rdicInfo);
        } catch (Exception e) {
            LogUtils.e(TAG, "BDICI: 解析错误" + e.toString());
            e.printStackTrace();
        }
    }

    public void onReceiveBDBSITwo(String[] l) {
        try {
            //$BDBSI,1,状态,频度信息发送周期1~15/分,S1度量值,S2度量值,S3度量值,...,S12映度量值*校验码<CR><LF>
            // $BDBSI,3,0,6,36,33,41,39,43,41,31,32,0,0*0C
            LogUtils.e(TAG, "onReceiveBDBSITwo: ");
            // Fields 3 to 12 fill s1 to s10, the same fields are copied again into s11 to s20, and
            // s21 repeats field 12; fields 1 and 2 are not used. A sentence with fewer than 13
            // fields throws after part of the shared object has been updated, and that partial
            // state is not published.
            BDSnrInfo.obj.s1 = Utils.mathCeilDouble(l[3]);  //S1
            BDSnrInfo.obj.s2 = Utils.mathCeilDouble(l[4]);  //S2
            BDSnrInfo.obj.s3 = Utils.mathCeilDouble(l[5]);  //S3
            BDSnrInfo.obj.s4 = Utils.mathCeilDouble(l[6]);
            BDSnrInfo.obj.s5 = Utils.mathCeilDouble(l[7]);
            BDSnrInfo.obj.s6 = Utils.mathCeilDouble(l[8]);
            BDSnrInfo.obj.s7 = Utils.mathCeilDouble(l[9]);
            BDSnrInfo.obj.s8 = Utils.mathCeilDouble(l[10]);
            BDSnrInfo.obj.s9 = Utils.mathCeilDouble(l[11]);
            BDSnrInfo.obj.s10 = Utils.mathCeilDouble(l[12]);

            BDSnrInfo.obj.s11 = Utils.mathCeilDouble(l[3]);  //S11
            BDSnrInfo.obj.s12 = Utils.mathCeilDouble(l[4]);  //S12
            BDSnrInfo.obj.s13 = Utils.mathCeilDouble(l[5]);  //S13
            BDSnrInfo.obj.s14 = Utils.mathCeilDouble(l[6]);
            BDSnrInfo.obj.s15 = Utils.mathCeilDouble(l[7]);
            BDSnrInfo.obj.s16 = Utils.mathCeilDouble(l[8]);
            BDSnrInfo.obj.s17 = Utils.mathCeilDouble(l[9]);
            BDSnrInfo.obj.s18 = Utils.mathCeilDouble(l[10]);
            BDSnrInfo.obj.s19 = Utils.mathCeilDouble(l[11]);
            BDSnrInfo.obj.s20 = Utils.mathCeilDouble(l[12]);

            BDSnrInfo.obj.s21 = Utils.mathCeilDouble(l[12]);

            bdManager.onBDSnrInfo(BDSnrInfo.obj);
        } catch (Exception e) {
            LogUtils.e(TAG, "BDBSI: 解析错误" + e.toString());
            e.printStackTrace();
        }
    }

    public void onReceiveBDTXRTwo(String[] l) {
        try {
            BDTXInfo info = new BDTXInfo();
            // The layout differs from TCI: the type is in field 3, the sender in field 2 and the
            // content in field 5.
            info.messageType = Integer.parseInt(l[3]);
            info.content = l[5];
            info.fromNumber = Integer.parseInt(l[2]);
            bdManager.onTXInfo(info);
        } catch (Exception e) {
            LogUtils.e(TAG, "BDTXR: 解析错误" + e.toString());
            e.printStackTrace();
        }
    }

    public static String CCICA() {
        // Returns the frame as hex text from packaging and sends nothing.
        String str = "CCICA,0,00,";
        return packaging(str);

    }

    /**
     * 发送指挥中心短报文
     */
    public boolean onPackageCCTXA(int TYPE, String device_ID, String messge) {
        // Encoded in GB18030. Unlike onPackageThroughCCTCQ, TYPE is not checked here.
        String tt = "$CCTXA," + device_ID + ",1," + TYPE + "," + messge + "*";
        try {
            byte[] startInfo = tt.getBytes("GB18030");
            byte[] nbuf = new byte[startInfo.length + 4];
            //$->13 0x24
            byte crc = 0;
            for (int i = 1; i < startInfo.length - 1; i++) {
                crc ^= startInfo[i];
            }
            System.arraycopy(startInfo, 0, nbuf, 0, startInfo.length);
            nbuf[startInfo.length + 0] = (byte) byteToChar((byte) ((crc >> 4) & 0xF));
            nbuf[startInfo.length + 1] = (byte) byteToChar((byte) (crc & 0xF));
            nbuf[startInfo.length + 2] = (byte) 0x0d;
            nbuf[startInfo.length + 3] = (byte) 0x0a;
            sendBytes(nbuf, nbuf.length);
            return true;
        } catch (Exception e) {
            LogUtils.d("BDProtocol", "onPackageCCTXA change byte error!!! ");
            return false;
        }
    }


    public String CCTXA(int TYPE, String device_ID, String stringData) {
        LogUtils.e("CCTXA_send stringData:", stringData);
        // Same body as onPackageCCTXA but without '$' or '*', and it is returned as hex text
        // through packaging instead of being sent.
        String str = "CCTXA," + device_ID + ",1," + TYPE + "," + stringData;
        return packaging(str);
    }

    // 添加 2A  $的hex + ：hex + 校验码 + /r/n
    public static String packaging(String str1) {
        // Returns hex text rather than bytes, so callers must convert it before writing. The
        // checksum comes from DataUtil and is computed over the hex form of the body.
        String str = DataUtil.string2Hex(str1);
        String string2Hex = DataUtil.string2Hex(DataUtil.getCheckCode0007(str).toUpperCase());
        return "24" + str + "2A" + string2Hex + "0D0A";
    }


    /**
     * Maps 0 to 15 to its uppercase hex digit. Callers mask with 0xF, so the '0' fallback is not
     * reached from them. Example: crc 0xA5 is byte -91, and -91 >> 4 is -6; masking gives 0xA, so
     * 'A', then 0x5 gives '5'.
     */
    private char byteToChar(byte b) {
        switch (b) {
            case 0x00:
                return '0';
            case 0x01:
                return '1';
            case 0x02:
                return '2';
            case 0x03:
                return '3';
            case 0x04:
                return '4';
            case 0x05:
                return '5';
            case 0x06:
                return '6';
            case 0x07:
                return '7';
            case 0x08:
                return '8';
            case 0x09:
                return '9';
            case 0x0a:
                return 'A';
            case 0x0b:
                return 'B';
            case 0x0c:
                return 'C';
            case 0x0d:
                return 'D';
            case 0x0e:
                return 'E';
            case 0x0f:
                return 'F';
        }
        return '0';
    }
}
