/*
 * Handles delete-button clicks for BluetoothInfoActivity_, passing each one through a double-click
 * check before calling the activity's delBtn(). A static join-point part is made once when the
 * class loads. onClick builds a join point from it, and onClickAdvice runs onClickBody only when
 * NoDoubleClickUtils reports no double click.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class DelBtnClickListener(private val activity: BluetoothInfoActivity_) : View.OnClickListener {
    override fun onClick(view: View) {
        /**
         * aop 防抖
         */
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, view)
        onClickAdvice(this, view, joinPoint, AspectClick.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {
        /**
         * Filled by the companion init block before any click, and shared by all instances.
         */
        private var onClickStaticPart: JoinPoint.StaticPart? = null

        init {
            initStaticPart()
        }

        private fun initStaticPart() {
            val factory = Factory("BluetoothInfoActivity_.java", DelBtnClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.BluetoothInfoActivity_\$1",
                            "android.view.View", "view", "", "void"), 110)
        }

        // Runs the click only if it isn't a double click
        private fun onClickAdvice(outer: DelBtnClickListener, view: View?, joinPoint: JoinPoint, aspectClick: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickBody(outer, view, proceedingJoinPoint)
            }
        }

        private fun onClickBody(outer: DelBtnClickListener, view: View?, joinPoint: JoinPoint) {
            // The click reaches delBtn() through the activity passed to the constructor.
            outer.activity.delBtn()
        }
    }
}
