/*
 * Routes taps on the privacy-agree row to PrivacySettingActivity_.privacyAgreeRL, unless
 * NoDoubleClickUtils reports the tap as a double click. Each click builds an AspectJ join point
 * from a static part that is prepared once per class load. The join point then passes through
 * onClickAdvice, which decides whether the body onClick_aroundBody runs.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class PrivacyAgreeClickListener : View.OnClickListener {
    /**
     * Assigned once in the constructor and only used to forward the click.
     */
    private val activity: PrivacySettingActivity_ 

    constructor(activity: PrivacySettingActivity_) {
        this.activity = activity
    }

    companion object {
        private var onClickStaticPart: JoinPoint.StaticPart? = null

        /**
         * Runs once when the class loads, so onClickStaticPart is filled before any instance can
         * receive a click.
         */
        init {
            preClinit()
        }

        /** Aspect Oriented Programming  */
        private fun preClinit() {
            val factory = Factory("PrivacySettingActivity_.java", PrivacyAgreeClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.PrivacySettingActivity_\$2",
                    "android.view.View", "view", "", "void"), 120)
        }

        private fun onClick_aroundBody(`this`: PrivacyAgreeClickListener, view: View?, aspectJoinPoint: JoinPoint) {
            `this`.activity.privacyAgreeRL()
        }
    }

    override fun onClick(view: View?) {
        // Pairs the static part with this listener as both caller and target, and with the tapped
        // view as the only argument.
        val aspectJoinPoint = Factory.makeJP(onClickStaticPart, this, this, view)
        // The cast relies on the AspectJ runtime's join point object also implementing
        // ProceedingJoinPoint; any other object would throw ClassCastException here.
        onClickAdvice(this, view, aspectJoinPoint, AspectClick.aspectOf(), aspectJoinPoint as ProceedingJoinPoint)
    }

    private fun onClickAdvice(listener: PrivacyAgreeClickListener, view: View?, joinPoint: JoinPoint, aspectClick: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
        // A tap flagged by isDoubleClick is dropped, so it never reaches privacyAgreeRL.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onClick_aroundBody(listener, view, proceedingJoinPoint)
        }
    }
}
