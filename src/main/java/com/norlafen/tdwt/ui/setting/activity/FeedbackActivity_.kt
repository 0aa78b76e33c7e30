/*
 * Adds view binding, click wiring, a bean map and launch helpers on top of FeedbackActivity.
 * During onCreate, a private notifier is made current so that init_ can register this activity as
 * its listener; then the previous notifier is put back. Each setContentView call then triggers
 * onViewChanged. That method finds every view field by id, attaches click handlers filtered by
 * NoDoubleClickUtils, and ends with init(). IntentBuilder_ and the companion factories start the
 * activity from a Context, a platform Fragment or an AndroidX Fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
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

class FeedbackActivity_ : FeedbackActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Owned by this instance; only listeners registered while it is the current notifier reach
     * onViewChanged.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private val beans_ = HashMap<Class<*>, Any?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier hands back the notifier that was current, so it can be restored once
        // super.onCreate returns; init_ must run while ours is current or the registration would
        // land elsewhere.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Runs after the old notifier is restored, yet still calls onViewChanged through our own
        // notifier, so views are bound only once super.onCreate has finished.
        setContentView(R.layout.activity_feedback)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> internalFindViewById(id: Int): T {
        // The cast is unchecked, so a caller asking for the wrong T gets a ClassCastException
        // where it uses the result, not here.
        return findViewById<View>(id) as T
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Every overload notifies, so any later setContentView call rebinds the fields, attaches
        // the listeners again and runs init() again.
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

    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(beanClass: Class<T>): T? {
        // Returns null when nothing was stored for that class.
        return beans_[beanClass] as T?
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        // A second put for the same class replaces the earlier bean.
        beans_[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // A field whose id is missing from the current layout becomes null, and the null checks
        // below skip its listener.
        dysfunctionBtn = hasViews.internalFindViewById(R.id.dysfunction_btn)
        experienceProblemBtn = hasViews.internalFindViewById(R.id.experience_problem_btn)
        adviseBtn = hasViews.internalFindViewById(R.id.advise_btn)
        otherBtn = hasViews.internalFindViewById(R.id.other_btn)
        feedbackEdit = hasViews.internalFindViewById(R.id.feedback_edit)
        pictureList = hasViews.internalFindViewById(R.id.picture_list)
        submitToBtn = hasViews.internalFindViewById(R.id.submit_to_btn)
        scrollview = hasViews.internalFindViewById(R.id.scrollview)
        mBottomSheet = hasViews.internalFindViewById(R.id.bs_root)
        title = hasViews.internalFindViewById(R.id.title)
        // headLeft has no field of its own; only its click listener is attached.
        val view_headLeft = hasViews.internalFindViewById<View?>(R.id.headLeft)
        // Each click is ignored while a double click is detected
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick())
                headLeft()
            }
        }
        if (dysfunctionBtn != null) {
            dysfunctionBtn!!.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick())
                dysfunction_btn()
            }
        }
        if (experienceProblemBtn != null) {
            experienceProblemBtn!!.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick())
                experience_problem_btn()
            }
        }
        if (adviseBtn != null) {
            adviseBtn!!.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick())
                advise_btn()
            }
        }
        if (otherBtn != null) {
            otherBtn!!.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick())
                other_btn()
            }
        }
        if (submitToBtn != null) {
            submitToBtn!!.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick())
                submit_to_btn()
            }
        }
        // Called last, so init() can rely on every field above being assigned.
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: Fragment? = null
        constructor(context: Context) : super(context, FeedbackActivity_::class.java) {
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, FeedbackActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        constructor(fragment: Fragment) : super(fragment.activity, FeedbackActivity_::class.java) {
            fragment_ = fragment
        }

        /**
         * Picks the launcher in a fixed order: the AndroidX fragment, then the platform fragment,
         * then the context.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                // A context that is not an Activity cannot receive a result, so it starts the
                // activity plainly and requestCode is dropped.
                if (context is Activity) ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
                else context.startActivity(intent, lastOptions)
            }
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
