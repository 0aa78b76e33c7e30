/*
 * Binds the picture viewer to its layout and builds the intent that launches it. onCreate routes
 * listener registration to this instance's notifier. setContentView then fires that notifier,
 * which calls onViewChanged to look up the views, attach click and touch listeners and finally run
 * init(). The nested builder and the companion intent() methods create the launch intent from a
 * context or from either kind of fragment. A small map keyed by class holds beans for BeanHolder.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class ChatViewPictureActivity_ : ChatViewPictureActivity(), HasViews, OnViewChangedListener, BeanHolder {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        // This activity's notifier is made current so that init_ registers this activity on it.
        // The previous notifier is put back once super.onCreate returns.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Setting the layout triggers onViewChanged, so views are bound and init() runs only after
        // this call. Until then the lateinit view fields are unset.
        setContentView(R.layout.activity_chat_view_pictrue)
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        // The cast is unchecked, so the caller's expected view type must match the view that has
        // that id.
        return findViewById<View>(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each setContentView overload notifies after the layout is set. Replacing the content view
     * therefore binds the views and runs init() again.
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

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, ChatViewPictureActivity_::class.java) {}
        /**
         * The fragment must be non-null, and its host activity becomes the builder's context.
         */
        constructor(fragment: Fragment?) : super(
            fragment!!.activity,
            ChatViewPictureActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment?) : super(
            fragment!!.activity,
            ChatViewPictureActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, then an Activity
         * context. Any other context starts the activity without a result, so requestCode is not
         * used there.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    (context as Activity),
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
        @JvmStatic
        fun intent(context: Context?): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: Fragment?): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment?): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

    override fun <T> getBean(clazz: Class<T?>): T {
        // Returns null when no bean was put for that class.
        return beans_[clazz] as T
    }

    override fun <T> putBean(clazz: Class<T?>, bean: T) {
        beans_[clazz] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        headLeft = hasViews.internalFindViewById(R.id.headLeft)
        viewImg = hasViews.internalFindViewById(R.id.viewImg)
        title = hasViews.internalFindViewById(R.id.title)
        originalTV = hasViews.internalFindViewById(R.id.originalTV)
        if (headLeft != null) {
            headLeft!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Ignore repeated taps in quick succession
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        headLeft()
                    }
                }
            })
        }
        if (viewImg != null) {
            // Returning true consumes every touch, including ACTION_DOWN. The matching ACTION_UP
            // then also reaches this listener, so viewImg(event) can swap the image back.
            viewImg!!.setOnTouchListener { _: View, event: MotionEvent ->
                this@ChatViewPictureActivity_.viewImg(event)
                true
            }
        }
        // init() runs last so that the title, image and label it uses are already bound.
        init()
    }
}
