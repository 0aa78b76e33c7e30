/*
 * Decodes text sentences from a Beidou serial module and encodes the commands sent back to it.
 * receivingAnalysis turns raw bytes into hex, cuts out each '$'…CR LF sentence, and decodes it as
 * GB18030. tailoringInstruction strips the checksum, and onSwitch sends each sentence by the end
 * of its header to a parser, which fills an info object and hands it to an abstract callback. The
 * static card_model is set by card-info sentences and decides which signal, feedback and
 * outgoing-message formats are used. A Handler runs delayed follow-up commands, and every framed
 * command reaches the device through the subclass's sendBytes.
 */
package com.renvatec;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;

public abstract class BDParsing {
    /**
     * 0 until an SXX or ICI sentence with a real card number sets it to 3 or 2. Being static, it
     * is shared by every instance, and it gates SNR, BSI and FKI parsing as well as the
     * sendMessage format.
     */
    public static int card_model; // 当前版本卡
    private Handler mHandler; // 延时发送指令
    /**
     * A card-info sentence whose user id (field 1) equals either of these two numbers is treated
     * as a failed card read rather than real data.
     */
    private final String BDBSI_DEFAULT_CARD_NUMBER = "2031958"; // 读卡失败时返回的默认卡号
    private final String BDICI_DEFAULT_CARD_NUMBER = "2097152"; // 读卡失败时返回的默认卡号

