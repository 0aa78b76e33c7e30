/*
 * Exposes the activity's msgAdapter as a bound, mutable property reference whose get and set go
 * straight to the receiver activity.
 */
package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.adapter.MsgAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SendSatelliteMsgActivityInitMsg1(receiver: SendSatelliteMsgActivity?) : MutablePropertyReference0Impl(receiver, SendSatelliteMsgActivity::class.java, "msgAdapter", "getMsgAdapter()Lcom/norlafen/tdwt/ui/common/adapter/MsgAdapter;", 0) {
    override fun get(): Any {
        return (receiver as SendSatelliteMsgActivity).msgAdapter
    }

    /**
     * Casting a null value to MsgAdapter throws, so only a non-null adapter can be set.
     */
    override fun set(value: Any?) {
        (receiver as SendSatelliteMsgActivity).msgAdapter = value as MsgAdapter
    }
}
