/*
 * Adds view binding, click wiring, result routing and a launch builder on top of
 * SendBaseMsgActivity. During onCreate a per-instance OnViewChangedNotifier is swapped in so that
 * init_ registers this activity as its listener. Once the previous notifier is restored,
 * setContentView inflates the layout and notifies that listener, which runs onViewChanged.
 * onViewChanged looks up each view by id into the parent's fields, attaches listeners that forward
 * to parent methods, and finally calls init(). onActivityResult dispatches results by request
 * code, and IntentBuilder_ launches the activity from a context or from either kind of fragment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class SendBaseMsgActivity_ : SendBaseMsgActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Holds the listener registered in init_. Each setContentView overload notifies it, so every
     * content change reruns onViewChanged.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Per-class bean store behind getBean and putBean, with one entry per Class key.
     */
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Swapping in this instance's notifier first means the registration inside init_ lands on
        // onViewChangedNotifier_ and not on whichever notifier was current. The returned notifier
        // is kept so it can be restored.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Restoring before setContentView sends later registrations to the previous notifier
        // again. This activity is already recorded as a listener, so the upcoming notify still
        // reaches onViewChanged.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Inflation happens after super.onCreate, so views and listeners are bound only once the
        // parent's onCreate has returned. This call triggers onViewChanged through the override
        // below.
        setContentView(R.layout.activity_send_base_msg)
    }

    private fun init_(savedInstanceState: Bundle?) {
        // Runs while onViewChangedNotifier_ is the current notifier, so this activity becomes its
        // listener.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Notifying after the super call means the views are already attached when onViewChanged looks
     * them up. Calling any overload again rebinds every field, re-attaches the listeners and runs
     * init() again.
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

    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> internalFindViewById(id: Int): T? {
        // Returns null when no view with that id is in the current content, which leaves the
        // matching field null in onViewChanged.
        return findViewById(id)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(c: Class<T>): T {
        // A class that was never stored yields null. The cast is unchecked, so a wrongly typed
        // stored object only fails where the result is used.
        return beans_[c] as T
    }

    override fun <T> putBean(c: Class<T>, o: T) {
        // Storing a second object for the same class replaces the first.
        beans_[c] = o
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Each lookup may return null, and the listener blocks below attach only to views that
        // were found.
        customSv = hasViews.internalFindViewById(R.id.customSv)
        messageRV = hasViews.internalFindViewById(R.id.messageRV)
        title = hasViews.internalFindViewById(R.id.title)
        sendMessageEdit = hasViews.internalFindViewById(R.id.sendMessageEdit)
        sendBtn = hasViews.internalFindViewById(R.id.sendBtn)
        lastInputContentTv = hasViews.internalFindViewById(R.id.last_input_content_tv)
        locationInfo = hasViews.internalFindViewById(R.id.location_info_cb)
        newsUnreadTv = hasViews.internalFindViewById(R.id.news_unread_tv)
        voice = hasViews.internalFindViewById(R.id.voice)
        picture = hasViews.internalFindViewById(R.id.picture)
        inputArea = hasViews.internalFindViewById(R.id.inputArea)
        voiceInputBtn = hasViews.internalFindViewById(R.id.voiceInputBtn)
        msgTypeTv = hasViews.internalFindViewById(R.id.msgTypeTv)
        customLL = hasViews.internalFindViewById(R.id.customLL)
        shortcutsCB = hasViews.internalFindViewById(R.id.shortcutsCB)
        messageLL = hasViews.internalFindViewById(R.id.messageLL)
        selectControlLL = hasViews.internalFindViewById(R.id.selectControlLL)
        sendLayout = hasViews.internalFindViewById(R.id.send_layout)
        shortcutTermsImg = hasViews.internalFindViewById(R.id.shortcutTermsImg)
        emoImg = hasViews.internalFindViewById(R.id.emoImg)
        emoLayout = hasViews.internalFindViewById(R.id.emoLayout)
        smsMsgIv = hasViews.internalFindViewById(R.id.smsMsgIv)
        smsWxIv = hasViews.internalFindViewById(R.id.smsWxIv)
        bottomGroup = hasViews.internalFindViewById(R.id.bottom_group)
        sendHintTv = hasViews.internalFindViewById(R.id.sendHintTv)
        dotLayout = hasViews.internalFindViewById(R.id.dot_layout)
        emojiExpressionVp = hasViews.internalFindViewById(R.id.emoji_expression_vp)
        // The header views are kept only as locals because they are needed just for attaching
        // click handlers.
        val view_headLeft = hasViews.internalFindViewById<View?>(R.id.headleft)
        val view_headRight = hasViews.internalFindViewById<View?>(R.id.headRight)
        // Click handlers ignore repeated taps within the double-click window
        if (picture != null) {
            picture!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        // Forwards to the parent's handler of the same name, and the clicked view
                        // itself is not passed on.
                        this@SendBaseMsgActivity_.picture()
                    }
                }
            })
        }
        if (shortcutsCB != null) {
            shortcutsCB!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@SendBaseMsgActivity_.shortcutsCB()
                    }
                }
            })
        }
        if (emoImg != null) {
            emoImg!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@SendBaseMsgActivity_.emoImg()
                    }
                }
            })
        }
        if (sendBtn != null) {
            sendBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@SendBaseMsgActivity_.sendBtn()
                    }
                }
            })
        }
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@SendBaseMsgActivity_.headLeft()
                    }
                }
            })
        }
        if (view_headRight != null) {
            view_headRight.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@SendBaseMsgActivity_.headRight()
                    }
                }
            })
        }
        if (voiceInputBtn != null) {
            voiceInputBtn!!.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                    // Every MotionEvent, including down, move and up, reaches the parent without
                    // the double-click check.
                    this@SendBaseMsgActivity_.voiceInputBtn(motionEvent)
                    // Returning true consumes every touch, so the view's own click and long-press
                    // handling never runs.
                    return true
                }
            })
        }
        if (locationInfo != null) {
            // The checked state is dropped here, so the parent's locationInfo() has to read it
            // from the view if it needs it. The listener also fires when the state is changed in
            // code, not only on a tap.
            locationInfo!!.setOnCheckedChangeListener(
                object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(
                        buttonView: CompoundButton,
                        isChecked: Boolean
                    ) {
                        this@SendBaseMsgActivity_.locationInfo()
                    }
                })
        }
        if (voice != null) {
            voice!!.setOnCheckedChangeListener(
                object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(
                        buttonView: CompoundButton,
                        isChecked: Boolean
                    ) {
                        // Unlike locationInfo, the new checked state is passed straight through,
                        // and no double-click filtering applies.
                        this@SendBaseMsgActivity_.voice(isChecked)
                    }
                })
        }
        // Called last, so the parent's init() can rely on every found view being assigned and
        // wired.
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The parent's handling runs first. The request code then picks a single handler, and any
        // code not listed is ignored.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            20 -> selectPick(resultCode, data)
            // The handlers for 31, 32 and 14 receive only the result code, so any returned Intent
            // is dropped for those requests.
            31 -> startSos(resultCode)
            32 -> startReport(resultCode)
            13 -> pickPic(resultCode, data)
            14 -> camera(resultCode)
            15 -> codeSettingResult(resultCode, data)
            else -> {
            }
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

    /**
     * Builds an Intent that targets SendBaseMsgActivity_ itself, so launching through it gets the
     * binding and wiring above.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport: androidx.fragment.app.Fragment? = null
        private var fragment: Fragment? = null

        constructor(context: Context?) : super(context, SendBaseMsgActivity_::class.java) {}
        /**
         * The host activity is read from the fragment at construction time, so the fragment should
         * already be attached to an activity.
         */
        constructor(fragment: Fragment) : super(
            fragment.activity,
            SendBaseMsgActivity_::class.java
        ) {
            this.fragment = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            SendBaseMsgActivity_::class.java
        ) {
            fragmentSupport = fragment
        }

        /**
         * A support fragment takes precedence over a framework fragment, which takes precedence
         * over the context.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport != null) {
                fragmentSupport!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment != null) {
                fragment!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                // Only an Activity launcher can receive a result back.
                if (context is Activity) {
                    ActivityCompat.startActivityForResult(
                        context as Activity,
                        intent, requestCode, lastOptions
                    )
                } else {
                    // A non-Activity context starts the activity without a request code, so no
                    // result ever comes back for this launch.
                    context.startActivity(intent, lastOptions)
                }
            }
            // Returned on every path and wraps the builder's context.
            return PostActivityStarter(context)
        }

    }
}
