/*
 * Reads sender, data form and content from a 2.1 MXX sentence as raw strings and then notifies
 * onMXXInfo. A sentence with fewer than five comma fields returns before any field is written.
 */
package com.gallafen.bdsdk2021.entity.terminalthree;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 三代卡短报文 MXX: field 1 sender, field 3 data form, field 4 content.
 */
public class BDMsgInfo extends BDBase {
    private String content;
    private String fromCardNumber;
    private String message_form;

    public BDMsgInfo() {
        this.TAG_2_1 = "$BDMXX";
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        // The -1 limit keeps an empty trailing content as "". Only split[4] is taken, so content
        // containing a comma is cut at that comma.
        String[] split = text.split(",",-1);
        if(split.length<5) {
            return;
        }
        this.instruc=text;
        this.fromCardNumber=split[1];
        this.message_form=split[3];
        this.content=split[4];
        listener.onMXXInfo(this);
    }

    public String getContent() {
        return content;
    }

    public String getFromCardNumber() {
        return fromCardNumber;
    }

    public String getMessage_form() {
        return message_form;
    }
}
