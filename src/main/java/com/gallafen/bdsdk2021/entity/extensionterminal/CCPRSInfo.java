package com.gallafen.bdsdk2021.entity.extensionterminal;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Beidou command send C/N0 parameter Settings
 */
public class CCPRSInfo extends BDBase {
    /**
     * RDSS address
     */
    public String receiving_address;

    /**
     * Reserved domain, fill in the address 0x00000000,
     * that is, eight zero hexadecimal number. If there is no need to fill in nine-bit hexadecimal number,
     * the first one is zero, that is, unsigned int type, such as 0x008d5e3d,888888888
     */
    public String reserved_domain;

    /**
     *Acquisition frequency value in seconds (s).
     * Rang:: 30 -- -3600 default 60
     */
    public String acquisition_frequency;

    /**
     *   Minumunes of message cached
     *   Rang: 0 - 60
     */
    public String messages_number;

    /**
     * Parses the "$BDPRX" reply even though the class is named for the request, and reports it
     * through onBDPRXInfo.
     */
    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        String[] strings = instruce.split(",", -1);
        // Needs the tag plus four fields. The ranges given in the field docs are not checked here;
        // values stay raw strings.
        if (strings.length < 5) {
            return;
        }
        this.receiving_address = strings[1];
        this.reserved_domain = strings[2];
        this.acquisition_frequency = strings[3];
        this.messages_number = strings[4];
        // Logs at error level on every successful parse, before the listener call.
        Log.e( "$BDPRX", "参数设置");
        listener2_1.onBDPRXInfo(this);
    }

    public CCPRSInfo() {
        TAG_2_1 = "$BDPRX";
    }
}
