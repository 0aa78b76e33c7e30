/*
 * Lets AspectJ around advice proceed into picture_aroundBody0: run casts state slot 0 to the
 * activity and slot 1 to the join point, and returns null.
 */
package com.norlafen.tdwt.ui.common.activty

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class SendSatelliteMsgActivityAjcClosure1(os: Array<Any?>?) : AroundClosure(os) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        SendSatelliteMsgActivity.picture_aroundBody0(state[0] as SendSatelliteMsgActivity, state[1] as JoinPoint)
        return null
    }
}
