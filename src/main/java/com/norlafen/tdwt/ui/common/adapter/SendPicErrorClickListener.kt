/*
 * Answers a tap on a failed picture send with a fixed notice that it cannot be resent yet.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.util.NoDoubleClickUtils

object SendPicErrorClickListener : View.OnClickListener {

    override fun onClick(it: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            MainApp.getInstance().showMsg("图片暂时无法重发!")
        }
    }
}
