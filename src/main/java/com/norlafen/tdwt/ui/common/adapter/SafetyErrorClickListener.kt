/*
 * A single shared handler with no state for safety messages that cannot be resent. A tap that is
 * not filtered as a repeat only shows a notice through MainApp.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.util.NoDoubleClickUtils

/**
 * Description: 不能重发的按钮点击监听
 */
object SafetyErrorClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // This behaves the same as SosErrorClickListener.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            MainApp.getInstance().showMsg("当前消息无法重发!")
        }
    }
}
