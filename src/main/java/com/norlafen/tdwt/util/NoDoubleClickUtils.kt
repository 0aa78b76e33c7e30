/*
 * Reports whether a call comes within 500 ms of the previous one; each call, even a rejected one,
 * resets the shared timestamp.
 */
package com.norlafen.tdwt.util

/**
 * 防抖工具类
 */
object NoDoubleClickUtils {
    private var lastClickTime: Long = 0
    private val SPACE_TIME = 500
    @Synchronized
    fun isDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isClick2Close = currentTime - lastClickTime <= SPACE_TIME
        lastClickTime = currentTime
        return isClick2Close
    }
}
