/*
 * Parses the SOS report, and the SOS switch report in the nested SwitchInfo. The 2.1 form with
 * exactly three fields gives center number and frequency, four or more also give content, and
 * fewer than three do nothing. The 4.0 form only records text and version.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;

public class BDSOSInfo extends BDBase {

    /**
     * 目的地址
     */
    public int centerNumber;

    /**
     * 通信信息频度
     */
    public int frequent;

    /**
     * 通信信息内容,可以为空
     */
    public String content;

    public BDSOSInfo() {
        this.TAG_2_1 = "$BDHMX";
    }

    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {
        if(text.length()<22) {
            return;
        }
        this.versions=4.0f;
        this.instruc=text;

    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {

        String[] split = text.split(",",-1);

        // With three fields, content is not assigned, so it keeps any value from an earlier
        // four-field line parsed on the same instance.
        if(split.length==3) {
            this.instruc=text;
            // Both numeric fields go through Integer.parseInt, which throws NumberFormatException
            // on empty or non-numeric text before the listener is called.
            this.centerNumber=Integer.parseInt(split[1]);
            this.frequent=Integer.parseInt(split[2]);
            listener.onSOSInfo(this);
        }else if(split.length>=4){
            this.instruc=text;
            this.centerNumber=Integer.parseInt(split[1]);
            this.frequent=Integer.parseInt(split[2]);
            // Only field 3 becomes content; text after a further comma is dropped, so content that
            // contains a comma is cut off.
            this.content=split[3];
            listener.onSOSInfo(this);
        }

    }

    public static class SwitchInfo extends  BDBase{
        public int result;

        public SwitchInfo() {
            this.TAG_2_1 = "$BDQDX";
        }

        @Override
        public void build2_1(String text, TerminalListener2_1 listener) {
            String[] split = text.split(",",-1);
            if(split.length<2) {
                return;
            }

            this.instruc=text;

            this.result=Integer.parseInt(split[1]);
            listener.onSOSSwitchInfo(this);
        }

        /**
         * As with the OK switch, results 1 and 3 mean on and every other value means off.
         */
        public boolean getSwitchResult(){
            return this.result==1||this.result==3;
        }
    }
}
