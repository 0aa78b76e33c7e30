/*
 * Checks that SingleClickAspect and AspectClick let a guarded body run once per interval.
 * joinPoint builds by hand a ProceedingJoinPoint whose closure only counts, and each test hands
 * such join points straight to the advice and then reads runs. The first test moves the clock with
 * ShadowSystemClock to cross the interval.
 */
package com.norlafen.aop.singleclick;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norlafen.tdwt.util.AspectClick;

import java.time.Duration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleClickAspectTest {
    /**
     * Closure run count; JUnit builds a new test instance per test method, so each test starts at
     * 0.
     */
    private int runs;

    /**
     * The method named in each join point's signature; the first test steps 3001 ms, just past
     * this 3000.
     */
    @SingleClick(3000)
    void workModePositionIv() {
    }

    /** A join point of method name with a closure that counts runs, as the woven code builds it. */
    private ProceedingJoinPoint joinPoint(String name) {
        Factory factory = new Factory("SingleClickAspectTest.java", SingleClickAspectTest.class);
        JoinPoint.StaticPart part = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", name, "com.norlafen.aop.singleclick.SingleClickAspectTest", "", "", "", "void"), 1);
        // This test object serves as both the executing object and the target.
        JoinPoint jp = Factory.makeJP(part, this, this);
        // The closure's state holds this and the join point; run takes the place of the method
        // body, so proceeding only bumps runs.
        return new AroundClosure(new Object[]{this, jp}) {
            @Override
            public Object run(Object[] args) {
                runs++;
                return null;
            }
        }.linkClosureAndJoinPoint(69648);
    }

    @Test
    public void singleClickMethodRunsOnceInItsInterval() throws Throwable {
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        // Two calls with no clock change: only the first proceeds.
        aspect.aroundJoinPoint(joinPoint("workModePositionIv"));
        aspect.aroundJoinPoint(joinPoint("workModePositionIv"));
        assertEquals(1, runs);
        // 3001 ms is past the 3000 ms interval, so the third call proceeds and runs reaches 2.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3001));
        aspect.aroundJoinPoint(joinPoint("workModePositionIv"));
        assertEquals(2, runs);
    }

    @Test
    public void wovenClickListenerDropsAnImmediateRepeat() throws Throwable {
        // Back-to-back calls on the woven click advice: the second is dropped, leaving runs at 1.
        AspectClick.aspectOf().onClickLitener(joinPoint("workModePositionIv"));
        AspectClick.aspectOf().onClickLitener(joinPoint("workModePositionIv"));
        assertEquals(1, runs);
    }
}
