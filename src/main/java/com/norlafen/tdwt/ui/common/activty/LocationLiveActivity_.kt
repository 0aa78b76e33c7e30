/*
 * Binds the LocationLiveActivity screen to its layout through the AndroidAnnotations
 * view-notification scheme and offers builders for starting it. onCreate installs this class's own
 * notifier, registers the activity on it, then restores the previous notifier. The later
 * setContentView call fires that notifier, so onViewChanged looks up the views, attaches click
 * handlers and calls init. A class-keyed map backs the bean holder methods, and each companion
 * intent function returns an IntentBuilder_ that decides how to launch the activity.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.MapView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.HashMap

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class LocationLiveActivity_ : LocationLiveActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The swap must surround init_ and super.onCreate so that listeners registered during
        // them, this activity included, land on onViewChangedNotifier_. Restoring the previous
        // notifier afterwards leaves the shared global notifier as it was.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This runs after the notifier is restored, yet still reaches onViewChanged, because the
        // overrides below notify onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_location_live)
    }

    /**
     * Gives onViewChanged view lookup through HasViews; the result is null when the id is absent
     * from the current content view.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById<T>(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        // This registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload notifies only after the superclass has installed the view, so onViewChanged
     * re-binds every field against the new hierarchy on each content change.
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
     * Yields null when nothing was put for beanClass; the cast is unchecked, so a wrong type fails
     * only where the result is used.
     */
    override fun <T> getBean(beanClass: Class<T>): T {
        return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        // A later put for the same class replaces the earlier bean.
        beans_[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // The casts target non-nullable types, so an id missing from the layout makes the cast
        // throw here.
        mapView = hasViews.internalFindViewById(R.id.mapView) as MapView

        info_iconIV = hasViews.internalFindViewById(R.id.info_iconIV) as ImageView
        info_nameTV = hasViews.internalFindViewById(R.id.info_nameTV) as TextView
        info_statusTV = hasViews.internalFindViewById(R.id.info_statusTV) as TextView
        info_contantTV = hasViews.internalFindViewById(R.id.info_contantTV) as TextView

        recyclerview = hasViews.internalFindViewById(R.id.recyclerview) as RecyclerView

        smartRefreshLayout = hasViews.internalFindViewById(R.id.smartRefreshLayout) as SmartRefreshLayout

        send_group = hasViews.internalFindViewById(R.id.send_group) as LinearLayout
        rewardIV = hasViews.internalFindViewById(R.id.rewardIV) as ImageView
        inputET = hasViews.internalFindViewById(R.id.inputET) as EditText
        shareIV = hasViews.internalFindViewById(R.id.shareIV) as ImageView
        likeIV = hasViews.internalFindViewById(R.id.likeIV) as ImageView

        reward_group = hasViews.internalFindViewById(R.id.reward_group) as LinearLayout
        star_countTV = hasViews.internalFindViewById(R.id.star_countTV) as TextView
        chargeTV = hasViews.internalFindViewById(R.id.chargeTV) as TextView
        group_5 = hasViews.internalFindViewById(R.id.group_5) as LinearLayout
        group_10 = hasViews.internalFindViewById(R.id.group_10) as LinearLayout
        group_30 = hasViews.internalFindViewById(R.id.group_30) as LinearLayout
        group_66 = hasViews.internalFindViewById(R.id.group_66) as LinearLayout
        group_666 = hasViews.internalFindViewById(R.id.group_666) as LinearLayout
        group_6666 = hasViews.internalFindViewById(R.id.group_6666) as LinearLayout
        rewardTV = hasViews.internalFindViewById(R.id.rewardTV) as TextView

        playNumTv = hasViews.internalFindViewById(R.id.playNumTv) as TextView
        addersTv = hasViews.internalFindViewById(R.id.addersTv) as TextView
        remainingDistanceTv = hasViews.internalFindViewById(R.id.remainingDistanceTv) as TextView
        locationImg = hasViews.internalFindViewById(R.id.locationImg) as ImageView

        title = hasViews.internalFindViewById(R.id.title) as TextView
        titleView = hasViews.internalFindViewById<View>(R.id.titleView)
        sendMsg = hasViews.internalFindViewById(R.id.sendMsg) as TextView

        // These four views are kept only in locals because they just need click handlers; the null
        // checks skip any that the layout lacks.
        val viewHeadLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        val viewChangeLayerIV = hasViews.internalFindViewById<View>(R.id.change_layerIV)
        val viewAmplification = hasViews.internalFindViewById<View>(R.id.amplification)
        val viewNarrow = hasViews.internalFindViewById<View>(R.id.narrow)

        // Every click handler ignores clicks that come in too quickly after the previous one
        if (viewHeadLeft != null) {
            viewHeadLeft.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    headLeft()
                }
            }
        }

        if (viewChangeLayerIV != null) {
            viewChangeLayerIV.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    changeLayerIV()
                }
            }
        }

        shareIV?.setOnClickListener {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                shareToMiniWX()
            }
        }

        sendMsg?.setOnClickListener {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                sendMsg()
            }
        }

        locationImg?.setOnClickListener {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                locationImg()
            }
        }

        if (viewAmplification != null) {
            viewAmplification.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    amplification()
                }
            }
        }

        if (viewNarrow != null) {
            viewNarrow.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    narrow()
                }
            }
        }
        // onViewChanged runs on every setContentView, so init is called once per content change
        // rather than once per activity.
        init()
    }

    /**
     * The builder holds at most one fragment, and the constructor used decides which field is set
     * and so which branch of startForResult runs.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, LocationLiveActivity_::class.java)

        /**
         * The superclass receives the fragment's activity as its context, so the context branch of
         * startForResult is reached only for builders made from a Context.
         */
        constructor(fragment: Fragment) : super(fragment.activity, LocationLiveActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, LocationLiveActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * The start path is chosen by priority: support fragment first, then framework fragment,
         * then the context. Results go back to the fragment when one was given.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                // A Context that is not an Activity has no caller to receive a result, so
                // startActivity is used and requestCode is dropped. For example, a builder made
                // from an application context starts the screen, but no onActivityResult follows.
                if (context is Activity) {
                    ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
                } else {
                    context.startActivity(intent, lastOptions)
                }
            }
            // The starter wraps the builder's context, which is the fragment's activity when the
            // builder was made from a fragment.
            return PostActivityStarter(context)
        }
    }

    companion object {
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
}
