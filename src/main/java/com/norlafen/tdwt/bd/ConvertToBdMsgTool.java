/*
 * Builds the outgoing command frames as hex strings, one static method per command byte; nothing
 * is sent from here. Each method writes its command byte, then appends fields in a fixed order
 * using the ConvertData helpers. The fields can include a target or car number, a send time, a
 * message number, a position and the content. Voice payloads go through ZDCompression: online or
 * offline compression is chosen from the AuthManger voice status, at a rate from
 * getEncoderCodeRate. The class keeps no state of its own. It reads GlobalParams.rdCentreNumber,
 * BeidouBoxParams.kwh and Constant.encoderCodeRate at call time, so changes to those take effect
 * on the next frame built.
 */
package com.norlafen.tdwt.bd;

import android.text.TextUtils;
import android.util.Log;

import com.norlafen.compression.ZDCompression;
import com.norlafen.tdwt.base.AuthManger;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.ui.common.vo.Position;
import com.norlafen.tdwt.ui.common.vo.SendImgDataVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.util.ConvertData;
import com.norlafen.tdwt.util.DateUtils;

import java.util.List;
import java.util.Objects;

/**
 * 此类用于将发送消息按母协议进行调整和转换
 */
public class ConvertToBdMsgTool {
    /**
     * 强制心跳
     *
     * @param sn        号码
     * @param func      功能号
     * @param position  位置
     * @return
     */
    public static String  castUserMessageTo0x10(String sn, String func, Position position){
        // The 13-byte header is the command byte followed by twelve 0x99 filler bytes, hex encoded
        // in one step.
        byte[] head = new byte[13];
        head[0] = 0x10;
        //后面补充12个153(0x99)
        for (int i = 1; i < head.length; i++) {
            head[i] = (byte) 0x99;
        }
        // Each field is appended to this builder in its set order: number, function code,
        // password, frequency, the kwh value, and then the position. Changing the order changes
        // the frame layout.
        StringBuilder text = new StringBuilder(ConvertData.bytes2hex(head));
        // 用户号码
        text.append(ConvertData.longToHex(Long.parseLong(sn)).substring(6));
        // 功能号
        text.append(func);
        // 密码，左侧补0到20位
        StringBuilder password = new StringBuilder(ConvertData.stringToHex("unkonw"));
        // Zeros go in on the left until the password hex is 20 characters long. A value that is
        // already 20 or more characters is left as it is, not cut down.
        if (password.length() < 20) {
            int len = 20 - password.length();
            for (int i = 0; i < len; i++) {
                password.insert(0, "0");
            }
        }
        text.append(password);
        // 通信频度
        text.append(ConvertData.longToHex(120).substring(8));

        // Like the other one-byte int fields, this keeps intToHex's output from index 6 onward.
        // The value is read from BeidouBoxParams each time a frame is built.
        text.append(ConvertData.intToHex(BeidouBoxParams.kwh).substring(6));
        //拼接经纬度
        text.append(ConvertData.positionToHex(position));

        // Unlike the other builders, this one returns the string without calling toUpperCase. Any
        // letters in the hex keep the case the ConvertData helpers gave them.
        return text.toString();
    }

