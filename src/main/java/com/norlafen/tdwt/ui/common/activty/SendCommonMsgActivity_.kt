/*
 * Generated Android activity wrapper that binds the views of the message-sending screen into the
 * superclass's fields and wires their listeners before handing off to `init()`. `onCreate`
 * installs this instance's `OnViewChangedNotifier` and registers the activity with it, then sets
 * the layout. The `setContentView` overloads fire that notifier, which runs `onViewChanged` to
 * look up views by id and attach debounced click, touch and checked-change handlers. Activity
 * results are routed by request code to superclass handlers. Launching goes through
 * `IntentBuilder_`, which starts the activity from a support fragment, a platform fragment or a
 * context.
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
import android.widget.CompoundButton

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class SendCommonMsgActivity_ : SendCommonMsgActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier; every `setContentView` overload fires it, and it reaches
     * `onViewChanged` only because `init_` registered this activity while it was the installed
     * notifier.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    override fun onCreate(savedInstanceState: Bundle?) {
        // `replaceNotifier` returns the notifier that was installed before, so it can be restored
        // after `super.onCreate`; any listener registration made during `init_` or
        // `super.onCreate` lands in this activity's notifier.
        val previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier_)
        // Runs after the previous notifier is restored; the overridden `setContentView` then fires
        // `onViewChangedNotifier_`, which calls `onViewChanged` and finally `init()`.
        setContentView(R.layout.activity_send_common_msg)
    }

    /**
     * The caller's expected type fixes `T`; nothing checks that the view found really is a `T`,
     * and an id missing from the layout yields null.
     */
    override fun <T : View> internalFindViewById(id: Int): T {
        return findViewById(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        // Registers with whatever notifier is currently installed, which is why `onCreate` calls
        // this only after swapping in `onViewChangedNotifier_`.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        // The notification comes after `super.setContentView`, so the views exist before
        // `onViewChanged` looks them up. Each call rebinds every field, attaches fresh listeners
        // and runs `init()` again.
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
        // Assigns view fields that this class inherits rather than declares; a field stays null
        // when the current layout has no view with that id.
        contactIV = hasViews.internalFindViewById(R.id.contactIV)
        contactLL = hasViews.internalFindViewById(R.id.contactLL)
        selectNumberEdit = hasViews.internalFindViewById(R.id.selectNumberEdit)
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
        sendLayout = hasViews.internalFindViewById(R.id.send_layout)
        shortcutTermsImg = hasViews.internalFindViewById(R.id.shortcutTermsImg)
        msgArrowImg = hasViews.internalFindViewById(R.id.msgArrowImg)
        msgTypeTipLL = hasViews.internalFindViewById(R.id.msgTypeTipLL)
        msgTypeListLL = hasViews.internalFindViewById(R.id.msgTypeListLL)
        msgCenterTipTv = hasViews.internalFindViewById(R.id.msgCenterTipTv)
        msgIco = hasViews.internalFindViewById(R.id.msgIco)
        satelliteMsgAreaLL = hasViews.internalFindViewById(R.id.satelliteMsgAreaLL)
        wxMsgAreaLL = hasViews.internalFindViewById(R.id.wxMsgAreaLL)
        generalSmsAreaLL = hasViews.internalFindViewById(R.id.generalSmsAreaLL)
        selectControlLL = hasViews.internalFindViewById(R.id.selectControlLL)
        advancedSmsAreaLL = hasViews.internalFindViewById(R.id.advancedSmsAreaLL)
        emoImg = hasViews.internalFindViewById(R.id.emoImg)
        emoLayout = hasViews.internalFindViewById(R.id.emoLayout)
        dotLayout = hasViews.internalFindViewById(R.id.dot_layout)
        emojiExpressionVp = hasViews.internalFindViewById(R.id.emoji_expression_vp)
        satelliteView = hasViews.internalFindViewById(R.id.satelliteView)
        sigTipTv = hasViews.internalFindViewById(R.id.sigTipTv)
        signalIcon = hasViews.internalFindViewById(R.id.signalIcon)
        countdownTv = hasViews.internalFindViewById(R.id.countdownTv)
        countdownTopTv = hasViews.internalFindViewById(R.id.countdownTopTv)
        // These eight views are kept only as locals, because they are needed just to attach their
        // click listeners.
        val view_headLeft = hasViews.internalFindViewById<View?>(R.id.headLeft)
        val view_satelliteMsgTip = hasViews.internalFindViewById<View?>(R.id.satelliteMsgTip)
        val view_wxMsgTip = hasViews.internalFindViewById<View?>(R.id.wxMsgTip)
        val view_generalSmsTip = hasViews.internalFindViewById<View?>(R.id.generalSmsTip)
        val view_advancedSmsTip = hasViews.internalFindViewById<View?>(R.id.advancedSmsTip)
        val view_wxMsgImg = hasViews.internalFindViewById<View?>(R.id.wxMsgImg)
        val view_generalSmsImg = hasViews.internalFindViewById<View?>(R.id.generalSmsImg)
        val view_advancedSmsImg = hasViews.internalFindViewById<View?>(R.id.advancedSmsImg)
        // Each listener is attached only when its view was found, so a layout without that id is
        // skipped instead of failing on `!!`.
        if (picture != null) {
            // The empty anonymous subclasses of the open inner listener classes create instances
            // whose `onClick` calls back into this activity.
            picture!!.setOnClickListener(object : PictureClickListener() {

            })
        }
        if (shortcutsCB != null) {
            shortcutsCB!!.setOnClickListener(object : ShortcutsCBClickListener() {

            })
        }
        if (emoImg != null) {
            emoImg!!.setOnClickListener(object : EmoImgClickListener() {

            })
        }
        if (msgTypeTipLL != null) {
            msgTypeTipLL!!.setOnClickListener(object : MsgTypeTipLLClickListener() {

            })
        }
        if (sendBtn != null) {
            sendBtn!!.setOnClickListener(object : SendBtnClickListener() {

            })
        }
        if (view_headLeft != null) {
            view_headLeft!!.setOnClickListener(object : HeadLeftClickListener() {

            })
        }
        if (view_satelliteMsgTip != null) {
            view_satelliteMsgTip!!.setOnClickListener(object : SatelliteMsgTipClickListener() {

            })
        }
        if (view_wxMsgTip != null) {
            view_wxMsgTip!!.setOnClickListener(object : WxMsgTipClickListener() {

            })
        }
        if (view_generalSmsTip != null) {
            view_generalSmsTip!!.setOnClickListener(object : GeneralSmsTipClickListener() {

            })
        }
        if (view_advancedSmsTip != null) {
            view_advancedSmsTip!!.setOnClickListener(object : AdvancedSmsTipClickListener() {

            })
        }
        if (view_wxMsgImg != null) {
            view_wxMsgImg!!.setOnClickListener(object : WxMsgImgClickListener() {

            })
        }
        if (view_generalSmsImg != null) {
            view_generalSmsImg!!.setOnClickListener(object : GeneralSmsImgClickListener() {

            })
        }
        if (view_advancedSmsImg != null) {
            view_advancedSmsImg!!.setOnClickListener(object : AdvancedSmsImgClickListener() {

            })
        }


        if (contactIV != null) {
            contactIV!!.setOnClickListener(object : ContactIVClickListener() {

            })
        }
        if (voiceInputBtn != null) {
            // Not debounced: every touch event, whether down, move or up, reaches
            // `voiceInputBtn(motionEvent)`.
            voiceInputBtn!!.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                    this@SendCommonMsgActivity_.voiceInputBtn(
                        motionEvent
                    )
                    // Returning true consumes every touch, so the button's own press and click
                    // handling never sees these events.
                    return true
                }
            })
        }


        if (locationInfo != null) {
            // Calls `locationInfo()` on every check change and drops the new checked state, so the
            // handler must read the checkbox itself if it needs it.
            locationInfo!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    this@SendCommonMsgActivity_.locationInfo()
                }
            })
        }
        if (voice != null) {
            voice!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    // Unlike `locationInfo`, this passes the new checked state through.
                    voice(b)
                }
            })
        }
        // Runs last, after every view field is bound and every listener attached.
        init()
    }

    // Each click listener ignores a click that follows too closely on the previous one.
    open inner class PictureClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                picture()
            }
        }
    }

    open inner class ShortcutsCBClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                shortcutsCB()
            }
        }
    }

    open inner class EmoImgClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                emoImg()
            }
        }
    }

    open inner class MsgTypeTipLLClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                msgTypeTipLL()
            }
        }
    }

    open inner class SendBtnClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                sendBtn()
            }
        }
    }

    open inner class HeadLeftClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                headLeft()
            }
        }
    }

    open inner class SatelliteMsgTipClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                satelliteMsgTip()
            }
        }
    }

    open inner class WxMsgTipClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                wxMsgTip()
            }
        }
    }

    open inner class GeneralSmsTipClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                generalSmsTip()
            }
        }
    }

    open inner class AdvancedSmsTipClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                advancedSmsTip()
            }
        }
    }

    open inner class WxMsgImgClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                wxMsgImg()
            }
        }
    }

    open inner class GeneralSmsImgClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                generalSmsImg()
            }
        }
    }

    open inner class AdvancedSmsImgClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                advancedSmsImg()
            }
        }
    }

    open inner class ContactIVClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                contactIV()
            }
        }
    }


    /**
     * Unchecked cast from the shared map; for a class that was never stored, the map lookup gives
     * null.
     */
    override fun <T : Any?> getBean(clazz: Class<T>): T {
        return beans_[clazz] as T
    }

    override fun <T : Any?> putBean(clazz: Class<T>, bean: T) {
        // Keyed by class, so storing a second bean of the same class replaces the first.
        beans_[clazz] = bean
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass handles the result first; then the request code selects one handler. For
        // example, code 14 calls `camera(resultCode)` and drops `data`, while codes not listed
        // here are ignored.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            13 -> pickPic(resultCode, data)
            14 -> camera(resultCode)
            3 -> getContactResult(resultCode, data)
            20 -> selectPick(resultCode, data)
            else -> {}
        }
    }

    /**
     * Declared after use but initialized during construction, so it exists before any `getBean` or
     * `putBean` call.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    companion object {
        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            // Builder for launching from a context; `startForResult` uses `ActivityCompat` when
            // the context is an `Activity` and a plain start otherwise.
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: Fragment): IntentBuilder_ {
            // Keeping the fragment lets `startForResult` start from the fragment, so the result is
            // delivered to that fragment.
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            // Support-library variant; it takes precedence over the other two paths in
            // `startForResult`.
            return IntentBuilder_(fragment)
        }
    }

    /**
     * Only one of the two fragment fields is set, by whichever constructor is used, and it decides
     * how `startForResult` launches the activity.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, SendCommonMsgActivity_::class.java) {}
        /**
         * The intent's context is the fragment's host activity at the moment the builder is
         * created, so the fragment should be attached by then.
         */
        constructor(fragment: Fragment) : super(
            fragment.activity,
            SendCommonMsgActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            SendCommonMsgActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        override fun startForResult(requestCode: Int): PostActivityStarter {
            // Checked in order: support fragment, platform fragment, activity context, then any
            // other context.
            if (fragmentSupport_ != null) {
                // lastOptions is passed on this path as well.
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    context as Activity, intent, requestCode,
                    lastOptions
                )
            } else {
                // A non-activity context cannot receive results, so the request code is dropped
                // and this becomes a plain start; for example, a builder made from an application
                // context never gets a result back.
                context.startActivity(intent, lastOptions)
            }
            // The starter is built from the builder's context on every path, including the
            // fragment paths.
            return PostActivityStarter(context)
        }
    }
}
