/*
 * Listener for operating_mode_rl that calls operatingModeRL on BdParmSetActivity_ unless the click
 * is a rapid repeat. onClick wraps the event in an AspectJ join point created from the companion's
 * static part, which preClinit prepares once from the companion init block. The advice step checks
 * NoDoubleClickUtils.isDoubleClick and runs the body only on false.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class  OperatingModeRLClickListener : android.view.View.OnClickListener  {

    private  val activity    : BdParmSetActivity_

    constructor(activity : BdParmSetActivity_  ) {
        this. activity = activity
    }


    override   fun  onClick (view : View?)  {
        val point = Factory.makeJP(onClickStaticPart, this , this , view )
        onClickAroundBody1Advice(  this , view, point, AspectClick.aspectOf ( ), point as ProceedingJoinPoint )
    }


    companion object {

        /**
         * Declared before the init block, so its null initialiser runs first and the value
         * preClinit assigns afterwards is kept; moving it below init would reset it to null.
         */
        private  var onClickStaticPart  : JoinPoint.StaticPart ?= null

        private  fun preClinit ( ) {
            var factory  = Factory  (   "BdParmSetActivity_.java" , OperatingModeRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BdParmSetActivity_\$4", "android.view.View", "view", "", "void"), 144)
        }

        init {
            preClinit( )
        }

        private  fun onClickAroundBody1Advice(listener : OperatingModeRLClickListener, view :View?, joinPoint :org.aspectj.lang.JoinPoint,  rootAspect :AspectClick,  proceedingJoinPoint : ProceedingJoinPoint) {
            if(  !(NoDoubleClickUtils.isDoubleClick( )) ) {
                onClickAroundBody0( listener , view, proceedingJoinPoint )
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private  fun onClickAroundBody0(listener : OperatingModeRLClickListener, view :View?, joinPoint : JoinPoint )  {
            listener.activity.operatingModeRL ( )
        }
    }

}
