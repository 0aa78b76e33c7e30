/*
 * Decodes incoming BDTXInfo frames, whose content is a hex string with two hex characters per
 * byte, into UserMessageVO objects or into stored and posted side effects. convertMessage is the
 * entry point. It first checks messageType for plain text, and otherwise picks a decoder by the
 * first byte of the hex content. Each decoder cuts fixed-width hex fields by character offset and
 * converts them with ConvertData. It fills in the local card number from BeidouBoxParams and a
 * send time from DateUtils. Several decoders deliver their result another way (an EventBus post, a
 * DeviceTrackVO or WeatherInfo insert, or a written file) and return null, so a null result does
 * not mean the frame was ignored.
 */
package com.norlafen.tdwt.bd;

import android.util.Log;

import com.google.gson.Gson;
import com.norlafen.compression.ZDCompression;
import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.ReceiveImgManager;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.ui.common.vo.DeviceTrackVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.gson.EmergencyContacts;
import com.norlafen.tdwt.ui.common.vo.gson.Gender;
import com.norlafen.tdwt.ui.common.vo.gson.UserVO;
import com.norlafen.tdwt.ui.common.vo.weather.DisasterEarlyWarning;
import com.norlafen.tdwt.ui.common.vo.weather.RealTimeWeather;
import com.norlafen.tdwt.ui.common.vo.weather.WeatherForecast;
import com.norlafen.tdwt.ui.common.vo.weather.WeatherInfo;
import com.norlafen.tdwt.ui.common.vo.weather.WeatherModeType;
import com.norlafen.tdwt.util.ConvertData;
import com.norlafen.tdwt.util.DateUtils;
import com.norlafen.tdwt.util.FileUtil;
import com.norlafen.tdwt.util.FileUtils;
import com.norlafen.tdwt.util.StringUtil;
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Stateless apart from the static chinese_mode flag. Every decoder is static and builds a new
 * UserMessageVO per frame.
 */
public class ConvertToUserMsgTool {

//    0x01中国消息
    public static int chinese_mode = 1;

