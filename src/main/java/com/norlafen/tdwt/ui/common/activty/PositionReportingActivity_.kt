/*
 * Binds the position-reporting screen's layout to view fields and click handling once its content
 * is set. onCreate installs this activity's own notifier, registers the activity on it, runs the
 * parent onCreate, restores the old notifier and then sets the layout. Each setContentView
 * override then fires onViewChanged, which looks up views by id, attaches listeners and finally
 * calls init(). Each clickable region has its own listener class whose onClick builds an AspectJ
 * join point and passes it through a double-click check before calling the matching activity
 * method. IntentBuilder_ and the companion intent() overloads start the screen from a context or
 * from either fragment type.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import java.util.HashMap

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * Acts as its own view source and bean store: views are resolved through internalFindViewById, and
 * beans_ holds at most one object per class.
 */
class PositionReportingActivity_ : PositionReportingActivity(), BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. During onCreate it is the one the static registration call targets,
     * so only this activity's listeners are told when its content changes.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Keyed by class, so putBean with a class already present replaces the earlier bean.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The replaced notifier is kept so it can be put back after super.onCreate. Without
        // restoring it, later static registrations made elsewhere would land on this activity's
        // notifier.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // Must run while this instance's notifier is installed, since registration goes to
        // whichever notifier is current.
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This call comes after super.onCreate, so the view fields are still unbound while the
        // parent's onCreate runs. It is this call that triggers onViewChanged.
        setContentView(R.layout.activity_position_reporting)
    }

    /**
     * Returns null when the current content has no view with the id, and onViewChanged relies on
     * that for its null checks.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById<T>(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // All three setContentView overloads notify, so bindings are redone however the content is
        // replaced.
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun <T> getBean(beanClass: Class<T>): T {
        // A class that was never put yields null cast to T.
        return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    /**
     * Called by the notifier after content is set. Every field is reassigned, so a second
     * setContentView rebinds them all to the new views.
     */
    override fun onViewChanged(hasViews: HasViews) {
        title = hasViews.internalFindViewById(R.id.title)
        oneMinuteRL = hasViews.internalFindViewById(R.id.oneMinuteRL)
        twoMinuteRL = hasViews.internalFindViewById(R.id.twoMinuteRL)
        threeMinuteRL = hasViews.internalFindViewById(R.id.threeMinuteRL)
        fourMinuteRL = hasViews.internalFindViewById(R.id.fourMinuteRL)
        oneMinuteText = hasViews.internalFindViewById(R.id.oneMinuteText)
        oneMinuteText_2 = hasViews.internalFindViewById(R.id.oneMinuteText_2)
        oneMinuteIconIV = hasViews.internalFindViewById(R.id.oneMinuteIconIV)
        twoMinuteText = hasViews.internalFindViewById(R.id.twoMinuteText)
        twoMinuteIconIV = hasViews.internalFindViewById(R.id.twoMinuteIconIV)
        threeMinuteText = hasViews.internalFindViewById(R.id.threeMinuteText)
        threeMinuteIconIV = hasViews.internalFindViewById(R.id.threeMinuteIconIV)
        fourMinuteText = hasViews.internalFindViewById(R.id.fourMinuteText)
        fourMinuteIconIV = hasViews.internalFindViewById(R.id.fourMinuteIconIV)
        startTV = hasViews.internalFindViewById(R.id.startTV)
        frequencyTipsTV = hasViews.internalFindViewById(R.id.frequencyTipsTV)
        isShowTipCb = hasViews.internalFindViewById(R.id.isShowTipCb)
        locationBg = hasViews.internalFindViewById(R.id.locationBg)
        hiddenImg = hasViews.internalFindViewById(R.id.hiddenImg)
        // The header view is kept only as a local: its listener is attached, but no field refers
        // to it.
        val view_headLeft: View? = hasViews.internalFindViewById(R.id.headLeft)
        view_headLeft?.setOnClickListener(PositionReportingHeadLeftClickListener(this))
        // Listener attachment is skipped for any view the layout lacks, rather than failing.
        if (oneMinuteRL != null) {
            oneMinuteRL!!.setOnClickListener(OneMinuteRLClickListener(this))
        }
        if (twoMinuteRL != null) {
            twoMinuteRL!!.setOnClickListener(TwoMinuteRLClickListener(this))
        }
        if (threeMinuteRL != null) {
            threeMinuteRL!!.setOnClickListener(ThreeMinuteRLClickListener(this))
        }
        if (fourMinuteRL != null) {
            fourMinuteRL!!.setOnClickListener(FourMinuteRLClickListener(this))
        }
        if (startTV != null) {
            startTV!!.setOnClickListener(StartTVClickListener(this))
        }
        if (isShowTipCb != null) {
            // Unlike the click regions, checkbox changes go straight to isShowTipCb with the new
            // checked state, with no double-click check.
            isShowTipCb!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                    this@PositionReportingActivity_.isShowTipCb(isChecked)
                }
            })
        }
        // Runs last so that init() sees every bound field and attached listener.
        init()
    }

    /**
     * Builds the launch Intent for this screen and remembers which fragment, if any, it came from,
     * so a result can go back to that fragment.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context): super(context, PositionReportingActivity_::class.java) {
        }

        /**
         * Uses the fragment's host activity as the context and keeps the fragment to receive the
         * result.
         */
        constructor(fragment: Fragment): super(fragment.getActivity(), PositionReportingActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment): super(fragment.activity, PositionReportingActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Chooses the launcher in this order: support fragment, platform fragment, an Activity
         * context, and otherwise a plain startActivity. In that last case requestCode is dropped
         * and no result comes back; for example, a builder made from an application Context given
         * startForResult(5) just starts the screen.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            val fragmentSupport = fragmentSupport_
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                val fragment = fragment_
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions)
                } else if (context is Activity) {
                    // ActivityCompat starts from the activity itself, so that activity's
                    // onActivityResult receives requestCode.
                    ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
                } else {
                    context.startActivity(intent, lastOptions)
                }
            }
            // Returned so follow-up actions can be chained after launch, tied to the builder's
            // context.
            return PostActivityStarter(context)
        }

    }

    companion object {

        @JvmStatic
        public fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        public fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        public fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

    }

}

