/*
 * Handles clicks on rnss_set_rl by calling rnssSetRL on BdParmSetActivity_, skipping clicks that
 * NoDoubleClickUtils reports as double. A join point is made for each click from the companion's
 * static part, which preClinit sets once at companion initialisation. The advice decides whether
 * the body runs, and the body makes the call.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class  RnssSetRLClickListener : android.view.View.OnClickListener  {

    /**
     * Each onViewChanged run creates a new listener bound to that activity instance.
     */
    private  val activity    : BdParmSetActivity_

    constructor(activity : BdParmSetActivity_  ) {
        this. activity = activity
    }


    override   fun  onClick (view : View?)  {
        val point = Factory.makeJP(onClickStaticPart, this , this , view )
        onClickAroundBody1Advice(  this , view, point, AspectClick.aspectOf ( ), point as ProceedingJoinPoint )
    }


    companion object {

        private  var onClickStaticPart  : JoinPoint.StaticPart ?= null

        private  fun preClinit ( ) {
            var factory  = Factory  (   "BdParmSetActivity_.java" , RnssSetRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BdParmSetActivity_\$6", "android.view.View", "view", "", "void"), 164)
        }

        init {
            preClinit( )
        }

        /**
         * The double-click check is the only gate. There is no exception handling, so anything
         * thrown by rnssSetRL propagates back out of onClick.
         */
        private  fun onClickAroundBody1Advice(listener : RnssSetRLClickListener, view :View?, joinPoint :org.aspectj.lang.JoinPoint,  rootAspect :AspectClick,  proceedingJoinPoint : ProceedingJoinPoint) {
            if(  !(NoDoubleClickUtils.isDoubleClick( )) ) {
                onClickAroundBody0( listener , view, proceedingJoinPoint )
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private  fun onClickAroundBody0(listener : RnssSetRLClickListener, view :View?, joinPoint : JoinPoint )  {
            listener.activity.rnssSetRL ( )
        }
    }

}
