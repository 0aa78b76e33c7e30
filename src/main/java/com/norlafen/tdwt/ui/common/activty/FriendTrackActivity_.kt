/*
 * Subclass of FriendTrackActivity that finds its layout's views, stores them in the parent's
 * fields, attaches click handlers and offers builders that start this screen. onCreate swaps in
 * this instance's OnViewChangedNotifier while the parent's onCreate runs, then restores the old
 * one and sets the layout. Each setContentView override notifies this instance's notifier, which
 * calls onViewChanged to bind views, wire listeners and finally call init(). Beans live in a
 * per-instance map keyed by class. IntentBuilder_ and the companion's intent() factories pick how
 * to launch depending on whether they were built from a Context, a platform Fragment or a support
 * Fragment.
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
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.MapView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class FriendTrackActivity_ : FriendTrackActivity(), BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this activity; listeners registered while it is the current notifier are told when
     * a content view is set.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Backs getBean/putBean; a later putBean for the same class replaces the earlier bean, and
     * null values can be stored.
     */
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier hands back the notifier that was current, so it can be put back once the
        // parent's onCreate has run.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        // Runs with this instance's notifier current, so any listener registered during the
        // parent's onCreate attaches here too.
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // The layout is set after super.onCreate, so the view fields are still unassigned while
        // the parent's onCreate runs; this call triggers onViewChanged before onCreate returns.
        setContentView(R.layout.activity_friend_track)
    }

    /**
     * Used by onViewChanged through HasViews; the result is cast to whatever type the caller asks
     * for.
     */
    override fun <T : View?> internalFindViewById(id: Int) = findViewById<T>(id)

    /**
     * Only registers this activity as a view-change listener; the saved state is not read here.
     */
    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Every setContentView overload notifies, so setting content again reruns onViewChanged:
     * fields are rebound, listeners replaced and init() called again.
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

    /**
     * Returns null when nothing was stored for the class; the stored value is cast to T without a
     * check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(beanClass: Class<T>): T? = beans_[beanClass] as T?

    override fun <T> putBean(beanClass: Class<T>, bean: T?) {
        beans_[beanClass] = bean
    }

    /**
     * A lookup returns null when the id is absent from the current layout; that field stays null
     * and its listener block below is skipped.
     */
    override fun onViewChanged(hasViews: HasViews) {
        longitudeTv = hasViews.internalFindViewById<TextView>(R.id.longitudeTv)
        latitudeTv = hasViews.internalFindViewById<TextView>(R.id.latitudeTv)
        altitudeTv = hasViews.internalFindViewById<TextView>(R.id.altitudeTv)
        timeTv = hasViews.internalFindViewById<TextView>(R.id.timeTv)
        layerIV = hasViews.internalFindViewById<ImageView>(R.id.layerIV)
        downloadIV = hasViews.internalFindViewById<ImageView>(R.id.downloadIV)
        locationIV = hasViews.internalFindViewById<ImageView>(R.id.locationIV)
        zoomupIV = hasViews.internalFindViewById<ImageView>(R.id.zoomupIV)
        zoomdownIV = hasViews.internalFindViewById<ImageView>(R.id.zoomdownIV)
        info_nameTV = hasViews.internalFindViewById<TextView>(R.id.info_name)
        info_addrTV = hasViews.internalFindViewById<TextView>(R.id.info_addr)
        last_loc_timeTV = hasViews.internalFindViewById<TextView>(R.id.last_loc_time)
        info_longTv = hasViews.internalFindViewById<TextView>(R.id.info_longTv)
        info_latTv = hasViews.internalFindViewById<TextView>(R.id.info_latTv)
        info_locationIV = hasViews.internalFindViewById<ImageView>(R.id.info_locationIV)
        track_group = hasViews.internalFindViewById<LinearLayout>(R.id.track_group)
        calendarIV = hasViews.internalFindViewById<ImageView>(R.id.calendarIV)
        star_timeTV = hasViews.internalFindViewById<TextView>(R.id.star_time)
        end_timeTV = hasViews.internalFindViewById<TextView>(R.id.end_time)
        track_list = hasViews.internalFindViewById<RecyclerView>(R.id.track_list)
        hideTV = hasViews.internalFindViewById<TextView>(R.id.hideTV)
        // The parent's title field receives the view with id title_2.
        title = hasViews.internalFindViewById<TextView>(R.id.title_2)
        mapView = hasViews.internalFindViewById<MapView>(R.id.mapview)
        // These two views are not kept in fields; they are only needed to attach click handlers.
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        val view_selectDateLL = hasViews.internalFindViewById<View>(R.id.selectDateLL)
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Every handler here is gated the same way: when NoDoubleClickUtils reports a
                    // double click, the tap is ignored and the parent's method is not called.
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        headLeft()
                    }
                }
            })
        }
        if (zoomdownIV != null) {
            zoomdownIV!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        zoomdownIV()
                    }
                }
            })
        }
        if (zoomupIV != null) {
            zoomupIV!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        zoomupIV()
                    }
                }
            })
        }
        if (hideTV != null) {
            hideTV!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        hideTV()
                    }
                }
            })
        }
        if (info_locationIV != null) {
            info_locationIV!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        info_locationIV()
                    }
                }
            })
        }
        if (locationIV != null) {
            locationIV!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        locationIV()
                    }
                }
            })
        }
        if (view_selectDateLL != null) {
            view_selectDateLL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        selectDateLL()
                    }
                }
            })
        }
        if (layerIV != null) {
            layerIV!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        layerIV()
                    }
                }
            })
        }
        if (downloadIV != null) {
            downloadIV!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        downloadIV()
                    }
                }
            })
        }
        // Called last, after every field is assigned and every listener attached, so init() can
        // use the views that were found.
        init()
    }

    /**
     * Fluent builder for an intent targeting this class; it remembers which fragment, if any, it
     * came from so results return to that fragment.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, FriendTrackActivity_::class.java)

        /**
         * The builder's context is the fragment's host activity, read at construction time.
         */
        constructor(fragment: Fragment) : super(fragment.activity, FriendTrackActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, FriendTrackActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Checked in order: support fragment, platform fragment, Activity context, any other
         * context. With an application Context, for example, all three checks fail and the last
         * branch runs.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            return if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
                PostActivityStarter(context)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
                PostActivityStarter(context)
            } else if (context is Activity) {
                // The result is delivered to that activity's onActivityResult with this
                // requestCode.
                ActivityCompat.startActivityForResult((context as Activity), intent, requestCode, lastOptions)
                PostActivityStarter(context)
            } else {
                // A non-Activity context cannot receive results, so the requestCode is dropped and
                // the activity is simply started.
                context.startActivity(intent, lastOptions)
                PostActivityStarter(context)
            }
        }
    }

    companion object {
        @JvmStatic
        fun intent(context: Context) = IntentBuilder_(context)

        @JvmStatic
        fun intent(fragment: Fragment) = IntentBuilder_(fragment)

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment) = IntentBuilder_(fragment)
    }
}
