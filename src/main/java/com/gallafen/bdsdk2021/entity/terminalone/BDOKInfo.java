/*
 * Parses the OK setting/query report, and the OK switch report in the nested SwitchInfo. In the
 * 2.1 form the outer class reads a numeric center number and a text field and calls onOKInfo; its
 * 4.0 form only records text and version. SwitchInfo reads one numeric result and calls
 * onOKSwitchInfo.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;

public class BDOKInfo extends BDBase {

    /**
     * 号码
     */
    public int centerNumber;

    public String content;

    public BDOKInfo() {
        this.TAG_2_1 = "$BDOKX";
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
        if(split.length<3) {
            return;
        }

        this.instruc=text;

        // Field 1 must be an integer or Integer.parseInt throws before the listener is called;
        // field 2 is kept as it is and may be empty.
        this.centerNumber=Integer.parseInt(split[1]);
        this.content=split[2];
        listener.onOKInfo(this);

        Log.e("$BDOKX","OK设置/查询");

    }



    /**
     * OK开关
     */
    public static class SwitchInfo extends BDBase{

        public int result;

        public SwitchInfo() {
            this.TAG_2_1 = "$BDQKX";
        }

        @Override
        public void build2_1(String text, TerminalListener2_1 listener) {
            String[] split = text.split(",",-1);
            // Two fields are enough: the tag and the result.
            if(split.length<2) {
                return;
            }

            this.instruc=text;

            this.result=Integer.parseInt(split[1]);
            Log.e("$BDQKX","OK开关");
            listener.onOKSwitchInfo(this);



        }

        /**
         * Result codes 1 and 3 count as on; any other value, including the default 0, counts as
         * off.
         */
        public boolean getSwitchResult(){
            return this.result==1||this.result==3;
        }
    }
}
