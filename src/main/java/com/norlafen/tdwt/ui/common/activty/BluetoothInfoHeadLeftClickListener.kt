/*
 * Handles clicks on the header's left view by sending each one through a double-click check before
 * calling headLeft() on BluetoothInfoActivity_. onClick builds an AspectJ join point from a static
 * part that is made once when the class loads. onClickAdvice then runs onClickBody only when
 * NoDoubleClickUtils lets the click through.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class BluetoothInfoHeadLeftClickListener(private val activity: BluetoothInfoActivity_) : View.OnClickListener {
    override fun onClick(view: View) {
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, view)
        onClickAdvice(this, view, joinPoint, AspectClick.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {
        /**
         * Set once by the companion init block and shared by every instance.
         */
        private var onClickStaticPart: JoinPoint.StaticPart? = null

        init {
            initStaticPart()
        }

        private fun initStaticPart() {
            val factory = Factory("BluetoothInfoActivity_.java", BluetoothInfoHeadLeftClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.BluetoothInfoActivity_\$2",
                            "android.view.View", "view", "", "void"), 120)
        }

        // Runs the click only if it isn't a double click
        private fun onClickAdvice(outer: BluetoothInfoHeadLeftClickListener, view: View?, joinPoint: JoinPoint, aspectClick: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickBody(outer, view, proceedingJoinPoint)
            }
        }

        private fun onClickBody(outer: BluetoothInfoHeadLeftClickListener, view: View?, joinPoint: JoinPoint) {
            // The click ends in the activity's headLeft(), reached through the activity stored by
            // the constructor.
            outer.activity.headLeft()
        }
    }
}