    /**
     * 指挥通讯有线(0x13)
     *
     * @param targetSn  目标通信号码
     * @param msgType     消息类型
     * @param position    经纬度
     * @param words      文字信息
     * @param callPhoneNumber    手机号码
     * @param voiceContent    语音信息
     * @param voiceLength    语音时长
     * @param timeOut   超时时间
     * @return
     */
    public static String castUserMessageTo0x13(String targetSn, int msgType, Position position,String words,String callPhoneNumber,String voiceContent,int voiceLength,int timeOut ){
        byte[] head = new byte[]{0x13};
        StringBuilder builder = new StringBuilder(ConvertData.bytes2hex(head));
        //数据流格式标识
        builder.append(ConvertData.intToHex(msgType).substring(6));
        //目的地址，为空或为中心号码时填充0xFF
        if(TextUtils.isEmpty(targetSn) || TextUtils.equals(targetSn, GlobalParams.rdCentreNumber)){
            // The five 0xFF bytes take the place of the target number, both when there is no
            // target and when the target is the centre number held in GlobalParams.
            for(int i=0;i<5;i++){
                builder.append(ConvertData.byte2hex((byte)0xFF));
            }
        }else{
            // A non-numeric target makes Long.parseLong throw NumberFormatException, which reaches
            // the caller. The number is trimmed to the same slice used for car numbers in the
            // other builders.
            builder.append(ConvertData.longToHex(Long.parseLong(targetSn)).substring(6));
        }
        //经纬度信息
        if(position!=null){
            // A null position leaves out the coordinate bytes entirely, so the fields after it
            // move forward in the frame.
            builder.append(ConvertData.positionToHex2(position));
        }
        //信息长度
        builder.append(words);
        //电话号码,警情号码
        builder.append(callPhoneNumber);
        //超时时间
        builder.append(ConvertData.intToHex(timeOut).substring(6));
        // msgType 1 marks voice. Its content is compressed audio, and a longer recording switches
        // the code rate once voiceLength reaches 6 seconds. Any other type sends voiceContent as
        // encoded text.
        if(msgType==1){
            byte[] datas;
            // The voice status is read at the moment of building, so one recording can be
            // compressed differently depending on when it is sent. Exceptions from compression are
            // not caught here.
            if(AuthManger.getAuthManger().isVoiceOnline()){
                datas = ZDCompression.getInstance().zip(voiceContent, getEncoderCodeRate(voiceLength));
            }else{
                datas = ZDCompression.getInstance().off_voice_zip(voiceContent, getEncoderCodeRate(voiceLength));
            }
            Log.e("------","压缩后大小:"+datas.length);
            builder.append(ConvertData.bytes2hex(datas));
        }else{
            // An empty or null voiceContent adds nothing, so a text frame can end right after the
            // timeout field.
            if(!TextUtils.isEmpty(voiceContent)){
                builder.append(ConvertData.stringToHex(voiceContent));
            }
        }
        // The words and callPhoneNumber values above are appended exactly as the caller formats
        // them, with no conversion. Only this final step changes their case.
        return builder.toString().toUpperCase();
    }

    /**
     * 指挥通讯有线(0x14)
     *
     * @param targetSn  目标通信号码
     * @param content      信息内容
     * @param position    经纬度
     * @return
     */
    public static String castUserMessageTo0x14(String targetSn, String content,Position position ){
        // This text overload has a fixed three-byte header and always parses targetSn. It has no
        // 0xFF fill for an empty target, so an empty or null target throws from parseLong.
        byte[] head = new byte[]{0x14,0x00,0x00};
        StringBuilder builder = new StringBuilder(ConvertData.bytes2hex(head));
        //目的地址
        builder.append(ConvertData.longToHex(Long.parseLong(targetSn)).substring(6));
        //经纬度信息
        if(position!=null){
            builder.append(ConvertData.positionToHex2(position));
        }
        //信息内容
        builder.append(ConvertData.stringToHex(content));
        return builder.toString().toUpperCase();
    }

    /**
     * 指挥通讯有线(0x14)
     *
     * @param targetSn  目标通信号码
     * @param voiceContent     语音
     * @param msgType     消息类型
     * @param position    经纬度
     * @param voiceLength      语音时长
     * @return
     */
    public static String castUserMessageTo0x14(String targetSn,String voiceContent,int msgType,Position position,int voiceLength){
        // This overload keeps msgType's hex from index 4 onward, where castUserMessageTo0x13 keeps
        // it from index 6.
        byte[] head = new byte[]{0x14};
        StringBuilder builder = new StringBuilder(ConvertData.bytes2hex(head));
        //数据流格式标识
        builder.append(ConvertData.intToHex(msgType).substring(4));
        //目的地址，为空或为中心号码时填充0xFF
        if(TextUtils.isEmpty(targetSn) || TextUtils.equals(targetSn, GlobalParams.rdCentreNumber)){
            for(int i=0;i<5;i++){
                builder.append(ConvertData.byte2hex((byte)0xFF));
            }
        }else{
            builder.append(ConvertData.longToHex(Long.parseLong(targetSn)).substring(6));
        }
        //经纬度信息
        if(position!=null){
            builder.append(ConvertData.positionToHex2(position));
        }
        // This uses the same voice branch as castUserMessageTo0x13. Here, though, the non-voice
        // content is passed to stringToHex without checking it for emptiness first.
        if(msgType==1){
            byte[] datas;
            if(AuthManger.getAuthManger().isVoiceOnline()){
                datas = ZDCompression.getInstance().zip(voiceContent, getEncoderCodeRate(voiceLength));
            }else{
                datas = ZDCompression.getInstance().off_voice_zip(voiceContent, getEncoderCodeRate(voiceLength));
            }
            Log.e("------","压缩后大小:"+datas.length);
            builder.append(ConvertData.bytes2hex(datas));
        }else{
            builder.append(ConvertData.stringToHex(voiceContent));
        }
        return builder.toString().toUpperCase();
    }


