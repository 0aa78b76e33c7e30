package com.norlafen.aop.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that needs runtime permissions. rationale and reject name the string resources
 * shown when a permission should be explained or was refused.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedPermission {
    String[] permissions();

    String rationale() default "";

    String reject() default "";
}
