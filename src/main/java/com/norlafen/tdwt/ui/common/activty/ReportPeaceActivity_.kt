/*
 * Builds the screen for ReportPeaceActivity. onCreate installs a private view notifier while it
 * registers this activity and runs the parent's onCreate. setContentView then inflates the layout
 * and fires onViewChanged, which binds the parent's view fields, attaches handlers and calls
 * init(). IntentBuilder_ and the companion's intent() overloads build the launch for this
 * subclass, and onActivityResult routes results back to the parent by request code.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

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

/**
 * This subclass finds the views, wires the clicks, the voice switch and the touch handler and
 * forwards results for ReportPeaceActivity. Start this class rather than its parent, or the
 * lateinit views stay unset.
 */
class ReportPeaceActivity_ : ReportPeaceActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Owned by this activity alone. It is the static current notifier only while init_ and the
     * parent's onCreate run, so listeners registered then are called from this activity's
     * setContentView and from no other screen's.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Keyed by the exact Class passed to putBean; no subtype lookup is done.
     */
    private val beans_ = HashMap<Class<*>, Any?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns the notifier that was current before, and that notifier is put
        // back after super.onCreate so the swap does not outlast this call.
        val previousNotifier =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // Runs before super.onCreate, so the listener is registered and the window flags are set
        // before any of the parent's code runs.
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This inflate is what triggers onViewChanged, so the parent's onCreate runs before any
        // view field is bound.
        setContentView(R.layout.activity_report_peace)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> internalFindViewById(id: Int): T? {
        // Gives null for an id absent from the layout; the cast is unchecked, so a wrong view type
        // only fails where the caller casts the result.
        return findViewById<View>(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
        // @Fullscreen: the window hides the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Each overload notifies after the content is set, so any later setContentView call rebinds
     * every field, re-attaches the handlers and runs init() again.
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
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: android.app.Fragment? = null

        constructor(context: Context?) : super(context, ReportPeaceActivity_::class.java)
        constructor(fragment: android.app.Fragment) : super(
            fragment.activity,
            ReportPeaceActivity_::class.java
        ) {
            // Keeping the fragment makes startForResult start through it, so the result is
            // delivered to that fragment's onActivityResult.
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            ReportPeaceActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        override fun startForResult(requestCode: Int): PostActivityStarter {
            // The checks run in this order: support fragment, platform fragment, Activity context,
            // any other context. Example: a builder made from an Application context reaches the
            // last branch, where requestCode is dropped and no result ever comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    (context as Activity), intent, requestCode, lastOptions
                )
            } else {
                context!!.startActivity(intent, lastOptions)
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
        fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(beanClass: Class<T>): T {
        // A class never passed to putBean gives null here, cast unchecked to T.
        return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    /**
     * Views are found first, then clicks, checks and the touch handler are wired, and init() comes
     * last because it writes to the title and the send button.
     */
    override fun onViewChanged(hasViews: HasViews) {
        // Each of these seven ids must be in activity_report_peace, because a null result cast to
        // a non-null view type throws. setting and voice below are looked up as optional, and
        // their handlers are skipped through ?. when those views are missing.
        title = (hasViews.internalFindViewById(R.id.title) as TextView)
        headLeft = (hasViews.internalFindViewById(R.id.headLeft) as ImageButton)
        isShowTipCb = (hasViews.internalFindViewById(R.id.isShowTipCb) as CheckBox)
        customLL = (hasViews.internalFindViewById(R.id.customLL) as LinearLayout)
        sendMessageEdit = (hasViews.internalFindViewById(R.id.sendMessageEdit) as EditText)
        voiceInputBtn = (hasViews.internalFindViewById(R.id.voiceInputBtn) as Button)
        sendBtn = (hasViews.internalFindViewById(R.id.sendBtn) as Button)
        val view_setting = hasViews.internalFindViewById<View>(R.id.setting)
        val view_voice = hasViews.internalFindViewById<CompoundButton>(R.id.voice)
        // Each handler is skipped when NoDoubleClickUtils reports a double click, so a fast
        // repeat tap does not send twice.
        sendBtn.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) sendBtn() }
        headLeft.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) headLeft() }
        view_setting?.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) setting() }
        // The switch state goes straight to voice() with no double-tap filter, so every toggle
        // reaches the parent.
        view_voice?.setOnCheckedChangeListener { _, isChecked -> voice(isChecked) }
        // The touch handler sees every event of the gesture; it consumes them all.
        voiceInputBtn.setOnTouchListener { _, event ->
            voiceInputBtn(event)
            true
        }
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The parent's onActivityResult runs first. Codes 1 and 3 must match the codes used
            // when those activities were started, and any other code is ignored.
            1 -> getContactResult(resultCode, data)
            3 -> resultContact(resultCode, data)
            else -> {
            }
        }
    }
}
