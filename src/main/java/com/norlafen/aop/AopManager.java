package com.norlafen.aop;

import com.norlafen.aop.permission.INeedPermission;

/**
 * Holds what the AOP module needs from the app: the activity that permission requests of
 * {@link com.norlafen.aop.permission.NeedPermission} methods are made from.
 */
public class AopManager {
    private static AopManager aopManager;
    private INeedPermission iNeedPermission;

    public static synchronized AopManager getInstance() {
        if (aopManager == null) {
            aopManager = new AopManager();
        }
        return aopManager;
    }

    public void setINeedPermission(INeedPermission iNeedPermission) {
        this.iNeedPermission = iNeedPermission;
    }

    public INeedPermission getINeedPermission() {
        return iNeedPermission;
    }
}