    /**
     * 以太网指令消息
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0x90(UserMessageVO userMessage){
        // Only head[0] is used. The five zero bytes that follow are appended one at a time in the
        // loop below.
        byte[] head = new byte[6];
        head[0] = (byte) 0x90;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        for(int i=0;i<5;i++){
            text.append(ConvertData.byte2hex((byte)0x00));
        }
        // The send time is turned into a timestamp string by DateUtils. A null result makes
        // requireNonNull throw NullPointerException before parseLong runs. The long's hex is kept
        // from index 8 onward.
        text.append(ConvertData.longToHex(Long.parseLong(Objects.requireNonNull(DateUtils.INSTANCE.dateToTimeStamp(userMessage.getSendTime(),"")))).substring(8));
        text.append(ConvertData.stringToHex(userMessage.getContent()));
        return text.toString().toUpperCase();
    }

    /**
     * 以太网位置消息
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0x91(UserMessageVO userMessage){
        byte[] head = new byte[6];
        head[0] = (byte) 0x91;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        for(int i=0;i<5;i++){
            text.append(ConvertData.byte2hex((byte)0x00));
        }
        text.append(ConvertData.longToHex(Long.parseLong(DateUtils.INSTANCE.dateToTimeStamp(userMessage.getSendTime(),""))).substring(8));
        // Position bytes are added only when longitude, latitude and altitude are all non-empty.
        // Otherwise the content follows the time directly.
        if(!TextUtils.isEmpty(userMessage.getLongitude())&&!TextUtils.isEmpty(userMessage.getLatitude())&&!TextUtils.isEmpty(userMessage.getAltitude())){
            text.append(ConvertData.positionToHex(Double.parseDouble(userMessage.getLongitude()),Double.parseDouble(userMessage.getLatitude()),Double.parseDouble(userMessage.getAltitude())));
        }
        text.append(ConvertData.stringToHex(userMessage.getContent()));
        return text.toString().toUpperCase();
    }

    /**
     * 信息发送指令
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0x92(UserMessageVO userMessage,String carNum){
        // The 0x92 to 0x97 builders share one layout: the command byte, an optional car number,
        // the send timestamp, sometimes a position, and then the content as hex.
        byte[] head = new byte[1];
        head[0] = (byte) 0x92;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        // When carNum is null the car-number field is left out, not zero-filled, so the timestamp
        // comes straight after the command byte.
        if(carNum!=null){
            text.append(ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(carNum, 10))).substring(6));
        }
        text.append(ConvertData.longToHex(Long.parseLong(DateUtils.INSTANCE.dateToTimeStamp(userMessage.getSendTime(),""))).substring(8));
        text.append(ConvertData.stringToHex(userMessage.getContent()));
        return text.toString().toUpperCase();
    }
    /**
     * 位置信息发送指令
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0x93(UserMessageVO userMessage,String carNum){
        byte[] head = new byte[1];
        head[0] = (byte) 0x93;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        if(carNum!=null){
            text.append(ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(carNum, 10))).substring(6));
        }
        text.append(ConvertData.longToHex(Long.parseLong(DateUtils.INSTANCE.dateToTimeStamp(userMessage.getSendTime(),""))).substring(8));
        if(!TextUtils.isEmpty(userMessage.getLongitude())&&!TextUtils.isEmpty(userMessage.getLatitude())&&!TextUtils.isEmpty(userMessage.getAltitude())){
            text.append(ConvertData.positionToHex(Double.parseDouble(userMessage.getLongitude()),Double.parseDouble(userMessage.getLatitude()),Double.parseDouble(userMessage.getAltitude())));
        }
        text.append(ConvertData.stringToHex(userMessage.getContent()));
        return text.toString().toUpperCase();
    }
    /**
     * 其它信息发送指令(目前指综合信息车辆信息)
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0x94(UserMessageVO userMessage,String carNum){
        byte[] head = new byte[1];
        head[0] = (byte) 0x94;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        if(carNum!=null){
            text.append(ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(carNum, 10))).substring(6));
        }
        text.append(ConvertData.longToHex(Long.parseLong(DateUtils.INSTANCE.dateToTimeStamp(userMessage.getSendTime(),""))).substring(8));
        text.append(ConvertData.stringToHex(userMessage.getContent()));
        return text.toString().toUpperCase();
    }
    /**
     * 其他位置信息发送指令(目前指综合信息车辆位置信息)
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0x95(UserMessageVO userMessage,String carNum){
        byte[] head = new byte[1];
        head[0] = (byte) 0x95;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        if(carNum!=null){
            text.append(ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(carNum, 10))).substring(6));
        }
        text.append(ConvertData.longToHex(Long.parseLong(DateUtils.INSTANCE.dateToTimeStamp(userMessage.getSendTime(),""))).substring(8));
        // Only longitude and latitude are checked here. Altitude is parsed too, so it must hold a
        // number whenever both of those are present.
        if(!TextUtils.isEmpty(userMessage.getLongitude())&&!TextUtils.isEmpty(userMessage.getLatitude())){
            text.append(ConvertData.positionToHex(Double.parseDouble(userMessage.getLongitude()),Double.parseDouble(userMessage.getLatitude()),Double.parseDouble(userMessage.getAltitude())));
        }
        text.append(ConvertData.stringToHex(userMessage.getContent()));
        return text.toString().toUpperCase();
    }
    /**
     * 视频信息发送指令
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0x96(UserMessageVO userMessage,String carNum){
        byte[] head = new byte[1];
        head[0] = (byte) 0x96;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        if(carNum!=null){
            text.append(ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(carNum, 10))).substring(6));
        }
        text.append(ConvertData.longToHex(Long.parseLong(DateUtils.INSTANCE.dateToTimeStamp(userMessage.getSendTime(),""))).substring(8));
        text.append(ConvertData.stringToHex(userMessage.getContent()));
        return text.toString().toUpperCase();
    }

    /**
     * 视频位置信息发送指令
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0x97(UserMessageVO userMessage,String carNum){
        byte[] head = new byte[1];
        head[0] = (byte) 0x97;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        if(carNum!=null){
            text.append(ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(carNum, 10))).substring(6));
        }
        text.append(ConvertData.longToHex(Long.parseLong(DateUtils.INSTANCE.dateToTimeStamp(userMessage.getSendTime(),""))).substring(8));
        // This uses the same two-field check as castUserMessageTo0x95, with the same need for a
        // parseable altitude.
        if(!TextUtils.isEmpty(userMessage.getLongitude())&&!TextUtils.isEmpty(userMessage.getLatitude())){
            text.append(ConvertData.positionToHex(Double.parseDouble(userMessage.getLongitude()),Double.parseDouble(userMessage.getLatitude()),Double.parseDouble(userMessage.getAltitude())));
        }
        text.append(ConvertData.stringToHex(userMessage.getContent()));
        return text.toString().toUpperCase();
    }

    /**
     * 汇报间隔时间
     *
     * @param coordinates 坐标集合
     *
     * @return
     */
    public static String castUserMessageTo0x15(List<Position> coordinates, int seconds){
        // The header is the command byte 0x15 followed by five zero bytes. The interval field
        // comes next.
        byte[] head = new byte[6];
        head[0] = (byte) 0x15;
        for (int i = 1; i < head.length; i++) {
            head[i] = (byte) 0x00;
        }
        StringBuilder text = new StringBuilder(ConvertData.bytes2hex(head));
        text.append(ConvertData.intToHex(seconds).substring(6));// 汇报间隔
        // The point count is written as a one-byte field from coordinates.size(). A null list
        // throws before anything is returned.
        text.append(ConvertData.intToHex(coordinates.size()).substring(6));// 坐标点数量
        // Each point writes its coordinates and then its own time, in list order, so the receiver
        // pairs each position with the time that follows it.
        for(int i = 0;i < coordinates.size();i++){
            Position coordinate = coordinates.get(i);
            text.append(ConvertData.positionToHex(coordinate));
            text.append(ConvertData.longToHex(coordinate.getTime()).substring(8));
        }
        return text.toString().toUpperCase();
    }