    public BDParsing() {
        // Handler(Callback) binds to the Looper of the thread running this constructor, so the
        // delayed commands run on that thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what 0 sends the BSI request with arg1 as its mode, 1 retries the card query
                // ICA(0,0), 2 sends ZDC with value 5, and 3 sends the fixed CCSIM command.
                switch (msg.what) {
                    case 0:
                        onPackageBSIByteMsg(msg.arg1);
                        break;

                    case 1:
                        onPackageICAMsg(0, 0);
                        break;
                    case 2:
                        onPackageZDCAMsg(5);
                        break;
                    case 3:
                        onPackageCCSIMMsg(1);
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after the callback.
                // That method does nothing here, since the Handler is not subclassed.
                return false;
            }
        });
    }

    /**
     * Works on the uppercase hex text of the buffer, so every byte is two characters. Bytes before
     * the first '$' are dropped. Each span up to and including a CR LF is decoded and parsed. Any
     * bytes after the last CR LF are discarded, not kept for the next call.
     */
    public void receivingAnalysis(byte[] buffer) {
        try {
            String temp = ConvertData.bytes2hex(buffer).toUpperCase();
            int start = indexOfByte(temp, "24");// $
            if (start == -1)
                return;
            if (start != 0) {
                temp = temp.substring(start);
            }
            // tailLen is the offset of "0D0A"; tailLen + 4 covers those two bytes too. For
            // example, in "...2A36370D0A" the cut keeps the checksum and CR LF, which
            // tailoringInstruction later removes.
            int tailLen = indexOfByte(temp, "0D0A");
            while (tailLen != -1) {
                tailoringInstruction(ConvertData.hexToString(temp.substring(0, tailLen + 4), ConvertData.GB18030));
                temp = temp.substring(tailLen + 4);
                tailLen = indexOfByte(temp, "0D0A");
            }
        } catch (Exception e) {
            // Any parse error that escapes a sentence parser, such as a missing field in onSwitch,
            // lands here and abandons the rest of the buffer.
            onException(e);
        }
    }

    /**
     * Finds marker only at even offsets, meaning on a byte boundary of the hex string. In "A240"
     * the "24" at offset 1 straddles bytes A2 and 40, so it is skipped. The method returns -1 when
     * no aligned match exists.
     */
    private static int indexOfByte(String hex, String marker) {
        int i = hex.indexOf(marker);
        while (i != -1 && i % 2 != 0) {
            i = hex.indexOf(marker, i + 1);
        }
        return i;
    }

    /**
     * Keeps only the text before the first '*', so the checksum is dropped and never checked.
     * Splitting on "$BD" turns "$BDICI,..." into an empty string and "ICI,...". The empty item is
     * ignored by onSwitch, and a sentence with another talker such as "$GNZDA,..." stays as a
     * single item.
     */
    private void tailoringInstruction(String code) {
        int track_index = code.indexOf("*");
        if (track_index != -1) {
            code = code.substring(0, track_index);
        }
        for (String item : code.split("\\$BD")) {
            onSwitch(item);
        }
    }

    /**
     * Matches the header by its ending, so "ICI" and "$GNZDA" both match even though the leading
     * '$' and talker differ between them.
     */
    public void onSwitch(String code) {
        if ("".equals(code)) {
            return;
        }
        // The -1 limit keeps trailing empty fields, so field indexes stay fixed even when the last
        // values are blank.
        String[] data = code.split(",", -1);

        // Each test matches the end of the header field only, so field data is not considered.
        if (data[0].endsWith("SXX")) {
            // A failed third-generation read schedules a card query retry two seconds later.
            // card_model is left unchanged.
            if (BDBSI_DEFAULT_CARD_NUMBER.equals(data[1]) || BDICI_DEFAULT_CARD_NUMBER.equals(data[1])) {
                mHandler.sendEmptyMessageDelayed(1, 2000);
                onErrorInfo("读取三代卡失败!");
            } else {
                card_model = 3;
                onReceiveBDSXX(code, data);
            }
        } else if (data[0].endsWith("ICI")) {
            if (BDICI_DEFAULT_CARD_NUMBER.equals(data[1]) || BDBSI_DEFAULT_CARD_NUMBER.equals(data[1])) {
                onErrorInfo("读取二代卡失败!");
            } else {
                // After a valid second-generation card: the BSI request with mode 10 goes out 2.5
                // s later through sendBDSignalRequestMsg, and ZDC 5 goes out after 1 s.
                card_model = 2; // 相应指令改变card_model
                sendBDSignalRequestMsg(10);
                mHandler.sendEmptyMessageDelayed(2, 1000);
                onReceiveBDICI(data);
            }
        } else if (data[0].endsWith("SNR")) {
            // SNR is only parsed for a third-generation card and BSI only for a second-generation
            // one. Before any card is known, both are ignored.
            if (card_model == 3)
                onReceiveBDSNR(code, data);
        } else if (data[0].endsWith("BSI")) {
            if (card_model == 2)
                onReceiveBDBSI(code, data);
        } else if (data[0].endsWith("MXX")) { // 三代卡短报文
            onReceiveBDTXR(code, data, 3);
        } else if (data[0].endsWith("TXR")) { // 二代卡短报文
            onReceiveBDTXR(code, data, 2);
        } else if (data[0].endsWith("FKI")) {
            if (card_model == 3) {
                onReceiveBDFKIThree(code, data);
            } else if (card_model == 2) {
                onReceiveBDFKITwo(code, data);
            } else {
                // Feedback that arrives while the card generation is still unknown (card_model not
                // 2 or 3) triggers a card query retry after two seconds instead of being parsed.
                mHandler.sendEmptyMessageDelayed(1, 2000);
            }
        } else if (data[0].endsWith("DWR")) {
            onReceiveBDDWR(code, data);
        } else if (data[0].endsWith("ZDA")) {
            onReceiveBDZDA(code, data);
        }
    }

    /**
     * 打包输出$CCRMO,BSI,2,mode*hh
     *
     * @param mode 指令参数
     * @return 指令是否发送成功
     */
    public boolean onPackageBSIByteMsg(int mode) {
        // Every package method frames its text the same way: the bytes are followed by two
        // uppercase hex checksum digits, then CR LF.
        String instruction = "$CCRMO,BSI,2," + mode + "*";
        byte[] tempBuf = null;
        try {
            byte[] temp = instruction.getBytes("GB2312");
            tempBuf = new byte[temp.length + 4];
            byte checksum = 0x00;
            // XORs every byte between the leading '$' and the trailing '*', both excluded.
            for (int i = 1; i < temp.length - 1; i++) {
                checksum ^= temp[i];
            }
            System.arraycopy(temp, 0, tempBuf, 0, temp.length);
            // The high nibble comes first and the low nibble second. byteToChar turns each into a
            // hex digit.
            tempBuf[temp.length] = (byte) byteToChar((byte) (checksum >> 4));
            tempBuf[temp.length + 1] = (byte) byteToChar((byte) (checksum & 15));
            tempBuf[temp.length + 2] = 0x0D;
            tempBuf[temp.length + 3] = 0x0A;
            sendBytes(tempBuf, tempBuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageBSIByteMsg change byte error!!! ");
            return false;
        }
    }

    /**
     * 打包输出$CCSIM,0,1*hh
     *
     * @param modeone 未使用，指令内容固定
     * @return 指令是否发送成功
     */
    public boolean onPackageCCSIMMsg(int modeone) {
        //$CCSIM,0,1*hh
        String instruction = "$CCSIM,0," + 1 + "*";
        byte[] tempBuf = null;
        try {
            byte[] temp = instruction.getBytes("GB2312");
            // The four extra bytes hold the two checksum characters plus CR and LF.
            tempBuf = new byte[temp.length + 4];
            byte checksum = 0x00;
            for (int i = 1; i < temp.length - 1; i++) {
                checksum ^= temp[i];
            }
            System.arraycopy(temp, 0, tempBuf, 0, temp.length);
            tempBuf[temp.length] = (byte) byteToChar((byte) (checksum >> 4));
            tempBuf[temp.length + 1] = (byte) byteToChar((byte) (checksum & 15));
            tempBuf[temp.length + 2] = 0x0D;
            tempBuf[temp.length + 3] = 0x0A;
            sendBytes(tempBuf, tempBuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageICAMsg change byte error!!! ");
            return false;
        }
    }

    /**
     * 打包输出$CCZDC,modeone,*hh
     *
     * @param modeone 间隔时间
     * @return 指令是否发送成功
     */
    public boolean onPackageZDCAMsg(int modeone) {
        // The trailing comma before '*' leaves an empty last field. For example, modeone 5 gives
        // "$CCZDC,5,*".
        String instruction = "$CCZDC," + modeone + ",*";
        byte[] tempBuf = null;
        try {
            byte[] temp = instruction.getBytes("GB2312");
            tempBuf = new byte[temp.length + 4];
            byte checksum = 0x00;
            for (int i = 1; i < temp.length - 1; i++) {
                checksum ^= temp[i];
            }
            System.arraycopy(temp, 0, tempBuf, 0, temp.length);
            tempBuf[temp.length] = (byte) byteToChar((byte) (checksum >> 4));
            tempBuf[temp.length + 1] = (byte) byteToChar((byte) (checksum & 15));
            tempBuf[temp.length + 2] = 0x0D;
            tempBuf[temp.length + 3] = 0x0A;
            sendBytes(tempBuf, tempBuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageICAMsg change byte error!!! ");
            return false;
        }
    }
    /**
     * 打包输出$CCICA,modeone,modetwo,*hh
     *
     * @param modeone 第一个参数
     * @param modetwo 第二个参数
     * @return 指令是否发送成功
     */
    public boolean onPackageICAMsg(int modeone, int modetwo) {
        // Example: with (0, 0) the text is "$CCICA,0,0,*". XOR over "CCICA,0,0," gives 0x67, so
        // the bytes sent are "$CCICA,0,0,*67" then CR LF.
        String instruction = "$CCICA," + modeone + "," + modetwo + ",*";
        byte[] tempBuf = null;
        try {
            byte[] temp = instruction.getBytes("GB2312");
            tempBuf = new byte[temp.length + 4];
            byte checksum = 0x00;
            for (int i = 1; i < temp.length - 1; i++) {
                checksum ^= temp[i];
            }
            System.arraycopy(temp, 0, tempBuf, 0, temp.length);
            tempBuf[temp.length] = (byte) byteToChar((byte) (checksum >> 4));
            tempBuf[temp.length + 1] = (byte) byteToChar((byte) (checksum & 15));
            tempBuf[temp.length + 2] = 0x0D;
            tempBuf[temp.length + 3] = 0x0A;
            sendBytes(tempBuf, tempBuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageICAMsg change byte error!!! ");
            return false;
        }
    }

    /**
     * ************************************************************************************************************
     * **************************************解析北斗数据**********************************************************
     * ************************************************************************************************************
     */

    private void onReceiveBDICI(String[] data) {
        try {
            // Takes fields 1 to 8 in order. A sentence with fewer fields throws, is logged, and
            // onProcessBDICI is not called.
            ICInfo mICInfo = new ICInfo();
            mICInfo.user_id = data[1];
            mICInfo.serial_number = data[2];
            mICInfo.broadcast_address = data[3];
            mICInfo.characteristics = data[4];
            mICInfo.ServiceFrequency = data[5];
            mICInfo.level = data[6];
            mICInfo.encryption_flag = data[7];
            mICInfo.subordinateUserGroup = data[8];
            onProcessBDICI(mICInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tty3_BDProtocol", "onReceiveBDICI  error:" + e);
        }
    }

    /**
     * 北斗三代卡信息指令
     */
    private void onReceiveBDSXX(String code, String[] data) {
        try {
            BDSXXInfo mBDSXXInfo = new BDSXXInfo();
            mBDSXXInfo.user_id = data[1];
            mBDSXXInfo.broadcast_address = data[2];
            mBDSXXInfo.mark = data[3];
            mBDSXXInfo.confidential_mark = data[4];
            mBDSXXInfo.regional_service_frequency = data[5];
            mBDSXXInfo.regional_communication_level = data[6];
            mBDSXXInfo.global_service_frequency = data[7];
            mBDSXXInfo.global_communication_level = data[8];
            mBDSXXInfo.subordinateUserGroup = data[9];
            mBDSXXInfo.cardType = data[10];
            onBDSXXInfo(mBDSXXInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tty3_BDProtocol", "onReceiveBDSXX  error:" + e);
        }
    }

    /**
     * 信号质量指令
     */
    private void onReceiveBDSNR(String code, String[] data) {
        BDSNRInfo mBDSNRInfo = new BDSNRInfo();
        try {
            // m walks fields 1 to 21 in order. If fewer than 21 fields are present, the callback
            // is skipped and nothing is delivered.
            int m = 1;
            mBDSNRInfo.nPower1 = data[m++];
            mBDSNRInfo.nPower2 = data[m++];
            mBDSNRInfo.nPower3 = data[m++];
            mBDSNRInfo.nPower4 = data[m++];
            mBDSNRInfo.nPower5 = data[m++];
            mBDSNRInfo.nPower6 = data[m++];
            mBDSNRInfo.nPower7 = data[m++];
            mBDSNRInfo.nPower8 = data[m++];
            mBDSNRInfo.nPower9 = data[m++];
            mBDSNRInfo.nPower10 = data[m++];
            mBDSNRInfo.nPower11 = data[m++];
            mBDSNRInfo.nPower12 = data[m++];
            mBDSNRInfo.nPower13 = data[m++];
            mBDSNRInfo.nPower14 = data[m++];
            mBDSNRInfo.nPower15 = data[m++];
            mBDSNRInfo.nPower16 = data[m++];
            mBDSNRInfo.nPower17 = data[m++];
            mBDSNRInfo.nPower18 = data[m++];
            mBDSNRInfo.nPower19 = data[m++];
            mBDSNRInfo.nPower20 = data[m++];
            mBDSNRInfo.nPower21 = data[m++];
            onBDSNRInfo(mBDSNRInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tty3_BDProtocol", "onParseBDSNR  error:" + e);
        }
    }

    /**
     * 北斗二代信号指令
     */
    private void onReceiveBDBSI(String code, String[] data) {
        BDBSIInfo mBDBSI = new BDBSIInfo();
        try {
            // Fields 1 and 2 are skipped, and fields 3 to 12 must all be integers. One blank or
            // non-numeric value aborts the whole sentence with no callback.
            mBDBSI.nPower1 = Integer.parseInt(data[3]);// 卫星1 SNR
            mBDBSI.nPower2 = Integer.parseInt(data[4]);// 卫星2 SNR
            mBDBSI.nPower3 = Integer.parseInt(data[5]);
            mBDBSI.nPower4 = Integer.parseInt(data[6]);
            mBDBSI.nPower5 = Integer.parseInt(data[7]);
            mBDBSI.nPower6 = Integer.parseInt(data[8]);
            mBDBSI.nPower7 = Integer.parseInt(data[9]);
            mBDBSI.nPower8 = Integer.parseInt(data[10]);
            mBDBSI.nPower9 = Integer.parseInt(data[11]);
            mBDBSI.nPower10 = Integer.parseInt(data[12]);
            onBDBSIInfo(mBDBSI);
        } catch (Exception e) {
            Log.e("tty3_BDProtocol", "onReceiveBDBSI  error:" + e);
        }
    }

    /**
     * 北斗DWR指令
     */
    private void onReceiveBDDWR(String code, String[] data) {
        BDLocationInfo mBDLocationInfo = new BDLocationInfo();
        try {
            mBDLocationInfo.dwr_type = data[1];// 北斗位置上报消息指令类型
            mBDLocationInfo.dwr_address = data[2];// 发送者地址
            mBDLocationInfo.dwr_time = data[3];// 申报时间
            mBDLocationInfo.dwr_latitude = data[4];// 纬度
            mBDLocationInfo.dwr_latitude_type = data[5];// 南北
            mBDLocationInfo.dwr_longtude = data[6];// 经度
            mBDLocationInfo.dwr_longtude_type = data[7];// 东西
            mBDLocationInfo.dwr_height = data[8];// 高度数据
            mBDLocationInfo.dwr_height_unit = data[9];// 高度计量单位
            mBDLocationInfo.dwr_height_error = data[10];// 高程异常数据
            mBDLocationInfo.dwr_height_error_unit = data[11];// 高程异常计量单位
            mBDLocationInfo.dwr_accuracy = data[12];// 精度
            mBDLocationInfo.dwr_emergency = data[13];// 紧急状态
            mBDLocationInfo.dwr_dzj = data[14];
            mBDLocationInfo.dwr_height_type = data[15];// 高度类型
            onProcessBDBDDWR(mBDLocationInfo);
        } catch (Exception e) {
            Log.e("tty3_BDProtocol", "onReceiveBDDWR  error:" + e);
        }
    }


    /**
     * 北斗ZDA指令
     */
    private void onReceiveBDZDA(String code, String[] data) {
        try {
            BDTimeInfo mBDTimeInfo = new BDTimeInfo();
            mBDTimeInfo.zda_mode = Integer.parseInt(data[1]);
            mBDTimeInfo.zda_utcTime = data[2];
            mBDTimeInfo.zda_day = data[3];
            mBDTimeInfo.zda_month = data[4];
            mBDTimeInfo.zda_year = data[5];
            mBDTimeInfo.zda_localZone = data[6];
            mBDTimeInfo.zda_minuteDiff = data[7];
            mBDTimeInfo.zda_timingCorrectionTime = data[8];
            mBDTimeInfo.zda_correctionValue = data[9];
            mBDTimeInfo.zda_accuracy = Integer.parseInt(data[10]);
            // Keeps only the first character of field 11, and an empty field 11 throws. zda_mode
            // and zda_accuracy must also parse as integers.
            mBDTimeInfo.zda_signalLockState = data[11].substring(0, 1);
            onProcessBDZDA(mBDTimeInfo);
        } catch (Exception e) {
            Log.e("tty3_BDProtocol", "onReceiveBDZDA  error:" + e);
        }
    }

    /**
     * 北斗TXR指令/三代短报文
     *
     * @param type 3 为三代卡，其他为二代卡
     */
    private void onReceiveBDTXR(String code, String[] data, int type) {
        try {
            BDMsgInfo mBDMsgInfo = new BDMsgInfo();
            // The two formats differ: type 3 (MXX) reads the sender, data form and content from
            // fields 1, 3 and 4. Otherwise (TXR), field 1 is the message type and fields 2, 3 and
            // 5 hold the sender, form and content.
            if (type == 3) {
                mBDMsgInfo.setFromCardNumber(data[1]);// 发送端地址
                mBDMsgInfo.setMessage_form(data[3]);// 数据表示
                mBDMsgInfo.setContent(data[4]);// 信息内容
            } else {
                mBDMsgInfo.setInfoType(data[1]);// 信息类别
                mBDMsgInfo.setFromCardNumber(data[2]);// 发送端地址
                mBDMsgInfo.setMessage_form(data[3]);// 数据表示
                mBDMsgInfo.setContent(data[5]);// 信息内容
            }
            // The time stamp is the local time the sentence was parsed, not a time from the
            // sentence.
            mBDMsgInfo.setCreatedTime(Calendar.getInstance());
            onReceiveBDTXR(mBDMsgInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tty3_BDProtocol", "onReceiveBDTXR  error:" + e);
        }
    }

    /**
     * 发送短报文
     *
     * @param address 目标卡号
     * @param msg     发送信息
     */
    public void sendMessage(int address, String msg) {
        // A third-generation card uses CCMSG mode 2 and a second-generation card uses TXA mode 1.
        // With card_model still 0, nothing is sent and no error is reported.
        if (card_model == 3) {
            Log.e("sendMessage", "三代");
            onPackageThroughCCMSGMsg(2, address, msg);
        } else if (card_model == 2) {
            Log.e("sendMessage", "二代");
            onPackageThroughTXAMsg(1, address, msg);
        }
    }


    /**
     * Accepts only mode 0, 1 or 2 and returns false otherwise. The header is
     * "$CCTXA,desti,1,mode,". Text that GB2312 cannot map is turned into replacement bytes by
     * getBytes.
     */
    public boolean onPackageThroughTXAMsg(int mode, int desti, String msg) {
        byte[] tempBuf = null;
        if (mode != 2 && mode != 0 && mode != 1)
            return false;
        String stemp = "$CCTXA," + desti + ",1," + mode + ",";
        try {
            byte[] temp;
            // Only mode 2 puts "A4" before the content. Modes 0 and 1 build the same layout apart
            // from the mode digit.
            if (mode == 2) { // 内容前加 A4
                temp = (stemp + "A4" + msg + "*").getBytes("GB2312");
                tempBuf = new byte[temp.length + 4];
            } else if (mode == 0) {
                temp = (stemp + msg + "*").getBytes("GB2312");
                tempBuf = new byte[temp.length + 4];
            } else {
                temp = (stemp + msg + "*").getBytes("GB2312");
                tempBuf = new byte[temp.length + 4];
            }
            System.arraycopy(temp, 0, tempBuf, 0, temp.length);
            byte checksum = 0x00;
            // tempBuf.length - 5 equals temp.length - 1, so this covers the same '$'…'*' exclusive
            // range as the other package methods.
            for (int i = 1; i < tempBuf.length - 5; i++) {
                checksum ^= tempBuf[i];
            }
            // The & 15 keeps the high nibble in 0..15 even when the checksum byte is negative and
            // the shift extends its sign.
            tempBuf[temp.length] = (byte) byteToChar((byte) ((checksum >> 4) & 15));
            tempBuf[temp.length + 1] = (byte) byteToChar((byte) (checksum & 15));
            tempBuf[temp.length + 2] = 0x0D;
            tempBuf[temp.length + 3] = 0x0A;
            sendBytes(tempBuf, tempBuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageTXAMsg change byte error!!! ");
            return false;
        }
    }

    public boolean onPackageThroughCCMSGMsg(int mode, int desti, String msg) {
        byte[] tempBuf = null;
        // Accepts only mode 1, 2 or 3. Mode 3 gets the "A4" prefix, and the fixed field after the
        // address is 2 instead of TXA's 1.
        if (mode != 3 && mode != 2 && mode != 1)
            return false;
        String stemp = "$CCMSG," + desti + ",2," + mode + ",";
        try {
            byte[] temp;
            if (mode == 3) { // 内容前加 A4
                temp = (stemp + "A4" + msg + "*").getBytes("GB2312");
                tempBuf = new byte[temp.length + 4];
            } else if (mode == 1) {
                temp = (stemp + msg + "*").getBytes("GB2312");
                tempBuf = new byte[temp.length + 4];
            } else {
                temp = (stemp + msg + "*").getBytes("GB2312");
                tempBuf = new byte[temp.length + 4];
            }
            System.arraycopy(temp, 0, tempBuf, 0, temp.length);
            byte checksum = 0x00;
            for (int i = 1; i < tempBuf.length - 5; i++) {
                checksum ^= tempBuf[i];
            }
            tempBuf[temp.length] = (byte) byteToChar((byte) ((checksum >> 4) & 15));
            tempBuf[temp.length + 1] = (byte) byteToChar((byte) (checksum & 15));
            tempBuf[temp.length + 2] = 0x0D;
            tempBuf[temp.length + 3] = 0x0A;
            sendBytes(tempBuf, tempBuf.length);
            return true;
        } catch (Exception e) {
            Log.d("BDProtocol", "onPackageTXAMsg change byte error!!! ");
            return false;
        }
    }


    /**
     * 三代北斗反馈消息
     */
    private void onReceiveBDFKIThree(String code, String[] data) {
        try {
            BDFKIInfo mFKIInfo = new BDFKIInfo();
            mFKIInfo.executionTime = data[1];// 指令的执行时间
            mFKIInfo.type = data[2];//反馈信息类别
            mFKIInfo.sendStatus = data[3];//发送状态
            mFKIInfo.errorStatus = data[4];//错误状态
            onReceiveBDFKIThree(mFKIInfo);
        } catch (Exception e) {
            Log.e("tty3_BDProtocol", "onReceiveBDFKITwo  error:" + e);
            e.printStackTrace();
        }
    }


    /**
     * 北斗二代反馈消息
     */
    private void onReceiveBDFKITwo(String code, String[] data) {
        try {
            FeedBackInfo mFKIInfo = new FeedBackInfo();
            mFKIInfo.identify = data[1];
            mFKIInfo.result = data[2];
            mFKIInfo.freqResult = data[3];
            mFKIInfo.error_code = Integer.parseInt(data[4]);
            mFKIInfo.wait_time = Integer.parseInt(data[5]);
            onProcessBDFKITwo(mFKIInfo);
        } catch (Exception e) {
            Log.e("tty3_BDProtocol", "onReceiveBDFKITwo  error:" + e);
        }
    }

    /**
     * Posts handler message 0 with time as arg1. After 2.5 s it becomes onPackageBSIByteMsg(time),
     * e.g. time 10 sends "$CCRMO,BSI,2,10*hh".
     */
    private void sendBDSignalRequestMsg(int time) {
        Message msg1 = new Message();
        msg1.what = 0;
        msg1.arg1 = time;
        mHandler.sendMessageDelayed(msg1, 2500L);
    }

    /**
     * Maps a nibble 0..15 to its uppercase hex digit. Any other value becomes '0'.
     */
    private char byteToChar(byte paramByte) {
        switch (paramByte) {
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
        return '0';
    }


    /**
     * 处理二代和三代卡读取错误信息
     */
    public abstract void onErrorInfo(String error);

    /**
     * 统一封装数据发送接口
     */
    public abstract void sendBytes(byte[] buffer, int length);

    /**
     * 北斗二代卡信息
     */
    public abstract void onProcessBDICI(ICInfo mICInfo);

    /**
     * 北斗三代卡信息
     */
    public abstract void onBDSXXInfo(BDSXXInfo mSXXInfo);

    /**
     * 北斗信号质量
     */
    public abstract void onBDSNRInfo(BDSNRInfo mBDSNRInfo);

    /**
     * 北斗二代信号质量
     */
    public abstract void onBDBSIInfo(BDBSIInfo mBDBSIInfo);

    /**
     * 北斗定位数据
     */
    public abstract void onProcessBDBDDWR(BDLocationInfo mBDDWRInfo);

    /**
     * 北斗接收时间数据
     */
    public abstract void onProcessBDZDA(BDTimeInfo mBDZDAInfo);

    /**
     * 北斗短报文消息
     */
    public abstract void onReceiveBDTXR(BDMsgInfo mBDMsgInfo);

    /**
     * 处理二代的反馈消息
     */
    public abstract void onProcessBDFKITwo(FeedBackInfo mFKIInfo);


    /**
     * 处理三代的反馈消息
     */
    public abstract void onReceiveBDFKIThree(BDFKIInfo mFKIInfo);

    /**
     * 处理代码中的异常
     */
    public abstract void onException(Exception ex);
}
