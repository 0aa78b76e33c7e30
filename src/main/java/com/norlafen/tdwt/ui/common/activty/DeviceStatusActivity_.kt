/*
 * Launch and view-binding layer for DeviceStatusActivity. onCreate registers this activity with
 * its own notifier. Setting the layout then fires onViewChanged, which fills the eleven view
 * fields, attaches the back-button click and finally calls init(). Beans live in a per-instance
 * map. The nested builder, reached through the intent overloads, launches this subclass from a
 * Context or from either fragment type.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.amap.api.maps.MapView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.view.LevelView
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

/**
 * Generated subclass of DeviceStatusActivity that binds views and click listeners; start it
 * through intent(...) so this binding runs.
 */
class DeviceStatusActivity_ : com.norlafen.tdwt.ui.common.activty.DeviceStatusActivity(), BeanHolder, HasViews,
        OnViewChangedListener {
    /**
     * Each activity instance owns one notifier; its notifyViewChanged reaches only listeners
     * registered while it was installed in onCreate, which here is just this activity.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Swap in this instance's notifier while super.onCreate runs, so listeners registered in
        // init_ attach to it; the previous one is restored after.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Called after the notifier is restored; it fires notifyViewChanged, which runs
        // onViewChanged and therefore init().
        setContentView(R.layout.activity_device_status)
    }

    /**
     * Registers with whichever notifier is current. It is called only from onCreate while
     * onViewChangedNotifier_ is installed; calling it elsewhere would tie this activity to another
     * notifier, and setContentView would then not rebind views.
     */
    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * All three overloads notify after the content is set, so setting content again reassigns
     * every view field, replaces the click listener and runs init() again.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    /**
     * Looks up within the current content view and gives null for an id the layout lacks;
     * onViewChanged turns that null into an exception for the required views.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }

    override fun <T> getBean(clazz: Class<T>): T {
        // Returns whatever putBean stored for clazz; the cast is unchecked.
        return beans_[clazz] as T
    }

    /**
     * A second put for the same class replaces the first bean.
     */
    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_.put(clazz, bean)
    }

    override fun onViewChanged(hasViews: HasViews?) {
        // Each required lookup ends in !!, so a layout missing any of the ids from mapView to
        // signalTV throws NullPointerException here, and init() never runs.
        mapView = hasViews!!.internalFindViewById<MapView>(R.id.mapView)!!
        levelView = hasViews.internalFindViewById<LevelView>(R.id.levelView)!!
        title = hasViews.internalFindViewById<TextView>(R.id.title)!!
        directionTv = hasViews.internalFindViewById<TextView>(R.id.directionTv)!!
        compassIv = hasViews.internalFindViewById<ImageView>(R.id.compassIv)!!
        compass_bg = hasViews.internalFindViewById<LinearLayout>(R.id.compass_bg)!!
        compass_bg2 = hasViews.internalFindViewById<ImageView>(R.id.compass_bg2)!!
        cardNumberTV = hasViews.internalFindViewById<TextView>(R.id.cardNumberTV)!!
        cardStatusTV = hasViews.internalFindViewById<TextView>(R.id.cardStatusTV)!!
        cardFrequencyTV = hasViews.internalFindViewById<TextView>(R.id.cardFrequencyTV)!!
        signalTV = hasViews.internalFindViewById<TextView>(R.id.signalTV)!!
        // headLeft is the one optional view: when it is absent, no listener is set and binding
        // carries on.
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        view_headLeft?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Ignore rapid repeated clicks
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    this@DeviceStatusActivity_.headLeft()
                }
            }
        })

        // Runs after all eleven fields are assigned, so init() may read any of them.
        init()
    }

    companion object {

        /**
         * Each overload returns a builder aimed at DeviceStatusActivity_, so launching through it
         * runs the binding; the Context form accepts an Activity or any other context.
         */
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
    }

    private val beans_ = HashMap<Class<*>, Any?>()

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        constructor(context: Context) : super(context, DeviceStatusActivity_::class.java) {}

        // The builder's context is the fragment's activity, while the fragment itself is kept so
        // startForResult can deliver the result to it.
        constructor(fragment: Fragment) : super(fragment.activity, DeviceStatusActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, DeviceStatusActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        // Support fragment wins over platform fragment, then an Activity context; a plain context
        // cannot receive a result, so requestCode is dropped there.
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                val activity = context as Activity
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }

            // The starter wraps the same context whichever branch launched the activity.
            return PostActivityStarter(context)
        }

        // At most one of fragment_ and fragmentSupport_ is set, by the constructor that was used;
        // both stay null for the Context constructor.
        private var fragment_: Fragment? = null

        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
    }

}
