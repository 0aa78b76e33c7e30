/*
 * Stand-in for AndroidAnnotations 3's @NoTitle, which the 4.8 api the build uses no longer has
 * (it became @WindowFeature). The processor is off and the checked-in _ classes do the wiring,
 * so the annotation only has to exist.
 */
package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NoTitle {
}
