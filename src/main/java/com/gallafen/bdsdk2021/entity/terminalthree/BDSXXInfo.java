/*
 * Copies ten raw string fields from a 2.1 SXX sentence, converting none, and then notifies
 * onBDSXXInfo. A sentence with fewer than eleven comma fields is dropped before anything is
 * written.
 */
package com.gallafen.bdsdk2021.entity.terminalthree;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 北斗三代卡信息 SXX: fields 1 to 10 in declaration order, as raw strings.
 */
public class BDSXXInfo extends BDBase {
    public String user_id;// 本机用户地址
    public String broadcast_address; // 广播地址
    public String mark;// 卫星通讯标志
    public String confidential_mark;// 密钥标志
    public String regional_service_frequency; // 区域信号频率
    public String regional_communication_level;
    public String global_service_frequency; // 全球信号频率
    public String global_communication_level;
    public String subordinateUserGroup; // 隶属用户组
    public String cardType; // 卡类型

    public BDSXXInfo() {
        this.TAG_2_1 = "$BDSXX";
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        // The -1 limit keeps trailing empty fields, so a sentence whose last fields are blank
        // still counts eleven elements and stores "" for them. Elements after index 10 are
        // ignored.
        String[] split = text.split(",",-1);
        if(split.length<11) {
            return;
        }
        this.instruc=text;
        this.user_id=split[1];
        this.broadcast_address=split[2];
        this.mark=split[3];
        this.confidential_mark=split[4];
        this.regional_service_frequency=split[5];
        this.regional_communication_level=split[6];
        this.global_service_frequency=split[7];
        this.global_communication_level=split[8];
        this.subordinateUserGroup=split[9];
        this.cardType=split[10];
        listener.onBDSXXInfo(this);
    }
}