    /**
     * Skips the one-byte type code, decodes the rest as GB18030 text, and splits off an optional
     * trailing position block. For text "hi(POS:116.3,39.9)" the content becomes "hi", posData is
     * the part between the five characters of "(POS:" and the last character, so longitude is
     * "116.3" and latitude is "39.9". Without "(POS:" the whole text is the content and both
     * coordinates stay null.
     */
    public static UserMessageVO cast0xA4ToUserMessage(BDTXInfo bdTxInfo) {
        String like_xa4_str = ConvertData.hexToString(bdTxInfo.content.substring(2), "GB18030");
        int cutIndex = like_xa4_str.indexOf("(POS:" );
        String a4_str = like_xa4_str;
        String longitude =null;
        String latitude = null;
        if (cutIndex != -1) {
            // a4_str is assigned before the position parsing can fail. If posData has no comma,
            // posSplit[1] throws, the exception is swallowed, and the message keeps the cut text
            // and longitude with a null latitude.
            try {
                a4_str = like_xa4_str.substring(0, cutIndex);
                String posData = like_xa4_str.substring(cutIndex + 5,like_xa4_str.length() -1);
                String[] posSplit = posData.split(",");
                longitude = posSplit[0];
                latitude = posSplit[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        UserMessageVO userMessage = new UserMessageVO();
        // The remote sender is stored as the receiver number and the local card as the send
        // number. Every decoder here uses this same pairing, with ioType 6 for incoming text.
        userMessage.setReceiverNumber(bdTxInfo.fromNumber+"");
        userMessage.setSendNumber(BeidouBoxParams.userCardNumber);
        userMessage.setContent(a4_str);
        userMessage.setSendTime(DateUtils.INSTANCE.getDateTime());
        userMessage.setIoType(6);
        userMessage.setMsgType(0);
        userMessage.setRead(false);
        userMessage.setLongitude(longitude);
        userMessage.setAccount(Constant.token_value);
        userMessage.setLatitude(latitude);
        return userMessage;
    }


    /**
     * Used for frames flagged as plain text by messageType. The content is copied unchanged,
     * without hex decoding, and no account or position is set.
     */
    public static UserMessageVO castChineToUserMessage(BDTXInfo bdTxInfo) {
        UserMessageVO userMessage = new UserMessageVO();
        userMessage.setReceiverNumber(bdTxInfo.fromNumber+"");
        userMessage.setSendNumber(BeidouBoxParams.userCardNumber);
        userMessage.setContent(bdTxInfo.content);
        userMessage.setSendTime(DateUtils.INSTANCE.getDateTime());
        userMessage.setIoType(6);
        userMessage.setMsgType(0);
        userMessage.setRead(false);
        return userMessage;
    }

    /**
     * substring(12) drops the first six bytes. The next 8 hex characters (4 bytes) are a timestamp
     * that sets the send time through timeStampToDate, unlike the decoders that stamp local time.
     * The rest is GB18030 text.
     */
    public static UserMessageVO cast0x90ToUserMessage(BDTXInfo bdTxInfo) {
        String like_x90_str = bdTxInfo.content.substring(12);
        long longTime = ConvertData.hexToLong(like_x90_str.substring(0,8));
        String content0x90 = ConvertData.hexToString(like_x90_str.substring(8), "GB18030") ;
        UserMessageVO userMessage = new UserMessageVO();
        userMessage.setReceiverNumber(bdTxInfo.fromNumber+"");
        userMessage.setSendNumber(BeidouBoxParams.userCardNumber);
        userMessage.setContent(content0x90);
        userMessage.setSendTime(DateUtils.INSTANCE.timeStampToDate(String.valueOf(longTime),null));
        userMessage.setIoType(6);
        userMessage.setRead(false);
        userMessage.setMsgType(0);
        userMessage.setAccount(Constant.token_value);
        return userMessage;
    }

    /**
     * Layout after the type byte: 10 hex characters (5 bytes) of sender number, 8 characters (4
     * bytes) of time, then GB18030 text. The receiver number comes from this embedded sender
     * field, not from bdTxInfo.fromNumber. The send time is the local device time.
     */
    public static UserMessageVO cast0xA0ToUserMessage(BDTXInfo bdTxInfo) {
        String like_xa0_str = bdTxInfo.content.substring(2);
        long fromNumber = ConvertData.hexToLong(like_xa0_str.substring(0,10));
        long starTime = ConvertData.hexToLong(like_xa0_str.substring(10,18));
        String content = ConvertData.hexToString(like_xa0_str.substring(18),"GB18030");
        UserMessageVO userMessage = new UserMessageVO();
        userMessage.setReceiverNumber(fromNumber+"");
        userMessage.setSendNumber(BeidouBoxParams.userCardNumber);
        userMessage.setContent(content);
        userMessage.setSendTime(DateUtils.INSTANCE.getDateLongSerial());
        userMessage.setIoType(6);
        userMessage.setMsgType(0);
        userMessage.setRead(false);
        return userMessage;
    }


    /**
     * Layout after the type byte, in hex characters: sender 0–10, time 10–18, longitude 18–26,
     * latitude 26–34, altitude 34–38 (2 bytes), then text from 38. The coordinates are integers
     * turned into decimal strings, and stringInsert puts a "." into them at position 3 for
     * longitude and position 2 for latitude.
     */
    public static UserMessageVO cast0xA1ToUserMessage(BDTXInfo bdTxInfo) {
        String like_xa1_str = bdTxInfo.content.substring(2);
        long fromNumber = ConvertData.hexToLong(like_xa1_str.substring(0,10));
        long startTime = ConvertData.hexToLong(like_xa1_str.substring(10,18));
        long longitude = ConvertData.hexToLong(like_xa1_str.substring(18,26));
        long latitude = ConvertData.hexToLong(like_xa1_str.substring(26,34));
        long altitude = ConvertData.hexToLong(like_xa1_str.substring(34,38));
        String content = ConvertData.hexToString(like_xa1_str.substring(38),"GB18030");
        UserMessageVO userMessage = new UserMessageVO();
        userMessage.setReceiverNumber(fromNumber+"");
        userMessage.setSendNumber(BeidouBoxParams.userCardNumber);
        userMessage.setContent(content);
        userMessage.setSendTime(DateUtils.INSTANCE.getDateLongSerial());
        userMessage.setLongitude(StringUtil.stringInsert(longitude+"", ".", 3));
        userMessage.setLatitude(StringUtil.stringInsert(latitude+"",".",2));
        userMessage.setAltitude(altitude+"");
        userMessage.setIoType(6);
        userMessage.setMsgType(0);
        userMessage.setRead(false);
        return userMessage;
    }

    /**
     * Routing order matters. The plain-text check on messageType runs first, so a plain frame
     * whose text happens to start with "A4" is not hex-decoded. In DEVICE_MODE 2 the plain marker
     * is messageType 0; in other modes it is chinese_mode. content must have at least two
     * characters, otherwise substring(0,2) throws.
     */
    public static UserMessageVO convertMessage(BDTXInfo bdtxInfo) {
        if(Constant.DEVICE_MODE == 2){
            if(bdtxInfo.messageType == 0) return castChineToUserMessage(bdtxInfo);
        }else {
            if(chinese_mode == bdtxInfo.messageType)return castChineToUserMessage(bdtxInfo);
        }
        String msgType = bdtxInfo.content.substring(0,2);
        switch (msgType){
            case "A4":
                return cast0xA4ToUserMessage(bdtxInfo);
            case "A0":
                return cast0xA0ToUserMessage(bdtxInfo);
            case "A1":
                return cast0xA1ToUserMessage(bdtxInfo);
            case "90":
                return cast0x90ToUserMessage(bdtxInfo);
            case "00":
                return cast0x00A4ToUserMessage(bdtxInfo.content,String.valueOf(bdtxInfo.fromNumber));
            case "01":
                return cast0x01ToUserMessage(bdtxInfo.content,String.valueOf(bdtxInfo.fromNumber));
            // Type code "13" is handled by the decoder named for 0x14.
            case "13":
                return cast0x14ToUserMessage(bdtxInfo.content,String.valueOf(bdtxInfo.fromNumber));
            case "91":
                return cast0x91ToUserMessage(bdtxInfo);
            case "A9":
                return cast0xA9ToUserMessage(bdtxInfo.content,String.valueOf(bdtxInfo.fromNumber));
            case "A7":
                return cast0xA7ToUserMessage(bdtxInfo);
            case "50":
                return cast0x50ToUserMessage(bdtxInfo);
            case "56":
                return cast0x56ToUserMessage(bdtxInfo);
            case "59":
                return cast0x59ToUserMessage(bdtxInfo);
            case "5A":
                return cast0x5AToUserMessage(bdtxInfo);
            case "58":
                return cast0x58ToUserMessage(bdtxInfo);
            // Unknown codes pass the raw hex to MainApp's showMsg and yield null, the same result
            // as the decoders that post their output instead of returning it.
            default:
                MainApp.Companion.getInstance().showMsg("收到其他消息："+bdtxInfo.content);
                return null;
        }
    }
    /**
     * Voice frame. After the type byte, 10 hex characters are skipped. The remainder is compressed
     * audio that is turned into bytes, unzipped with ZDCompression, and written as a .pcm file
     * named from the short date serial. The returned message stores the file path as its content,
     * with msgType 1, ioType 7, and the duration from getPcmSeconds.
     */
    public static UserMessageVO cast0xA7ToUserMessage(BDTXInfo bdtxInfo) {
        if (bdtxInfo == null) return null;
        String like_xA7_str = bdtxInfo.content.substring(2);
        String dataInfo = like_xA7_str.substring(10);
        byte[] byte_data = ConvertData.hex2bytes(dataInfo);
        String path = FileUtil.getAudioAccFile() + DateUtils.INSTANCE.getDateShortSerial() + ".pcm";
        File output_file = new File(path);
        byte[] byte_unZip = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (!output_file.exists()) output_file.createNewFile();
            //解压后写入文件
            Log.e("接收压缩数据：", "" + byte_data.length);
            byte_unZip = ZDCompression.getInstance().unZip(byte_data);
            fileOutputStream = new FileOutputStream(output_file);
            fileOutputStream.write(byte_unZip);
        } catch (Exception e) {
            e.printStackTrace();
            output_file.delete();
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An unzip that yields no bytes leaves an empty file, so it is deleted and the frame gives
        // no message.
        if (byte_unZip == null || byte_unZip.length == 0) {
            output_file.delete();
            return null;
        }
        int duration = FileUtils.getPcmSeconds(path);
        UserMessageVO userVo = new UserMessageVO();
        userVo.setReceiverNumber(bdtxInfo.fromNumber + "");
        userVo.setSendNumber(BeidouBoxParams.userCardNumber);
        userVo.setMsgType(1);
        userVo.setSeconds(duration);
        userVo.setContent(path);
        userVo.setSendTime(DateUtils.INSTANCE.getDateLongSerial());
        userVo.setIoType(7);
        userVo.setAccount(Constant.token_value);
        userVo.setRead(false);
        return userVo;
    }

    /**
     * Login reply. substring(10) skips five bytes, then one byte gives the state. Only state 0
     * carries data. Every branch posts on EventBus (a UserVO on success, an error string
     * otherwise), and the method always returns null. State 2 and any value other than 0, 1 and 3
     * fall to the default message.
     */
    public static UserMessageVO cast0x50ToUserMessage(BDTXInfo bdtxInfo) {
        String like_x50_str = bdtxInfo.content.substring(10);
        int state = ConvertData.hexToInt(like_x50_str.substring(0,2));
        String msg = "";
        switch (state){
            case 0:
                // State 0 layout after the state byte, in hex characters: user type 2–8 (3 bytes),
                // user name 8–72 (32 bytes, decoded without an explicit charset), card name 72–96
                // (12 bytes), card number 96–106 (5 bytes), and the account for the rest.
                int userType = ConvertData.hexToInt(like_x50_str.substring(2,8));
                String userName = ConvertData.hexToString(like_x50_str.substring(8,72));
                String cardName = ConvertData.hexToString(like_x50_str.substring(72,96),"GB18030");
                String cardNumber = ConvertData.hexToLong(like_x50_str.substring(96,106))+"";
                String account = ConvertData.hexToString(like_x50_str.substring(106),"GB18030");
                // The card name and number become the single entry of the emergency contact list
                // handed to UserVO.
                EmergencyContacts emergencyContacts = new EmergencyContacts("0",cardName,cardNumber);
                List<EmergencyContacts> be = new ArrayList<>();
                be.add(emergencyContacts);
                UserVO userVO = new UserVO(userName,account,"","",be, new Gender("",""),true,userType,"",new ArrayList<>());
                EventBus.getDefault().post(userVO);
                break;
            case 1:
                msg = "账号或密码错误";
                EventBus.getDefault().post(msg);
                break;
            case 3:
                msg = "系统出错";
                EventBus.getDefault().post(msg);
                break;
            default:
                msg = "登录失败";
                EventBus.getDefault().post(msg);
        }
        return null;
    }

    /**
     * Same six-byte prefix and 4-byte timestamp as cast0x90ToUserMessage, followed by a position
     * block: longitude 8–16, latitude 16–24, altitude 24–28, then text. The built message is also
     * written as a track point of kind 1 before it is returned.
     */
    public static UserMessageVO cast0x91ToUserMessage(BDTXInfo bdTxInfo) {
        String like_x90_str = bdTxInfo.content.substring(12);
        long longTime = ConvertData.hexToLong(like_x90_str.substring(0,8));
        long longitude = ConvertData.hexToLong(like_x90_str.substring(8,16));
        long latitude = ConvertData.hexToLong(like_x90_str.substring(16,24));
        long altitude = ConvertData.hexToLong(like_x90_str.substring(24,28));
        String content = ConvertData.hexToString(like_x90_str.substring(28),"GB18030");

        UserMessageVO userMessage = new UserMessageVO();
        userMessage.setReceiverNumber(bdTxInfo.fromNumber+"");
        userMessage.setSendNumber(BeidouBoxParams.userCardNumber);
        userMessage.setContent(content);
        userMessage.setSendTime(DateUtils.INSTANCE.timeStampToDate(String.valueOf(longTime),null));
        userMessage.setLongitude(StringUtil.stringInsert(longitude+"",".",3));
        userMessage.setLatitude(StringUtil.stringInsert(latitude+"",".",2));
        userMessage.setAltitude(altitude+"");
        userMessage.setIoType(6);
        userMessage.setMsgType(0);
        userMessage.setRead(false);
        userMessage.setAccount(Constant.token_value);
        DeviceTrackVO.insertTrack(1,userMessage);
        return userMessage;
    }

    /**
     * One image packet. After the type byte, in hex characters: 0–10 is a 5-byte value, 10–18 a
     * serial number, 18–20 the total packet count, 20–22 this packet's index, and the rest the
     * image bytes. The method always returns null, and the UI learns about the image only through
     * the EventBus post.
     */
    public static UserMessageVO cast0xA9ToUserMessage(String hexStr,String number) {
        hexStr = hexStr.substring(2);
        long starTime = ConvertData.hexToLong(hexStr.substring(0,10));
        long uniqueSerialNumber = ConvertData.hexToLong(hexStr.substring(10,18));
        int totalNum = ConvertData.hexToInt(hexStr.substring(18,20));
        Log.e("总包数量",""+totalNum);
        int packetNum = ConvertData.hexToInt(hexStr.substring(20,22));
        Log.e("包序号",""+packetNum);
        String imgHexData = hexStr.substring(22);
        byte[] imgByte = ConvertData.hex2bytes(imgHexData);
        UserMessageVO userMessageVO = null;

        //图片唯一标识：A9 + 序列号 + 发送方号码
        String uniId = "A9" + uniqueSerialNumber + number;
        Log.e("uniqueSerialNumber：",uniId);
        // ReceiveImgManager keeps the bytes gathered so far for uniId. The J2K decode runs on
        // every packet against the accumulated bytes, so a partial image can be written and posted
        // before the last packet arrives. Decode errors are swallowed, and that packet then
        // produces no post.
        ReceiveImgManager receiveImg = ReceiveImgManager.getReceiveImg(packetNum,uniId,imgByte);
        try {
            ZDCompression.getInstance().decodeJ2kImg(receiveImg.getListByte(),receiveImg.getPath());
            userMessageVO = ReceiveImgManager.getUserMsg(receiveImg,String.valueOf(number),totalNum,packetNum,uniqueSerialNumber);
            EventBus.getDefault().post(userMessageVO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Skips six bytes, then reads longitude (4 bytes), latitude (4 bytes), altitude (2 bytes) and
     * GB18030 text, using the same stringInsert scaling as the A1 decoder. The message is stored
     * as a track point of kind 3 and is also returned.
     */
    public static UserMessageVO cast0x14ToUserMessage(String hexStr,String number) {
        String like_x14_str = hexStr.substring(12);
        long longitude = ConvertData.hexToLong(like_x14_str.substring(0,8));
        long latitude = ConvertData.hexToLong(like_x14_str.substring(8,16));
        long altitude = ConvertData.hexToLong(like_x14_str.substring(16,20));
        String content = ConvertData.hexToString(like_x14_str.substring(20),"GB18030");
        UserMessageVO userMessage = new UserMessageVO();
        userMessage.setReceiverNumber(number);
        userMessage.setSendNumber(BeidouBoxParams.userCardNumber);
        userMessage.setContent(content);
        userMessage.setLongitude(StringUtil.stringInsert(longitude+"",".",3));
        userMessage.setLatitude(StringUtil.stringInsert(latitude+"",".",2));
        userMessage.setAltitude(altitude+"");
        userMessage.setSendTime(DateUtils.INSTANCE.getDateLongSerial());
        userMessage.setIoType(6);
        userMessage.setRead(false);
        userMessage.setMsgType(0);
        DeviceTrackVO.insertTrack(3,userMessage);
        return userMessage;
    }

    /**
     * Track report. After two bytes come a 6-byte time, a 2-byte start field, a 1-byte record
     * count, and then the raw records. infoContent stores every complete record and returns the
     * last one, whose position is used for the message. If none parsed, longitude and latitude are
     * "0".
     */
    public static UserMessageVO cast0x00A4ToUserMessage(String like_x00_str, String number) {
        String msg_x00 = like_x00_str.substring(4);
        long time = ConvertData.hexToLong(msg_x00.substring(0,12));
        int startBit = ConvertData.hexToInt(msg_x00.substring(12,16));
        int lastLngLat_count = ConvertData.hexToInt(msg_x00.substring(16,18));
        String lngLat_count = msg_x00.substring(18);
        DeviceTrackVO deviceTrackVO = infoContent(number,lngLat_count, lastLngLat_count);
        UserMessageVO userMessage = new UserMessageVO();
        userMessage.setReceiverNumber(number);
        userMessage.setSendNumber(BeidouBoxParams.userCardNumber);
        // The content holds the undecoded hex of the track records, not readable text.
        userMessage.setContent(lngLat_count);
        if(deviceTrackVO != null){
            userMessage.setLongitude(StringUtil.changeToStr(deviceTrackVO.longitude));
            userMessage.setLatitude(StringUtil.changeToStr(deviceTrackVO.latitude));
        }else{
            userMessage.setLongitude("0");
            userMessage.setLatitude("0");
        }
        userMessage.setAltitude("0");
        userMessage.setSendTime(DateUtils.INSTANCE.getDateLongSerial());
        userMessage.setIoType(6);
        userMessage.setRead(false);
        userMessage.setMsgType(0);
        // The message is stored as track kind 4 and cached on the sender's BoxContact with its
        // position. It is then posted on EventBus, and null is returned, so the message reaches
        // the UI only through the post.
        DeviceTrackVO.insertTrack(4,userMessage);
        BoxContact.cacheFromBoxId(String.valueOf(number),userMessage.getMsgType(),null,userMessage.getLongitude(),userMessage.getLatitude(),true);
        EventBus.getDefault().post(userMessage);
        return null;
    }


    /**
     * SOS position. After two bytes come a 6-byte time, one reserve byte, the longitude in 4
     * bytes, another reserve byte, and the latitude in 4 bytes. Both coordinates are converted
     * with hexToDegMinSeconds. The fixed content text replaces any payload text.
     */
    public static UserMessageVO cast0x01ToUserMessage(String like_x01_str,String fromNum) {
        String msg_x01 = like_x01_str.substring(4);
        long time = ConvertData.hexToLong(msg_x01.substring(0,12));
        String reserve = msg_x01.substring(12,14);
        String longitude = ConvertData.hexToDegMinSeconds(msg_x01.substring(14,22));
        String reserve_2 = msg_x01.substring(22,24);
        String latitude = ConvertData.hexToDegMinSeconds(msg_x01.substring(24,32));
        UserMessageVO userMessageVO = new UserMessageVO();
        userMessageVO.setMsgType(0);
        userMessageVO.setContent("SOS位置数据上报数据");
        userMessageVO.setReceiverNumber(fromNum);
        userMessageVO.setSendNumber(BeidouBoxParams.userCardNumber);
        userMessageVO.setLongitude(StringUtil.changeToStr(longitude));
        userMessageVO.setLatitude(StringUtil.changeToStr(latitude));
        userMessageVO.setSendTime(DateUtils.INSTANCE.getDateLongSerial());
        userMessageVO.setIoType(6);
        userMessageVO.setRead(false);
        // Caches the sender's position, stores a track point of kind 2, and posts the message.
        // Delivery happens only through these side effects; the method returns null.
        BoxContact.cacheFromBoxId(fromNum,userMessageVO.getMsgType(),null,userMessageVO.getLongitude(),userMessageVO.getLatitude(),true);
        DeviceTrackVO.insertTrack(2,userMessageVO);
        EventBus.getDefault().post(userMessageVO);
        return null;
    }

    /**
     * Each record is 30 hex characters (15 bytes): longitude indicator 0–2, longitude 2–10,
     * latitude indicator 10–12, latitude 12–20, speed 20–24, direction 24–28, position status
     * 28–30. Each complete record is inserted as it is parsed.
     */
    public static DeviceTrackVO infoContent(String number,String like_x00, int num){
        DeviceTrackVO deviceTrackVO = null;
        // 逐条数据解析
        for (int i = 0; i < num; i++) {
            // Records that would run past the string end are skipped rather than throwing. With
            // num 3 and 75 characters, records 0 and 1 (ending at 30 and 60) are stored and record
            // 2 (ending at 90) is skipped. The returned object is the last one stored. A num of 0
            // or a string shorter than 30 characters returns null.
            if (like_x00.length() >= (i + 1) * 30) {
                deviceTrackVO = new DeviceTrackVO();
                deviceTrackVO.number = number;
                String subContent = like_x00.substring(i * 30, (i + 1) * 30);
                //解析经度
                String longitudeIndication = subContent.substring(0, 2);
                String longitude = ConvertData.hexToDegMinSeconds(subContent.substring(2, 10));
                //解析纬度
                String latitudeIndication = subContent.substring(10, 12);
                String latitude = ConvertData.hexToDegMinSeconds(subContent.substring(12, 20));
                //解析速度
                long speed = ConvertData.hexToLong(subContent.substring(20, 24));
                //解析方向
                long direction = ConvertData.hexToLong(subContent.substring(24, 28));
                //解析定位状态
                int positionStatus = ConvertData.hexToInt(subContent.substring(28, 30));
                deviceTrackVO.longitudeIndication = longitudeIndication;
                deviceTrackVO.longitude = longitude;
                deviceTrackVO.latitudeIndication = latitudeIndication;
                deviceTrackVO.latitude = latitude;
                deviceTrackVO.speed = speed;
                deviceTrackVO.direction = direction;
                deviceTrackVO.positionStatus = positionStatus;
                deviceTrackVO.insert();
            }
        }
        return deviceTrackVO;
    }

    public static void main(String[] args) {
    }

    /**
     * Real-time weather. After the type byte, 32 hex characters (16 bytes) hold the fixed fields,
     * and the GB18030 text follows. The fields are packed into a RealTimeWeather, serialized with
     * Gson, and inserted as a WeatherInfo of mode RealTime. Nothing is returned to the caller.
     */
    public static UserMessageVO cast0x58ToUserMessage(BDTXInfo bdtxInfo) {
        String strContentValue = bdtxInfo.content.substring(2);

        // Field widths in bytes, in order: status 1, tenAreaCode 2, eightAreaCode 1, temperature
        // 2, humidity 2, windDir 1, windForce 2, visibility 2, rainLevel 1, windSpeed 2.
        int statusType = ConvertData.hexToInt(strContentValue.substring(0, 2));
        int tenAreaCode = ConvertData.hexToInt(strContentValue.substring(2, 6));
        int eightAreaCode = ConvertData.hexToInt(strContentValue.substring(6, 8));
        int temperature = ConvertData.hexToInt(strContentValue.substring(8, 12));
        int humidity = ConvertData.hexToInt(strContentValue.substring(12, 16));
        int windDir = ConvertData.hexToInt(strContentValue.substring(16, 18));

        int windForce = ConvertData.hexToInt(strContentValue.substring(18, 22));
        int visibility = ConvertData.hexToInt(strContentValue.substring(22, 26));
        int rainLevel = ConvertData.hexToInt(strContentValue.substring(26, 28));
        int windSpeed = ConvertData.hexToInt(strContentValue.substring(28, 32));
        String info = ConvertData.hexToString(strContentValue.substring(32), "GB18030");

        RealTimeWeather weather = new RealTimeWeather(statusType, tenAreaCode, eightAreaCode, temperature, humidity,
        windDir, windForce, visibility, rainLevel, windSpeed, info);
        String json = new Gson().toJson(weather);

        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setIoType(6);
        weatherInfo.setJsonInfo(json);
        weatherInfo.setWeatherMode(WeatherModeType.RealTime.getValue());
        weatherInfo.setCreateTime(DateUtils.INSTANCE.getSysDate());
        weatherInfo.insert();

        return null;
    }

    /**
     * substring(24) drops the first twelve bytes. One byte then names the source, followed by a
     * reserve byte and a 4-byte validity time that is read but not stored.
     */
    public static UserMessageVO cast0x56ToUserMessage(BDTXInfo bdtxInfo) {
        String strContentValue = bdtxInfo.content.substring(24);

        String weatherSource = strContentValue.substring(0, 2);
        // 保留字段
        String hzValue = strContentValue.substring(2, 4);
        // 有效期
        long time = ConvertData.hexToLong(strContentValue.substring(4, 12));
        String info = strContentValue.substring(12);

        // Only source "18" is kept. Its text is stored as the WeatherInfo jsonInfo exactly as
        // decoded, without Gson, in mode Other. Frames from any other source store nothing. Both
        // paths return null.
        if ("18".equals(weatherSource)) {
            info = ConvertData.hexToString(info, "GB18030");

            WeatherInfo weatherInfo = new WeatherInfo();
            weatherInfo.setIoType(6);
            weatherInfo.setJsonInfo(info);
            weatherInfo.setWeatherMode(WeatherModeType.Other.getValue());
            weatherInfo.setCreateTime(DateUtils.INSTANCE.getSysDate());
            weatherInfo.insert();
        }

        return null;
    }

    /**
     * Forecast frame made of 21-byte records, each 42 hex characters. The loop takes whole records
     * from the front until fewer than 42 characters remain, and any shorter tail is ignored. With
     * 90 characters after the type byte, two forecasts are built and the last 6 characters are
     * dropped. An empty list is still stored, as the JSON "[]".
     */
    public static UserMessageVO cast0x59ToUserMessage(BDTXInfo bdtxInfo) {
        List<WeatherForecast> weatherForecasts = new ArrayList<>();
        String strContentValue = bdtxInfo.content.substring(2);

        while (strContentValue.length() >= 42) {
            weatherForecasts.add(getForecast(strContentValue.substring(0, 42)));
            strContentValue = strContentValue.substring(42);
        }

        String json = new Gson().toJson(weatherForecasts);

        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setIoType(6);
        weatherInfo.setJsonInfo(json);
        weatherInfo.setWeatherMode(WeatherModeType.Forecast.getValue());
        weatherInfo.setCreateTime(DateUtils.INSTANCE.getSysDate());
        weatherInfo.insert();
        return null;
    }

    /**
     * Expects exactly one 42-character record. Field widths in bytes: 2, 1, 1, 2, 2, 1, 2, 2, 1,
     * 2, 1, 2, 1, 1, which sum to 21. Every field is read as an int through hexToInt.
     */
    private static WeatherForecast getForecast(String strContentValue) {
        int statusType = ConvertData.hexToInt(strContentValue.substring(0, 4));
        int timeSequence = ConvertData.hexToInt(strContentValue.substring(4, 6));
        int tenAreaCode = ConvertData.hexToInt(strContentValue.substring(6, 8));
        int eightAreaCode = ConvertData.hexToInt(strContentValue.substring(8, 12));
        int maxTemperature = ConvertData.hexToInt(strContentValue.substring(12, 16));
        int minTemperature = ConvertData.hexToInt(strContentValue.substring(16, 18));
        int maxHumidity = ConvertData.hexToInt(strContentValue.substring(18, 22));
        int minHumidity = ConvertData.hexToInt(strContentValue.substring(22, 26));
        int maxWindSpeed = ConvertData.hexToInt(strContentValue.substring(26, 28));
        int minWindSpeed = ConvertData.hexToInt(strContentValue.substring(28, 32));
        int maxWindForce = ConvertData.hexToInt(strContentValue.substring(32, 34));
        int minWindForce = ConvertData.hexToInt(strContentValue.substring(34, 38));
        int maxGrade = ConvertData.hexToInt(strContentValue.substring(38, 40));
        int minGrade = ConvertData.hexToInt(strContentValue.substring(40, 42));

        return new WeatherForecast(statusType, timeSequence, tenAreaCode, eightAreaCode, maxTemperature,
                minTemperature, maxHumidity, minHumidity, maxWindSpeed, minWindSpeed,
                maxWindForce, minWindForce, maxGrade, minGrade);
    }

    /**
     * Disaster warning. After the type byte come a 1-byte severity, a 10-byte GB18030 title (hex
     * 2–22), a 1-byte eightAreaCode, and then GB18030 content. The result is stored as JSON in a
     * WeatherInfo of mode Warning, and null is returned.
     */
    public static UserMessageVO cast0x5AToUserMessage(BDTXInfo bdtxInfo) {
        String strContentValue = bdtxInfo.content.substring(2);

        int severity = ConvertData.hexToInt(strContentValue.substring(0, 2));
        String title = ConvertData.hexToString(strContentValue.substring(2, 22), "GB18030");
        int eightAreaCode = ConvertData.hexToInt(strContentValue.substring(22, 24));
        String content = ConvertData.hexToString(strContentValue.substring(24), "GB18030");
        DisasterEarlyWarning disasterEarlyWarning = new DisasterEarlyWarning(severity, title, eightAreaCode, content);

        String json = new Gson().toJson(disasterEarlyWarning);

        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setIoType(6);
        weatherInfo.setJsonInfo(json);
        weatherInfo.setWeatherMode(WeatherModeType.Warning.getValue());
        weatherInfo.setCreateTime(DateUtils.INSTANCE.getSysDate());
        weatherInfo.insert();
        return null;
    }
}
