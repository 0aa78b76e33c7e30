/*
 * Wraps chooseMapPopupWindow of a given activity as a read-write property reference, with get and
 * set forwarding to that activity.
 */
package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SendSatelliteMsgActivityOnDestroy1(receiver: SendSatelliteMsgActivity?) : MutablePropertyReference0Impl(receiver, SendSatelliteMsgActivity::class.java, "chooseMapPopupWindow", "getChooseMapPopupWindow()Lcom/norlafen/tdwt/ui/common/dialog/ChooseMapPopupWindow;", 0) {
    override fun get(): Any {
        return (receiver as SendSatelliteMsgActivity).chooseMapPopupWindow
    }

    /**
     * A null value fails at the !! with a NullPointerException before any assignment happens.
     */
    override fun set(value: Any?) {
        (receiver as SendSatelliteMsgActivity).chooseMapPopupWindow = (value as ChooseMapPopupWindow?)!!
    }
}
