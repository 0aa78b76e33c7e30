/*
 * Resumes the intercepted picture body when AspectJ around advice proceeds; it ignores run's args
 * and reads the activity and join point from state.
 */
package com.norlafen.tdwt.ui.common.activty

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class `SendCommonMsgActivity$AjcClosure1`(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val activity = state[0] as SendCommonMsgActivity
        val joinPoint = state[1] as JoinPoint
        SendCommonMsgActivity.picture_aroundBody0(activity, joinPoint)
        return null
    }
}
