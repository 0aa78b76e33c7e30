/*
 * Routes taps on the header's left view of RnssFrequencyActivity_ to its headLeft method, unless
 * NoDoubleClickUtils flags the tap as a double click. One AspectJ static part is built when the
 * class loads. Every click wraps that static part into a join point together with the tapped view.
 * onClickAdvice then runs the body onClick_aroundBody only for taps that are not double clicks.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class RnssHeadLeftClickListener : View.OnClickListener {
    /**
     * Assigned once in the constructor and used only to forward the click.
     */
    private val activity: RnssFrequencyActivity_ 

    constructor(activity: RnssFrequencyActivity_) {
        this.activity = activity
    }

    companion object {
        private var onClickStaticPart: JoinPoint.StaticPart? = null

        /**
         * Runs once at class load, so onClickStaticPart is ready before any click arrives.
         */
        init {
            preClinit()
        }

        /** Aspect Oriented Programming  */
        private fun preClinit() {
            val factory = Factory("RnssFrequencyActivity_.java", RnssHeadLeftClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.RnssFrequencyActivity_\$2",
                    "android.view.View", "view", "", "void"), 123)
        }

        private fun onClick_aroundBody(`this`: RnssHeadLeftClickListener, view: View?, aspectJoinPoint: JoinPoint) {
            `this`.activity.headLeft()
        }
    }

    override fun onClick(view: View?) {
        // The join point records this listener as caller and target, and the view as the single
        // argument.
        val aspectJoinPoint = Factory.makeJP(onClickStaticPart, this, this, view)
        // The cast assumes the AspectJ runtime's join point object also implements
        // ProceedingJoinPoint; any other object would throw ClassCastException.
        onClickAdvice(this, view, aspectJoinPoint, AspectClick.aspectOf(), aspectJoinPoint as ProceedingJoinPoint)
    }

    private fun onClickAdvice(listener: RnssHeadLeftClickListener, view: View?, joinPoint: JoinPoint, aspectClick: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
        // Taps that isDoubleClick flags stop here and never reach headLeft.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onClick_aroundBody(listener, view, proceedingJoinPoint)
        }
    }
}
