/*
 * Holds the activity and its click join point as closure state; when SingleClickAspect proceeds,
 * run passes both to workModePositionIvImpl and returns null.
 */
package com.norlafen.tdwt.ui.setting.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BdParmSet2Activity$PositionClosure extends AroundClosure {
   public BdParmSet2Activity$PositionClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      BdParmSet2Activity.workModePositionIvImpl((BdParmSet2Activity)state[0], (JoinPoint)state[1]);
      return null;
   }
}
