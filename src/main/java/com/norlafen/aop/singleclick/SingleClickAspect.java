/*
 * Around advice for methods annotated SingleClick. It reads the method's interval and compares the
 * uptime clock with that method's last accepted run. It then either skips the call or records the
 * time and proceeds. Times are kept per class and method name in one shared map, guarded by
 * synchronization.
 */
package com.norlafen.aop.singleclick;

import android.os.SystemClock;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets a {@link SingleClick} method run only when its interval has passed since it last ran.
 */
@Aspect
public class SingleClickAspect {
    private static final SingleClickAspect INSTANCE = new SingleClickAspect();
    private final Map<String, Long> lastRunTimes = new HashMap<>();

    /** The aspect instance that woven code calls (added by AspectJ weaving). */
    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    @Around("execution(@com.norlafen.aop.singleclick.SingleClick * *(..))")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        SingleClick singleClick = method.getAnnotation(SingleClick.class);
        // Falls back to 1000 ms, the annotation's default, when the annotation cannot be read.
        long interval = singleClick == null ? 1000 : singleClick.value();
        // The key holds no parameter types or receiver, so overloads and all instances of the
        // class share one timer.
        String key = method.getDeclaringClass().getName() + "." + method.getName();
        long now = SystemClock.elapsedRealtime();
        synchronized (lastRunTimes) {
            Long last = lastRunTimes.get(key);
            // Example with 1000 ms: a run at 0 is recorded, a call at 600 returns null without
            // running, and a call at 1000 runs because 1000 - 0 is not below 1000. A skipped call
            // does not move the recorded time.
            if (last != null && now - last < interval) {
                return null;
            }
            lastRunTimes.put(key, now);
        }
        // proceed runs outside the lock, so a slow method does not hold up other clicks. The time
        // was stored first, so a call that throws still starts the interval.
        return joinPoint.proceed();
    }
}
