package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * User group information query reply message $BDUGX
 */
public class BDUGXInfo extends BDBase {

    /**
     * User group category (0: single user; 1: fixed user group including spare users; 2: floating user group)
     */
    public String user_group_category;
    /**
     * Number of user groups (0:/root: target is[IP, IMEI]; 1:IP; 2:IMEI)
     */
    public String user_number;

    /**
     * Number of user groups (0: Dynamic user groups; 1:IP; 2:IMEI number)
     */
    public String id;

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        String[] strings = instruce.split(",", -1);
        // Category and number are required; without both, the listener is not called.
        if (strings.length < 3) {
            return;
        }
        this.user_group_category = strings[1];
        this.user_number = strings[2];
        // id is optional. When it is absent, id is set to "" so no value from an earlier parse
        // remains.
        if (strings.length > 3) {
            this.id = strings[3];
        } else {
            this.id = "";
        }
        listener2_1.onBDUGXInfo(this);
    }

    public BDUGXInfo() {
        TAG_2_1 = "$BDUGX";
    }
}
