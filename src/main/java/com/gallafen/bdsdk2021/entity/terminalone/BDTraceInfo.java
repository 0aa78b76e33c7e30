/*
 * Parses the trace reply in two forms. The 2.1 comma sentence fills centerNumber and frequent from
 * fields 1 and 2. The 4.0 text is only kept whole in instruc. Each build method either returns
 * without a callback on short input, or fills this object and passes it to onTraceInfo. SwitchInfo
 * does the same for its own reply, passing field 1 as result to onTraceSwitchInfo.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;

/**
 * 轨迹(位置上报)设置回复: 中心号码与上报频度
 */
public class BDTraceInfo extends BDBase {

    /**
     * 上报中心号码
     */
    public int centerNumber;

    /**
     * 上报频度
     */
    public int frequent;

    public BDTraceInfo() {
        this.TAG_2_1 = "$BDZZX";
        this.TAG_4_0 = "2443585858";
    }

    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {
        // Texts under 22 characters are dropped without notifying the listener; centerNumber and
        // frequent are never set on this path.
        if(text.length()<22) {
            return;
        }
        this.versions=4.0f;
        this.instruc=text;
        listener.onTraceInfo(this);
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        // The -1 limit keeps trailing empty fields, so "$BDZZX,5," splits into three elements and
        // passes the check, and Integer.parseInt then throws on the empty third one.
        String[] split = text.split(",",-1);
        if(split.length<3) {
            return;
        }
        this.instruc=text;
        this.centerNumber=Integer.parseInt(split[1]);
        this.frequent=Integer.parseInt(split[2]);
        listener.onTraceInfo(this);
    }

    public static class SwitchInfo extends BDBase {
        public int result;

        public SwitchInfo() {
            this.TAG_2_1 = "$BDQZX";
        }

        @Override
        public void build2_1(String text, TerminalListener2_1 listener) {
            String[] split = text.split(",",-1);
            // Needs the tag and one field; a non-numeric field 1 makes parseInt throw before the
            // listener is called.
            if(split.length<2) {
                return;
            }
            this.instruc=text;
            this.result=Integer.parseInt(split[1]);
            listener.onTraceSwitchInfo(this);
        }
    }
}
