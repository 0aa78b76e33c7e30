/*
 * Holds one AuthCode and AuthId string pair behind plain getters and setters. CCUGSInfo keeps a
 * list of these, and the class is Serializable so it can travel inside that request.
 */
package com.gallafen.bdsdk2021.entity;

import java.io.Serializable;

/**
 * authorized User Information VO
 */
public class AuthInfoVO implements Serializable {

    /**
     * authorization name
     **/
    private String AuthCode;
    /**
     * code
     **/
    private String AuthId;

    public String getAuthCode() {
        return AuthCode;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

    public String getAuthId() {
        return AuthId;
    }

    public void setAuthId(String authId) {
        AuthId = authId;
    }
}
