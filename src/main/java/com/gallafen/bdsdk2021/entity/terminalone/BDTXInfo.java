/*
 * Parses a received message in two forms and passes it to onTXInfo. The 4.0 form reads card
 * number, type, sender and time at fixed positions, then a length field that sizes the content and
 * locates the CRC after it. The 2.1 form takes sender, type, time and content from comma fields.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;
import com.gallafen.bdsdk2021.util.DataUtil;

public class BDTXInfo extends BDBase {

    /**
     * 发信方号码
     */
    public int fromNumber;

    /**
     * 信息类型
     */
    public int messageType;

    /**
     * 发射时间（时:分）
     */
    public String timeHour;

    /**
     * 通讯内容
     */
    public String content;


    /**
     * 校验码
     */
    public int CRC;

    /**
     * 车载机卡号
     */
    public int carNumber;

    public BDTXInfo() {
        this.TAG_2_1 = "$BDTXR";
        this.TAG_4_0 = "2454585858";
    }



    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {

        // 42 characters is only a first check; the real minimum depends on the content length read
        // below.
        if(text.length()<42) {
            return;
        }
        this.versions=4.0f;
        this.instruc=text;
        String carNumber = text.substring(14, 20);

       this.carNumber= DataUtil.hex2Int(carNumber);

        String mationType=text.substring(20,22);
        this.messageType= DataUtil.hex2Int(mationType);


        int fn = DataUtil.hex2Int(text.substring(22, 28));

        this.fromNumber=fn;

        String timeH=text.substring(28,32);
        this.timeHour=timeH;

        // Characters 32-35 give a length that is divided by four to get the content's character
        // count. For example, a converted value of 40 gives 10 characters at 36-45 and the CRC at
        // 46-47; integer division makes 42 give 10 as well.
        String CL=text.substring(32,36);

        int CI=DataUtil.hex2Int(CL);

        CI=CI/4;
        // Text too short for the content plus the two-character CRC is dropped. The fields above
        // are already overwritten by then, and the listener is not called.
        if(text.length()<36+CI+2)
            return;

        String mationContent=text.substring(36,36+CI);


        this.content=mationContent;

        CL=text.substring(36+CI,36+2+CI);
        this.CRC=DataUtil.hex2Int(CL);
        listener.onTXInfo(this);




    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {

        String[] split = text.split(",",-1);

        // Six fields are needed; field 1 is not read.
        if(split.length<6) {
            return;
        }
        this.instruc=text;

        this.fromNumber=Integer.parseInt(split[2]);

        this.messageType=Integer.parseInt(split[3]);

        this.timeHour=split[4];
        this.content=split[5];

        listener.onTXInfo(this);

    }
}
