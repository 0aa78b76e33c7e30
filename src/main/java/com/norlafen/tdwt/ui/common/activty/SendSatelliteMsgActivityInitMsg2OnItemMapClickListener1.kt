/*
 * Bound mutable reference to the activity's chooseMapPopupWindow, reading it from and writing it
 * to the receiver activity.
 */
package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SendSatelliteMsgActivityInitMsg2OnItemMapClickListener1(receiver: SendSatelliteMsgActivity?) : MutablePropertyReference0Impl(receiver, SendSatelliteMsgActivity::class.java, "chooseMapPopupWindow", "getChooseMapPopupWindow()Lcom/norlafen/tdwt/ui/common/dialog/ChooseMapPopupWindow;", 0) {
    override fun get(): Any {
        return (receiver as SendSatelliteMsgActivity).chooseMapPopupWindow
    }

    /**
     * The !! turns a null value into a NullPointerException, so the property can only be set to an
     * actual popup window.
     */
    override fun set(value: Any?) {
        (receiver as SendSatelliteMsgActivity).chooseMapPopupWindow = (value as ChooseMapPopupWindow?)!!
    }
}
