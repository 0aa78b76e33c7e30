/*
 * Forwards a click on the privacy_protocol_tv view of LoginActivity_ to the activity's
 * privacyProtocolTv() method after a double-click check. onClick wraps the click in an AspectJ
 * join point that uses a class-wide static part, which preClinit prepares once. The advice runs
 * the body only when NoDoubleClickUtils.isDoubleClick() returns false.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

class PrivacyProtocolTvClick(private val activity: LoginActivity_) : View.OnClickListener {

    override fun onClick(view : View) {
        // A new join point is created on every click; the listener is both this and target and the
        // view is the single argument.
        val joinPoint = Factory.makeJP(JOIN_POINT_STATIC_PART, this, this, view )
        onClickAroundBody1Advice(this, view , joinPoint, AspectClick.aspectOf(),
                joinPoint as ProceedingJoinPoint)
    }

    companion object {

        /**
         * Shared by all instances and written once before the first click, from the companion's
         * init block.
         */
        private var JOIN_POINT_STATIC_PART: JoinPoint.StaticPart? = null
        init {
            preClinit()
        }
        private fun preClinit() {
            val factory = Factory("LoginActivity_.java", PrivacyProtocolTvClick::class.java)
            JOIN_POINT_STATIC_PART = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                    factory.makeMethodSig("1", "onClick",
                        "com.norlafen.tdwt.ui.common.activty.LoginActivity_$8", "android.view.View", "view", "",
                        "void"), 0xCF)
        }

        // Runs the click only when it is not a double click
        private fun onClickAroundBody1Advice(clickListener: PrivacyProtocolTvClick, view: View,
                                       joinPoint: JoinPoint, aspect: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (NoDoubleClickUtils.isDoubleClick() .not()) {
                onClickAroundBody0(clickListener, view, proceedingJoinPoint)
            }
        }

        private fun onClickAroundBody0(listener: PrivacyProtocolTvClick, view: View, joinPoint: JoinPoint) {
            listener.activity.privacyProtocolTv()
        }
    }
}
