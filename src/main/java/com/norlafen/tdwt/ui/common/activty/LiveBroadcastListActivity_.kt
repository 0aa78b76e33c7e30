/*
 * Wires the live-broadcast list screen to activity_live_broadcast_list and starts it. onCreate
 * registers this activity on its own notifier around the superclass onCreate, then sets the
 * layout. Each setContentView form notifies the listener, so onViewChanged binds the header,
 * create-room image, refresh layout and list fields, attaches two click handlers and calls init().
 * Results from the create-room screen and from the request code held in onRefresh come back
 * through onActivityResult. IntentBuilder_ launches this class from a context or a fragment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils

import java.util.HashMap

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

public class LiveBroadcastListActivity_ : LiveBroadcastListActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val beans_: MutableMap<Class<*>, Any?> = HashMap<Class<*>, Any?>()
    /**
     * Current only while init_ registers this activity; the previous notifier is put back right
     * after super.onCreate.
     */
    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()

    public override fun onCreate(savedInstanceState: Bundle?) {
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Binding and init() happen here, after super.onCreate has returned and the notifier swap
        // is undone.
        setContentView(R.layout.activity_live_broadcast_list)
    }

    /**
     * Null for an id missing from the layout; onViewChanged checks each view before setting a
     * listener.
     */
    public override fun <T: View> internalFindViewById(id: Int): T? {
        return findViewById<T>(id)
    }

    private fun init_(savedInstanceState: Bundle?): Unit {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Any later setContentView binds the fields again and calls init() again through
     * notifyViewChanged.
     */
    public override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    public override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    public override fun setContentView(view: View?) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    /**
     * The cast to T is unchecked. A class never passed to putBean gives null.
     */
    public override fun <T> getBean(c: Class<T>): T {
        return beans_[c] as T
    }

    public override fun <T> putBean(c: Class<T>, o: T) {
        beans_.put(c, o)
    }

    public override fun onViewChanged(hasViews: HasViews) {
        headLeft = hasViews.internalFindViewById<ImageButton>(R.id.headLeft)
        crateRoomImg = hasViews.internalFindViewById<ImageView>(R.id.crateRoomImg)
        smartRefreshLayout = hasViews.internalFindViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        liveListRV = hasViews.internalFindViewById<RecyclerView>(R.id.liveListRV)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        val view_crateRoomImg = hasViews.internalFindViewById<View>(R.id.crateRoomImg)
        // Each click handler ignores clicks that follow too quickly after a previous one.
        if (view_headLeft != null) {
            view_headLeft!!.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@LiveBroadcastListActivity_.headLeft()
                    }
                }
            })
        }
        if (view_crateRoomImg != null) {
            view_crateRoomImg!!.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@LiveBroadcastListActivity_.crateRoomImg()
                    }
                }
            })
        }
        // Called last, so init() sees smartRefreshLayout, liveListRV and both click handlers
        // already set.
        init()
    }

    /**
     * super.onActivityResult runs first, and a requestCode matching neither branch is ignored.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The branch compares requestCode with the value named onRefresh, then calls the
            // onRefresh method of the same name with resultCode only.
            onRefresh -> this.onRefresh(resultCode)
            // Reply of the create-room screen; its Intent is passed on with resultCode.
            CreateRoomActivity.CREATE_CODE -> this.createRoom(resultCode, data)
        }
    }

    /**
     * Builds the Intent for LiveBroadcastListActivity_. Which constructor was used decides who
     * receives the result.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, LiveBroadcastListActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.getActivity(), LiveBroadcastListActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.getActivity(), LiveBroadcastListActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Order of preference: support fragment, framework fragment, Activity context. A context
         * that is not an Activity gets plain startActivity, and requestCode is lost.
         */
        public override fun startForResult(requestCode: Int): PostActivityStarter {
            val fragmentSupport_ = this.fragmentSupport_
            if (fragmentSupport_ != null) {
                // Like the other branches, this one passes lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                val fragment_ = this.fragment_
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions)
                } else {
                    if (context is Activity) {
                        ActivityCompat.startActivityForResult((context as Activity), intent, requestCode,
                                lastOptions)
                    } else {
                        context.startActivity(intent, lastOptions)
                    }
                }
            }
            // Holds only the context, for calls after the launch.
            return PostActivityStarter(context)
        }
    }

    public companion object {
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
