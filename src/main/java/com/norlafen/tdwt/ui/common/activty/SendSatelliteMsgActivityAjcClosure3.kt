/*
 * Lets AspectJ around advice proceed into voiceInputBtn_aroundBody2; state must hold the activity,
 * the MotionEvent and the join point in that order, and args are ignored.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.MotionEvent
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class SendSatelliteMsgActivityAjcClosure3(os: Array<Any?>?) : AroundClosure(os) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        SendSatelliteMsgActivity.voiceInputBtn_aroundBody2(state[0] as SendSatelliteMsgActivity, state[1] as MotionEvent, state[2] as JoinPoint)
        return null
    }
}
