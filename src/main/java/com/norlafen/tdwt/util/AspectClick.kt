package com.norlafen.tdwt.util

import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect

@Aspect
class AspectClick {
    private val TAG = AspectClick::class.java.simpleName

    // Drops clicks that follow too soon after the previous one
    @Around("execution(* android.view.View.OnClickListener.onClick(..))")
    fun onClickLitener(proceedingJoinPoint: ProceedingJoinPoint) {
        // Applies to every woven onClick; a click judged too soon never reaches the listener.
        if (NoDoubleClickUtils.isDoubleClick()) return
        proceedingJoinPoint.proceed()
    }

    companion object {
        private val instance = AspectClick()

        /** The aspect instance that the woven click listeners call (added by AspectJ weaving). */
        @JvmStatic
        fun aspectOf(): AspectClick = instance
    }
}
