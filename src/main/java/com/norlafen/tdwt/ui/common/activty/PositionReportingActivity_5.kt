package com.norlafen.tdwt.ui.common.activty

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * Click listener for fourMinuteRL. Each click passes through the click aspect, which may drop it
 * before fourMinuteRL() runs.
 */
internal class PositionReportingActivity_5(private val activity: PositionReportingActivity_) : View.OnClickListener {

    override fun onClick(view: View) {
        // A new join point is built for each click, from the static part that preClinit sets once.
        val point = Factory.makeJP(onClickStaticPart, this, this, view)
        onClickAroundAdvice(this, view, point, AspectClick.aspectOf(), point as ProceedingJoinPoint)
    }

    companion object {

        private lateinit var onClickStaticPart: JoinPoint.StaticPart

        // Drops the click when it follows the previous one too closely
        private fun onClickAroundAdvice(listener: PositionReportingActivity_5, view: View, point: JoinPoint,
                                        click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody(listener, view, proceedingJoinPoint)
            }
        }

        private fun onClickAroundBody(listener: PositionReportingActivity_5, view: View, point: JoinPoint) {
            listener.activity.fourMinuteRL()
        }

        private fun preClinit() {
            val factory = Factory("PositionReportingActivity_.java", PositionReportingActivity_5::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.PositionReportingActivity_\$5", "android.view.View", "view", "", "void"), 166)
        }

        /**
         * Runs when the companion is first loaded, so onClickStaticPart is set before any onClick
         * reads it.
         */
        init {
            preClinit()
        }
    }

}
