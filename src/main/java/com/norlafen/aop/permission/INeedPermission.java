package com.norlafen.aop.permission;

import android.app.Activity;

/**
 * Supplies the activity that runtime permissions are requested from.
 */
public interface INeedPermission {
    Activity getCurrentActivity();
}
