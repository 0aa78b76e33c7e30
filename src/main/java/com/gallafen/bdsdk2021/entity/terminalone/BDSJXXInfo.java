/*
 * Parses the 4.0 time message into date and time parts and formats them as text. build4_0 converts
 * fixed character ranges and notifies onSJXXInfo; getTime then builds a string from the stored
 * fields.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;
import com.gallafen.bdsdk2021.util.DataUtil;

public class BDSJXXInfo extends BDBase {

    public String tag;

    public String hexLen;

    public String cardNumber;

    public int year;

    public int month;

    public int day;

    public int time;

    public int minute;

    public int second;
    public BDSJXXInfo() {
        this.TAG_4_0 = "24534A5858";
    }



    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {

        // 36 characters are required, although the last field read ends at index 34.
        if(text.length()<36) {
            return;
        }
        // The tag, length and card number are converted with DataUtil.hex2String and kept as
        // strings.
        this.tag= DataUtil.hex2String(text.substring(0,10));
        this.hexLen= DataUtil.hex2String(text.substring(10,14));
        String cn = text.substring(14 , 20);

        this.cardNumber=DataUtil.hex2String(cn);

        // year takes four characters; month through second take two each, all converted with
        // DataUtil.hex2Int.
        this.year= DataUtil.hex2Int(text.substring(20,24));
        this.month= DataUtil.hex2Int(text.substring(24,26));
        this.day= DataUtil.hex2Int(text.substring(26,28));

        this.time= DataUtil.hex2Int(text.substring(28,30));

        this.minute= DataUtil.hex2Int(text.substring(30,32));

        this.second= DataUtil.hex2Int(text.substring(32,34));

        listener.onSJXXInfo(this);

    }

    /**
     * Each part except year is zero-padded below 10, so month 3 and minute 5 print as 03 and 05,
     * while year is printed as stored.
     */
    public String getTime(){
        return new StringBuffer().append(this.year).append("年")
                .append(month<10?"0":"").append(this.month).append("月")
                .append(day<10?"0":"").append(this.day).append("日")
                .append(time<10?"0":"").append(this.time).append("时")
                .append(minute<10?"0":"").append(this.minute).append("分")
                .append(second<10?"0":"").append(this.second).append("秒").toString();
    }
}