/**
 * Handles header-left clicks. Each instance holds the activity it calls back into.
 */
internal class PositionReportingHeadLeftClickListener(private val activity: PositionReportingActivity_) : View.OnClickListener {

    override fun onClick(view: View) {
        // The join point carries this listener as both this and target, with the clicked view as
        // argument. It is then handed to the advice as the proceeding point.
        val point = Factory.makeJP(onClickStaticPart, this, this, view)
        onClickAroundAdvice(this, view, point, AspectClick.aspectOf(), point as ProceedingJoinPoint)
    }

    companion object {

        /**
         * Shared by all instances of this class. It is lateinit, so the companion init must set it
         * before any onClick reads it.
         */
        private lateinit var onClickStaticPart: JoinPoint.StaticPart

        // Drops the click when it follows the previous one too closely
        private fun onClickAroundAdvice(listener: PositionReportingHeadLeftClickListener, view: View, point: JoinPoint,
                                        click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody(listener, view, proceedingJoinPoint)
            }
        }

        /**
         * Ignores the view and join point and just calls headLeft on the held activity.
         */
        private fun onClickAroundBody(listener: PositionReportingHeadLeftClickListener, view: View, point: JoinPoint) {
            listener.activity.headLeft()
        }

        /**
         * Describes onClick once for the AspectJ runtime; the string arguments form the method
         * signature that the join point reports.
         */
        private fun preClinit() {
            val factory = Factory("PositionReportingActivity_.java", PositionReportingHeadLeftClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.PositionReportingActivity_\$1", "android.view.View", "view", "", "void"), 126)
        }

        /**
         * Runs when the companion is first initialized, which happens before any instance's
         * onClick can use onClickStaticPart.
         */
        init {
            preClinit()
        }
    }

}

/**
 * Handles taps on the one-minute region, using the same join-point and double-click path as the
 * header listener.
 */
internal class OneMinuteRLClickListener(private val activity: PositionReportingActivity_) : View.OnClickListener {

    override fun onClick(view: View) {
        val point = Factory.makeJP(onClickStaticPart, this, this, view)
        onClickAroundAdvice(this, view, point, AspectClick.aspectOf(), point as ProceedingJoinPoint)
    }

    companion object {

        private lateinit var onClickStaticPart: JoinPoint.StaticPart

        // Drops the click when it follows the previous one too closely
        private fun onClickAroundAdvice(listener: OneMinuteRLClickListener, view: View, point: JoinPoint,
                                        click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody(listener, view, proceedingJoinPoint)
            }
        }

        /**
         * Reached only when the double-click check passes; it calls oneMinuteRL on the activity.
         */
        private fun onClickAroundBody(listener: OneMinuteRLClickListener, view: View, point: JoinPoint) {
            listener.activity.oneMinuteRL()
        }

        private fun preClinit() {
            val factory = Factory("PositionReportingActivity_.java", OneMinuteRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.PositionReportingActivity_\$2", "android.view.View", "view", "", "void"), 136)
        }

        init {
            preClinit()
        }
    }

}

/**
 * Handles the two-minute region and keeps its own static part, separate from the other listener
 * classes.
 */
internal class TwoMinuteRLClickListener(private val activity: PositionReportingActivity_) : View.OnClickListener {

