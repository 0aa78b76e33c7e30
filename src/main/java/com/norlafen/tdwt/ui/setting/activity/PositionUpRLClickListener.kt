/*
 * Routes clicks on position_up_rl to positionUpRL on BdParmSetActivity_ through a double-click
 * filter. onClick creates an AspectJ join point from a static part held by the companion and
 * passes it to the advice function along with AspectClick.aspectOf(). The advice calls the body
 * only when NoDoubleClickUtils.isDoubleClick returns false.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class  PositionUpRLClickListener : android.view.View.OnClickListener  {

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
         * Declared ahead of the init block, so its null initialiser runs first and the value
         * preClinit assigns is kept.
         */
        private  var onClickStaticPart  : JoinPoint.StaticPart ?= null

        private  fun preClinit ( ) {
            var factory  = Factory  (   "BdParmSetActivity_.java" , PositionUpRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BdParmSetActivity_\$1", "android.view.View", "view", "", "void"), 114)
        }

        init {
            preClinit( )
        }

        private  fun onClickAroundBody1Advice(listener : PositionUpRLClickListener, view :View?, joinPoint :org.aspectj.lang.JoinPoint,  rootAspect :AspectClick,  proceedingJoinPoint : ProceedingJoinPoint) {
            if(  !(NoDoubleClickUtils.isDoubleClick( )) ) {
                onClickAroundBody0( listener , view, proceedingJoinPoint )
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private  fun onClickAroundBody0(listener : PositionUpRLClickListener, view :View?, joinPoint : JoinPoint )  {
            listener.activity.positionUpRL ( )
        }
    }

}
