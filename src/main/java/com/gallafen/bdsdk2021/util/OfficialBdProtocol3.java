/*
 * Builds command frames for CCICR, CCRMO, CCTCQ and CCEPQ and returns each one as a hex string.
 * Most methods build a comma-separated body and pass it to packaging, which wraps it as
 * $body*check, hex-encodes it and appends 0D0A. send_cc_tcq builds a frame of the same shape, but
 * computes its check over the GB18030 bytes of the body.
 */
package com.gallafen.bdsdk2021.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class OfficialBdProtocol3 {

    /**
     * 兼容名称 命令 ICR
     * @param context_len
     * @param context
     * @return
     */
    public String send_cc_icr(int context_len,String context){
        // context_len is written exactly as given and is not compared with the actual length of
        // context.
        return packaging("CCICR,"+context_len+","+context);
    }

    /**
     * 兼容名称 命令 RMO
     * @return
     */
    public String send_rmo(){
        return packaging("CCRMO,PWI,2,5");
    }

    /**
     * 兼容名称 命令 CCTCQ 请求文本通信服务
     * @param device_id
     * @param requestType
     * @param message_type
     * @param textCode
     * @param message_content
     * @param Tw
     * @return
     */
    public String send_cc_tcq(String device_id,int requestType,int message_type,int textCode,String message_content,int Tw){
        String context= "CCTCQ,"+device_id+","+requestType+","+message_type+","+textCode;
        String cs0=context+","+message_content+","+Tw;
        byte[] cs1=new byte[0];
        try {
            // If GB18030 is unsupported, the exception is printed and cs1 stays an empty array.
            // The check is then taken over zero bytes, and the frame is still built and returned.
            cs1=cs0.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String ci=BdCommonMethod.castByteToHexString(BdCommonMethod.CheckByte(cs1,cs1.length));
        String ca="$"+cs0+"*"+ci;
        Log.e("",ca);
        return BdCommonMethod.castHanziStringToHexString(ca)+"0D0A";
    }

    /**
     * 兼容名称 命令 CCEPQ
     * @return
     */
    public String gen_ccepq(String positionType,int type,int dataTpye
        ,int hdop,int pdop,int geographic_accuracy,int timeout,int hdop_threshold
        ,int ellipsoid_descriptor,String semi_major_axis,String flattening){
        String context="";
        // Eleven fields follow CCEPQ in a fixed order, and the string arguments are inserted
        // unchanged.
        context="CCEPQ,"+positionType+","+type+","+dataTpye+","+hdop+","+pdop+","+geographic_accuracy+","
                +timeout+","+hdop_threshold+","+ellipsoid_descriptor+","+semi_major_axis+","+flattening;
        return packaging(context);
    }

    /**
     * Frames the body the same way as the extension protocol does. The check code is taken on the
     * body, then $body*code is hex-encoded and 0D0A is appended.
     */
    public String packaging(String msg ){
        StringBuffer sb=new StringBuffer();
        String msgText=msg;
        String codeS=BdCommonMethod.getCheckCode_0007(BdCommonMethod.castHanziStringToHexString(msgText));

        String data="$"+msgText+"*"+codeS;
        Log.e("blue_sendMsg:",data);
        sb.append(BdCommonMethod.castHanziStringToHexString(data)).append("0D0A");

        return  sb.toString();
    }
}
