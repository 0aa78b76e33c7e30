package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.AuthInfoVO;

import java.io.Serializable;
import java.util.List;

/**
 * User Group information query request command
 */
public class CCUGSInfo implements Serializable {

    /**
     * No user
     * Shared user group
     * GpsData user group
     * channel user group
     */
    public int user_group_category;
    /**
     * 0 user name
     * 1 IP
     * 2 IMEI
     */
    public int user_number;


    /**
     * name
     * IP
     * IMEI
     **/
    public List<AuthInfoVO> info;
}