    override fun onClick(view: View) {
        val point = Factory.makeJP(onClickStaticPart, this, this, view)
        onClickAroundAdvice(this, view, point, AspectClick.aspectOf(), point as ProceedingJoinPoint)
    }

    companion object {

        private lateinit var onClickStaticPart: JoinPoint.StaticPart

        // Drops the click when it follows the previous one too closely
        private fun onClickAroundAdvice(listener: TwoMinuteRLClickListener, view: View, point: JoinPoint,
                                        click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody(listener, view, proceedingJoinPoint)
            }
        }

        /**
         * Calls twoMinuteRL on the activity. A quick repeat that was dropped never gets here.
         */
        private fun onClickAroundBody(listener: TwoMinuteRLClickListener, view: View, point: JoinPoint) {
            listener.activity.twoMinuteRL()
        }

        private fun preClinit() {
            val factory = Factory("PositionReportingActivity_.java", TwoMinuteRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.PositionReportingActivity_\$3", "android.view.View", "view", "", "void"), 146)
        }

        init {
            preClinit()
        }
    }

}

/**
 * Handles the three-minute region in the same advice-then-body order.
 */
internal class ThreeMinuteRLClickListener(private val activity: PositionReportingActivity_) : View.OnClickListener {

    override fun onClick(view: View) {
        val point = Factory.makeJP(onClickStaticPart, this, this, view)
        onClickAroundAdvice(this, view, point, AspectClick.aspectOf(), point as ProceedingJoinPoint)
    }

    companion object {

        private lateinit var onClickStaticPart: JoinPoint.StaticPart

        // Drops the click when it follows the previous one too closely
        private fun onClickAroundAdvice(listener: ThreeMinuteRLClickListener, view: View, point: JoinPoint,
                                        click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody(listener, view, proceedingJoinPoint)
            }
        }

        private fun onClickAroundBody(listener: ThreeMinuteRLClickListener, view: View, point: JoinPoint) {
            listener.activity.threeMinuteRL()
        }

        /**
         * Builds this class's static part, naming onClick with a View argument and a void return.
         */
        private fun preClinit() {
            val factory = Factory("PositionReportingActivity_.java", ThreeMinuteRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.PositionReportingActivity_\$4", "android.view.View", "view", "", "void"), 156)
        }

        init {
            preClinit()
        }
    }

}

/**
 * Handles the four-minute region.
 */
internal class FourMinuteRLClickListener(private val activity: PositionReportingActivity_) : View.OnClickListener {

    override fun onClick(view: View) {
        val point = Factory.makeJP(onClickStaticPart, this, this, view)
        onClickAroundAdvice(this, view, point, AspectClick.aspectOf(), point as ProceedingJoinPoint)
    }

    companion object {

        private lateinit var onClickStaticPart: JoinPoint.StaticPart

        // Drops the click when it follows the previous one too closely
        private fun onClickAroundAdvice(listener: FourMinuteRLClickListener, view: View, point: JoinPoint,
                                        click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody(listener, view, proceedingJoinPoint)
            }
        }

        /**
         * Forwards to fourMinuteRL on the activity once the advice lets the click through.
         */
        private fun onClickAroundBody(listener: FourMinuteRLClickListener, view: View, point: JoinPoint) {
            listener.activity.fourMinuteRL()
        }

        private fun preClinit() {
            val factory = Factory("PositionReportingActivity_.java", FourMinuteRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.PositionReportingActivity_\$5", "android.view.View", "view", "", "void"), 166)
        }

        init {
            preClinit()
        }
    }

}

/**
 * Handles the start view. Quick repeated taps on it are dropped before startTV is called.
 */
internal class StartTVClickListener(private val activity: PositionReportingActivity_) : View.OnClickListener {

    override fun onClick(view: View) {
        val point = Factory.makeJP(onClickStaticPart, this, this, view)
        onClickAroundAdvice(this, view, point, AspectClick.aspectOf(), point as ProceedingJoinPoint)
    }

    companion object {

        private lateinit var onClickStaticPart: JoinPoint.StaticPart

        // Drops the click when it follows the previous one too closely
        private fun onClickAroundAdvice(listener: StartTVClickListener, view: View, point: JoinPoint,
                                        click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            // isDoubleClick is given no view or listener, so the check is not tied to this
            // particular view.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody(listener, view, proceedingJoinPoint)
            }
        }

        private fun onClickAroundBody(listener: StartTVClickListener, view: View, point: JoinPoint) {
            // Runs startTV on the activity.
            listener.activity.startTV()
        }

        private fun preClinit() {
            val factory = Factory("PositionReportingActivity_.java", StartTVClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.PositionReportingActivity_\$6", "android.view.View", "view", "", "void"), 176)
        }

        init {
            preClinit()
        }
    }

}
