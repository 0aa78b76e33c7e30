/*
 * Subclass of LocationInfoActivity that binds the location TextViews, hooks a click handler on
 * headLeft and offers a builder for launching the screen. onCreate installs this instance's
 * OnViewChangedNotifier while the parent's onCreate runs, then restores the previous one and sets
 * the layout. Each setContentView override then calls notifyViewChanged, which leads to
 * onViewChanged: it binds the fields, attaches the listener and calls init(). Clicks on headLeft
 * pass through a static helper that drops repeats, as judged by NoDoubleClickUtils, before calling
 * headLeft(). A per-instance map backs getBean and putBean.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

class LocationInfoActivity_ : LocationInfoActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Swapping the static notifier routes listeners registered during init_ and the parent's
        // onCreate to this activity's own notifier. Restoring the previous one afterwards leaves
        // other registrations as they were.
        val previousNotifier: OnViewChangedNotifier? = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This still reaches onViewChanged after the restore, because the setContentView overrides
        // notify the instance field rather than the static notifier.
        setContentView(R.layout.activity_location_info)
    }

    /**
     * Keyed by class. A class never put yields null from getBean, and putting the same class twice
     * replaces the earlier bean.
     */
    private val beans_: HashMap<Class<*>, Any?> = HashMap()
    private fun init_(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, while onViewChangedNotifier_ is the installed static
        // notifier, so this registration lands on it.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun <T : View> internalFindViewById(id: Int): T {
        return findViewById<T>(id)
    }

    /**
     * Passing this as HasViews makes onViewChanged look views up through internalFindViewById
     * above.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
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

    override fun onViewChanged(hasViews: HasViews) {
        // Each lookup returns the view with that id in the current content view, or null if the
        // layout lacks it.
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        longitudeTv = hasViews.internalFindViewById<TextView>(R.id.longitudeTv)
        latitudeTv = hasViews.internalFindViewById<TextView>(R.id.latitudeTv)
        altitudeTv = hasViews.internalFindViewById<TextView>(R.id.altitudeTv)
        positionStatus = hasViews.internalFindViewById<TextView>(R.id.positionStatus)
        speedTv = hasViews.internalFindViewById<TextView>(R.id.speedTv)
        directionTv = hasViews.internalFindViewById<TextView>(R.id.directionTv)
        satelliteNumber = hasViews.internalFindViewById<TextView>(R.id.satelliteNumber)
        hdopTv = hasViews.internalFindViewById<TextView>(R.id.hdopTv)
        sunRiseTv = hasViews.internalFindViewById<TextView>(R.id.sunRiseTv)
        sunSetTv = hasViews.internalFindViewById<TextView>(R.id.sunSetTv)
        var view: View?

        view = hasViews.internalFindViewById(R.id.headLeft)
        // The listener is attached only when the layout contains headLeft.
        if (view != null) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Click goes through the AspectJ advice that filters repeated clicks
                    val point = Factory.makeJP(tjp0, this, this, view)
                    onClickAroundBody1(
                        this@LocationInfoActivity_,
                        view,
                        point,
                        AspectClick.aspectOf(),
                        point as ProceedingJoinPoint
                    )
                }
            })
        }
        // Runs after every field is bound, so init() can use any of the TextViews. Any later
        // setContentView call binds them again and repeats init().
        init()
    }

    public override fun <T> getBean(clazz: Class<T>): T {
        // The cast is unchecked, so a bean of another type stored under clazz fails only where the
        // caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return beans_[clazz] as T
    }

    public override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_.put(clazz, bean)
    }

    open class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        constructor(context: Context) : super(context, LocationInfoActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.activity, LocationInfoActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            LocationInfoActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * Preference order is support Fragment, then platform Fragment, then an Activity context;
         * the result is delivered to that fragment or activity. Any other context starts the
         * activity plainly, and requestCode has no effect.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    context as Activity,
                    intent,
                    requestCode,
                    lastOptions
                )
            } else {
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }

    companion object {
        private fun onClickAroundBody1(
            activity: LocationInfoActivity_,
            view: View?,
            point: JoinPoint,
            click: AspectClick,
            proceedingJoinPoint: ProceedingJoinPoint
        ) {
            // A click reported as a repeat is dropped. Otherwise onClickAroundBody0 calls the
            // activity's headLeft().
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody0(activity, view, proceedingJoinPoint)
            }
        }

        private fun onClickAroundBody0(activity: LocationInfoActivity_, view: View?, point: JoinPoint) {
            activity.headLeft()
        }

        /**
         * Builds the static description of the listener's onClick that each click's join point
         * refers to.
         */
        private fun preClinit() {
            val factory = Factory("LocationInfoActivity_.java", LocationInfoActivity_::class.java)
            tjp0 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                    "1",
                    "onClick",
                    "com.norlafen.tdwt.ui.common.activty.LocationInfoActivity_\$1",
                    "android.view.View",
                    "view",
                    "",
                    "void"
                ),
                116
            )
        }

        /**
         * The companion's property initializers and init block run in textual order. This null is
         * therefore set first, and preClinit then overwrites it from the init block below.
         */
        private var tjp0: JoinPoint.StaticPart? = null

        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        init {
            preClinit()
        }
    }
}