    /**
     * 发送文件指令
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0xA8(UserMessageVO userMessage, String carNum, int msgSn){
        // File and voice frames always write a car-number field. A null carNum becomes five 0x00
        // bytes, so the fields after it stay at fixed offsets.
        byte[] head = new byte[1];
        head[0] = (byte) 0xA8;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        if(carNum!=null){
            text.append(ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(carNum, 10))).substring(6));
        }else{
            for(int i=0;i<5;i++){
                text.append(ConvertData.byte2hex((byte)0x00));
            }
        }
        text.append(ConvertData.longToHex(Long.parseLong(DateUtils.INSTANCE.dateToTimeStamp(userMessage.getSendTime(),""))).substring(8));
        // The message number comes after the timestamp and before the compressed data. It lets the
        // receiver tell frames of the same send time apart.
        text.append(ConvertData.intToHex(msgSn).substring(6));//信息序号
        // If compression throws, the error is logged and null is returned, so no frame without
        // payload is sent.
        try {
            byte[] datas;
            if(AuthManger.getAuthManger().isVoiceOnline()){
                // The code rate comes from the message's recorded seconds. For example, 4 seconds
                // gives rate 2 and 10 seconds gives rate 3, unless Constant.encoderCodeRate
                // overrides them.
                datas = ZDCompression.getInstance().zip(userMessage.getContent(), getEncoderCodeRate(userMessage.getSeconds()));
            }else{
                datas = ZDCompression.getInstance().off_voice_zip(userMessage.getContent(), getEncoderCodeRate(userMessage.getSeconds()));
            }
            Log.e("------","压缩后大小:"+datas.length);
            text.append(ConvertData.bytes2hex(datas));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return text.toString().toUpperCase();
    }

    /**
     * 北斗语音指令
     *
     * @param userMessage 消息
     * @return
     */
    public static String castUserMessageTo0xA7(UserMessageVO userMessage, String carNum){
        // This voice frame has no timestamp or sequence field: the command byte and car number are
        // followed directly by the compressed audio.
        byte[] head = new byte[1];
        head[0] = (byte) 0xA7;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        if(carNum!=null){
            text.append(ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(carNum, 10))).substring(6));
        }else{
            for(int i=0;i<5;i++){
                text.append(ConvertData.byte2hex((byte)0x00));
            }
        }
        // A compression failure is logged and null is returned, so no frame holding just the
        // command byte and car number field is sent.
        try {
            byte[] datas;
            if(AuthManger.getAuthManger().isVoiceOnline()){
                datas = ZDCompression.getInstance().zip(userMessage.getContent(), getEncoderCodeRate(userMessage.getSeconds()));
            }else{
                datas = ZDCompression.getInstance().off_voice_zip(userMessage.getContent(), getEncoderCodeRate(userMessage.getSeconds()));
            }
            Log.e("------","压缩后大小:"+datas.length);
            text.append(ConvertData.bytes2hex(datas));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return text.toString().toUpperCase();
    }


    /**
     * Returns Constant.encoderCodeRate whenever it is not -1, whatever the length. Otherwise a
     * time under 6 gives 2 and a time of 6 or more gives 3; for example, 5 gives 2 and 6 gives 3.
     */
    public static int getEncoderCodeRate(int time){
        if(Constant.encoderCodeRate!=-1){
            return Constant.encoderCodeRate;
        }
        if( 6 > time ){
            return 2;
        }
        return 3;
    }

    /**
     * TEXT文本
     *
     * @return
     */
    public static String castUserMessageToA4(UserMessageVO userMessage, boolean isShowLongitudeAndLatitude){
        byte[] head = new byte[1];
        head[0] = (byte) 0xA4;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        String content = userMessage.getContent();
        // With the flag set, the position is added to the text itself as
        // "(POS:longitude,latitude)". It is not sent as binary coordinates, and it goes through
        // the same stringToHex call as the message.
        if(isShowLongitudeAndLatitude){
            content+="(POS:"+userMessage.getLongitude()+","+userMessage.getLatitude()+")";
        }
        Log.e("content:",content);
        text.append(ConvertData.stringToHex(content));
        return text.toString().toUpperCase();
    }

    /**
     * 北斗图片指令
     *
     * @param img 消息
     * @return
     */
    public static String castUserMessageTo0xA9(SendImgDataVO img, String carNum){
        byte[] head = new byte[1];
        head[0] = (byte) 0xA9;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        // Here carNum is required, with no null branch. A null or non-numeric value makes
        // parseLong throw.
        text.append(ConvertData.bytes2hex(ConvertData.long2bytes(Long.parseLong(carNum, 10))).substring(6));
        text.append(ConvertData.longToHex(Long.parseLong(img.getCreateTime())).substring(8));
        // Package size and id are formatted as hex with %x and passed to toLength with 2.
        // toUpperCase runs only at the end, on the whole frame.
        text.append(ConvertData.toLength(String.format("%x",Integer.valueOf(img.getPackageSize())), 2));
        text.append(ConvertData.toLength(String.format("%x",Integer.valueOf(img.getId())), 2));
        // If reading or encoding the image content throws, the error is printed and the frame is
        // still returned, without its content bytes.
        try {
            text.append(ConvertData.bytes2hex(img.getContent()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString().toUpperCase();
    }

    /**
     * 基于指令的经纬度发送
     *
     * @return
     */
    public static String castUserMessageTo0x18(int msgId, Position position){
        byte[] head = new byte[1];
        head[0] = (byte) 0x18;
        StringBuilder text = new StringBuilder(ConvertData.byte2hex(head[0]));
        // The message id is kept as a one-byte field. When position is null the frame ends after
        // this id.
        text.append(ConvertData.intToHex(msgId).substring(6));
        if(position!=null){
            text.append(ConvertData.positionToHex(position));
        }
        return text.toString().toUpperCase();
    }

}
