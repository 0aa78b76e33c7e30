/*
 * Parses the working-mode report. The 2.1 form stores field 1 as md and notifies onMSHInfo, while
 * the 4.0 form only records the raw text and version and notifies no one.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;

public class BDMSHInfo extends BDBase {

    /**
     * Holds 1 until a 2.1 line is parsed.
     */
    public int md=1;

    public BDMSHInfo() {
        this.TAG_2_1 = "$BDMSH";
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

        // Integer.parseInt throws on a non-numeric field; instruc is already updated by then, but
        // the listener is not called.
        this.md= Integer.parseInt(split[1]);

        listener.onMSHInfo(this);
        Log.e("$BDMSH:","当前工作模式");


    }
}
