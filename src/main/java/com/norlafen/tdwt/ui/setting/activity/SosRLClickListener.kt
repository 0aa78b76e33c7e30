/*
 * Passes clicks on sos_rl to sosRL on BdParmSetActivity_ unless NoDoubleClickUtils.isDoubleClick
 * reports a repeat. onClick builds a join point from a companion static part that preClinit sets
 * once, then calls the advice with the AspectClick instance. The advice gates the body, which
 * makes the call on the activity.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class  SosRLClickListener : android.view.View.OnClickListener  {

    private  val activity    : BdParmSetActivity_

    constructor(activity : BdParmSetActivity_  ) {
        this. activity = activity
    }


    override   fun  onClick (view : View?)  {
        // A new join point object is built on every click; only the static part is shared between
        // clicks.
        val point = Factory.makeJP(onClickStaticPart, this , this , view )
        onClickAroundBody1Advice(  this , view, point, AspectClick.aspectOf ( ), point as ProceedingJoinPoint )
    }


    companion object {

        private  var onClickStaticPart  : JoinPoint.StaticPart ?= null

        private  fun preClinit ( ) {
            var factory  = Factory  (   "BdParmSetActivity_.java" , SosRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BdParmSetActivity_\$2", "android.view.View", "view", "", "void"), 124)
        }

        init {
            preClinit( )
        }

        private  fun onClickAroundBody1Advice(listener : SosRLClickListener, view :View?, joinPoint :org.aspectj.lang.JoinPoint,  rootAspect :AspectClick,  proceedingJoinPoint : ProceedingJoinPoint) {
            // A true result ends the click here, and sosRL is not called.
            if(  !(NoDoubleClickUtils.isDoubleClick( )) ) {
                onClickAroundBody0( listener , view, proceedingJoinPoint )
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private  fun onClickAroundBody0(listener : SosRLClickListener, view :View?, joinPoint : JoinPoint )  {
            listener.activity.sosRL ( )
        }
    }

}
