/*
 * Bound mutable property reference to the activity's chooseMapPopupWindow; get and set both go
 * through the receiver, cast back to SendCommonMsgActivity.
 */
package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Property reference to chooseMapPopupWindow; the property is lateinit, so set takes a window, not null.
 */
internal class SendCommonMsgActivityInitMsg2OnItemMapClickListener1(activity: SendCommonMsgActivity) :
    MutablePropertyReference0Impl(
        activity, SendCommonMsgActivity::class.java, "chooseMapPopupWindow",
        "getChooseMapPopupWindow()Lcom/norlafen/tdwt/ui/common/dialog/ChooseMapPopupWindow;", 0
    ) {
    /**
     * Reads the property on each call rather than keeping a value from construction, so later
     * reassignments are seen.
     */
    override fun get(): Any? {
        return (receiver as SendCommonMsgActivity).chooseMapPopupWindow
    }

    /**
     * A value that is not a ChooseMapPopupWindow fails the cast and leaves the field unchanged.
     */
    override fun set(value: Any?) {
        (receiver as SendCommonMsgActivity).chooseMapPopupWindow =
            value as ChooseMapPopupWindow
    }
}
