/*
 * Parses the login result in two forms and passes it to onPWInfo. The 4.0 form reads only
 * loginResult, from characters 20-21. The 2.1 form reads type and loginResult from fields 1 and 2,
 * so type comes only from 2.1 text.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;
import com.gallafen.bdsdk2021.util.DataUtil;

public class BDPWInfo extends BDBase {

    /**
     * 登记类型
     */
    public int type;

    /**
     * 登录计数
     */
    public int repeatNum;

    /**
     * 登录结果
     */
    public int loginResult;


    public BDPWInfo() {
        this.TAG_2_1 = "$BDPWX";
        this.TAG_4_0 = "24444C5858";
    }


    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {
        // 22 characters is exactly enough for the two-character result ending at index 22.
        if(text.length()<22) {
            return;
        }

        this.versions=4.0f;
        this.instruc=text;

        String state = text.substring(20, 22);
        this.loginResult= DataUtil.hex2Int(state);

        listener.onPWInfo(this);

    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        String[] split = text.split(",",-1);

        if(split.length<3) {
            return;
        }
        this.instruc=text;
        this.type=Integer.parseInt(split[1]);
        // Both fields must be integers or Integer.parseInt throws, leaving type possibly updated
        // and the listener uncalled.
        this.loginResult=Integer.parseInt(split[2]);

        listener.onPWInfo(this);



    }
}
