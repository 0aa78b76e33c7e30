/*
 * Holds device card details as strings: user group, serial number, features, encryption flag,
 * addresses, service frequency and level, with no behavior.
 */
package com.renvatec;

public class ICInfo {
    /**
     * 所属用户组
     */
    public String subordinateUserGroup;
    /**
     * 设备编号
     */
    public String serial_number;

    /**
     * 设备特性
     */
    public String characteristics;

    /**
     * 加密标识
     */
    public String encryption_flag;
    /**
     * 广播地址
     */
    public String broadcast_address;

    /**
     * 用户地址标识
     */
    public String user_id;

    /**
     * 服务频度
     */
    public String ServiceFrequency;

    public String level;
}
