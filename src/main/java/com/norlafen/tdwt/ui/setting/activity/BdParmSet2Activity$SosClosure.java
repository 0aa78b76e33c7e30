/*
 * Keeps the activity and its click join point as state; when SingleClickAspect lets the click
 * proceed, run hands them to workModeSosIvImpl and returns null.
 */
package com.norlafen.tdwt.ui.setting.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BdParmSet2Activity$SosClosure extends AroundClosure {
   public BdParmSet2Activity$SosClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      BdParmSet2Activity.workModeSosIvImpl((BdParmSet2Activity)state[0], (JoinPoint)state[1]);
      return null;
   }
}
