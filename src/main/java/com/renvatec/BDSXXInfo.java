/*
 * Carries the ten fields of a third-generation card-info (SXX) sentence as text.
 * BDParsing.onReceiveBDSXX fills them from fields 1 to 10 in declaration order and passes the
 * object to onBDSXXInfo.
 */
package com.renvatec;

public class BDSXXInfo {
    public String user_id;// 本机用户地址
    public String broadcast_address; // 广播地址
    public String mark;// 卫星通讯标志
    public String confidential_mark;// 密钥标志
    /**
     * 区域服务信息，反馈区域信号频率与通信等级。
     */
    public String regional_service_frequency; // 区域信号频率
    public String regional_communication_level;
    /**
     * 全球服务信息，反馈全球信号频率与通信等级。
     */
    public String global_service_frequency; // 全球信号频率
    public String global_communication_level;
    public String subordinateUserGroup; // 隶属用户组
    public String cardType; // 卡类型
}
