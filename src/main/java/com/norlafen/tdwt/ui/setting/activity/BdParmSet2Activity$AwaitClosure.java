/*
 * Carries the activity and its click join point as state so that, when SingleClickAspect proceeds,
 * run calls workModeAwaitIvImpl with them and returns null.
 */
package com.norlafen.tdwt.ui.setting.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BdParmSet2Activity$AwaitClosure extends AroundClosure {
   public BdParmSet2Activity$AwaitClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      BdParmSet2Activity.workModeAwaitIvImpl((BdParmSet2Activity)state[0], (JoinPoint)state[1]);
      return null;
   }
}
