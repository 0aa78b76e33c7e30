/*
 * Parses a transmit-feedback report from the terminal in one of three layouts and passes the
 * filled instance to onFKInfo. build4_0 reads a two-character result code at a fixed position and
 * maps it to a reason text. build2_1 splits a comma line. When field 2 is Y or N it reads that
 * short layout itself; otherwise it hands the text to buildThree, which reads flag and state one
 * field further right and uses its own failure-code table. On every path that gets past its length
 * check, res and info are set before the listener is called.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;

public class BDFKInfo extends BDBase {

    /**
     * 标志字
     */
    public String flag;

    /**
     * 状态 Y表示发射成功，N表示发射失败
     */
    public String state;

    /**
     * 原因代码标志
     */
    public String res;

    /**
     * 发射命令解析后到结果信息描述
     */
    public String info;

    /**
     * 是否发射成功
     */
    public boolean fkResult=false;

    public String instruc;

    /**
     * TAG_2_1 and TAG_4_0 are the identifier fields inherited from BDBase, one for each protocol
     * form this class parses.
     */
    public BDFKInfo() {
        this.TAG_2_1 = "$BDFKI";
        this.TAG_4_0 = "24464B5858";
    }

    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {

        // Text shorter than 30 characters is dropped without calling the listener, even though the
        // code below only reads up to index 22.
        if(text.length()<30) {
            return;
        }
        this.instruc=text;
        this.versions=4.0f;
        // Characters 20-21 hold the result code, which is kept raw in res; for example "04" gives
        // res "04" and the frequency-not-reached text.
        String state = text.substring(20, 22);
        this.instruc = text;
        this.res = state;
        switch (state) {
            case "00":
                // Only code 00 sets fkResult, and no branch sets it back to false.
                this.fkResult=true;
                this.info = "发射命令成功";
                break;
            case "01":
                this.info = "发射命令失败";
                break;
            case "02":
                this.info = "信号未锁定";
                break;
            case "03":
                this.info = "电量不足";
                break;
            case "04":
                this.info = "发射频度未到";
                break;
            case "05":
                this.info = "加解密错误";
                break;
            case "06":
                this.info = "定位/通信查询/定时结果的CRC错误";
                break;
            case "07":
                this.info = "北斗系统繁忙，请稍后再试";
                break;
            case "08":
                this.info = "无线静默";
                break;
            case "A0":
                this.info = "未取到分帧号未发射";
                break;
            case "A1":
                this.info = "DSP复位";
                break;
            case "A6":
                this.info = "终端被遥毙";
                break;
            case "A7":
                this.info = "通信存入缓存";
                break;
            // Any unlisted code falls here, including lowercase forms such as "a0", because string
            // matching is case-sensitive.
            default:
                this.info = "发射失败";
                break;
        }

        listener.onFKInfo(this);

    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {

        // Limit -1 keeps trailing empty fields, so a line that ends in a comma still counts that
        // empty field toward the minimum of four.
        String[] split = text.split(",",-1);
        if(split.length<4) {
            return;
        }

        //判断是否属于三代解析
        if(split[2].equals("Y")||split[2].equals("N")) {
            //两代
            this.instruc=text;
            // In this layout split[1] is the flag and split[2] the Y/N state; for example
            // "$BDFKI,TXA,N,,2" gives res "2" and the low-battery text, and split[3] is not read.
            this.flag=split[1];
            this.state=split[2];
            if(state.equals("Y")){
                this.res="0";
                this.info="发射命令成功";
                this.fkResult=true;
            }else{
                //失败
                String code=split.length>4?split[4]:"";
                // When field 4 is absent the code is the empty string, which matches no case and
                // yields the generic failure text.
                this.res=code;
                switch (code){
                    case "0":
                        this.info="频度不到，发射被抑制";
                        break;
                    case "1":
                        this.info="接收到系统的抑制指令，发射被抑制";
                        break;
                    case "2":
                        this.info="电量不足，发射被抑制";
                        break;
                    case "3":
                        this.info="当前设置为无线电静默状态，发射被抑制";
                        break;
                    default:
                        this.info="发射失败";
                    break;
                }
            }
            // The listener is called for both success and failure in this layout.
            listener.onFKInfo(this);

        }else{
            //三代
            buildThree(text,listener);
        }
    }

    /**
     * Reads the layout where flag is split[2] and state is split[3], and repeats the length check
     * so it can also be called directly. Its code table differs from build2_1, so the same digit
     * gives different text: "2" means transmission suppressed here but low battery there.
     */
    public void buildThree(String text,TerminalListener2_1 listener) {
        String[] split = text.split(",",-1);
        if(split.length<4) {
            return;
        }

        this.instruc=text;
        this.flag=split[2];
        this.state=split[3];
        // Any state other than Y, including an empty field, takes the failure branch.
        if(state.equals("Y")){
            this.res="0";
            this.info="发射命令成功";
            this.fkResult=true;
        }else {
            //失败
            String code=split.length>4?split[4]:"";
            this.res=code;
            switch (code){
                case "1":
                    this.info="频率未到";
                    break;
                case "2":
                    this.info="发射抑制";
                    break;
                case "3":
                    this.info="发射静默";
                    break;
                case "4":
                    this.info="功率未锁定";
                    break;
                case "5":
                    this.info="未检测到保密模块信息";
                    break;
                case "6":
                    this.info="无内部位置信息";
                    break;
                default:
                    this.info="未知失败原因代码0";
                    break;
            }
        }
        listener.onFKInfo(this);
    }
}
