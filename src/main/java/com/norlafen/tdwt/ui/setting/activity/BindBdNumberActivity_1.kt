package com.norlafen.tdwt.ui.setting.activity

import android.view.View
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * Click listener for the scan button. The static part is built once, and each click wraps it in a
 * join point for the AspectClick advice.
 */
internal class BindBdNumberActivity_1(private val activity: BindBdNumberActivity_) : View.OnClickListener {

    override fun onClick(view: View?) {
        val joinPoint = Factory.makeJP(staticPart, this, this, view)
        onClickAroundBody1Advice(this, view, joinPoint, AspectClick.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {
        private var staticPart: JoinPoint.StaticPart? = null

        private fun preClinit() {
            val factory = Factory("BindBdNumberActivity_.java", BindBdNumberActivity_1::class.java)
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BindBdNumberActivity_\$1", "android.view.View", "view", "", "void"), 111);
        }

        private fun onClickAroundBody1Advice(binduser: BindBdNumberActivity_1, view: View?, link: JoinPoint, extension: AspectClick, advisor: ProceedingJoinPoint) {
            // Clicks that NoDoubleClickUtils reports as double clicks are dropped, so the scanner
            // is not opened twice.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody0(binduser, view, advisor);
            }
        }

        private fun onClickAroundBody0(binduser: BindBdNumberActivity_1, view: View?, link: JoinPoint) {
            binduser.activity.scanningBtn();
        }

        init {
            preClinit()
        }
    }
}
