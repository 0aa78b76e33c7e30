/*
 * Forwards a click to the activity's phone_layout() unless NoDoubleClickUtils reports a double
 * click, in which case the click is dropped.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View
import com.norlafen.tdwt.util.NoDoubleClickUtils

internal class PhoneLayoutClickListener(private val activity: AboutActivity_) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (NoDoubleClickUtils.isDoubleClick()) {
            return
        }
        activity.phone_layout()
    }
}
