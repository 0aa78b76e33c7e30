/*
 * Resumes the intercepted chooseConTactImg body when AspectJ around advice proceeds; it ignores
 * run's args and reads the activity and join point from state.
 */
package com.norlafen.tdwt.ui.common.activty

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class `SendMessageActivity$AjcClosure5`(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val activity = state[0] as SendMessageActivity
        val joinPoint = state[1] as JoinPoint
        SendMessageActivity.chooseConTactImg_aroundBody4(activity, joinPoint)
        return null
    }
}
