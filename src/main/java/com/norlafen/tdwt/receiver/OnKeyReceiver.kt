/*
 * Relays key broadcasts to the app: an intent whose action equals one of the three key strings is
 * posted on the default EventBus as a SysKeyDataVO, and other actions are only logged.
 */
package com.norlafen.tdwt.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.norlafen.tdwt.ui.common.vo.SysKeyDataVO

import org.greenrobot.eventbus.EventBus

class OnKeyReceiver : BroadcastReceiver() {
    companion object {
        const val sosKey = "com.android.keycode.sos"
        const val pttKey = "com.android.keycode.ptt"
        const val pocKey = "com.android.keycode.poc"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.e("OnKeyReceiver-key:", "key")
        // A null intent is ignored, and a null action becomes the string "null", which matches no
        // key.
        intent?.let {
            val action = it.action.toString()
            Log.e("OnKeyReceiver-key:", action)
            if (action == sosKey || action == pocKey || action == pttKey) {
                EventBus.getDefault().post(SysKeyDataVO(action))
            }
        }
    }
}
