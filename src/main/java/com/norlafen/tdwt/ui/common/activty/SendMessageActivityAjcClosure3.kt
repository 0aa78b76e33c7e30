/*
 * Resumes the intercepted voiceInputBtn body when AspectJ around advice proceeds, passing on the
 * touch event captured with the activity.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.MotionEvent
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class `SendMessageActivity$AjcClosure3`(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val activity = state[0] as SendMessageActivity
        // The captured state is ordered activity, event, join point, and a different order makes
        // these casts throw.
        val view = state[1] as MotionEvent
        val joinPoint = state[2] as JoinPoint
        SendMessageActivity.voiceInputBtn_aroundBody2(activity, view, joinPoint)
        return null
    }
}
