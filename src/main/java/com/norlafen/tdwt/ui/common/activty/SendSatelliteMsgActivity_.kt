/*
 * Builds the screen of SendSatelliteMsgActivity. onCreate installs a private view notifier while
 * the parent's onCreate runs, then inflates activity_send_msg. That inflate makes onViewChanged
 * bind the parent's view fields, attach handlers only to the views that exist and call init().
 * Clicks pass through open inner listener classes that drop rapid repeats before calling the
 * parent's handler, while the voice button's touches and the two switches go straight through.
 * onActivityResult routes four request codes to the parent, and IntentBuilder_ with the
 * companion's intent() overloads launches this subclass from a context or from either kind of
 * fragment.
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

class SendSatelliteMsgActivity_ : SendSatelliteMsgActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Installed as the static current notifier only between the two replaceNotifier calls, so only
     * listeners registered in that window hear this activity's setContentView.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    override fun onCreate(savedInstanceState: Bundle?) {
        // The returned notifier is restored after super.onCreate, so whatever notifier was current
        // before stays current once onCreate returns.
        val previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier_)
        // This inflate triggers onViewChanged, so the view fields are not yet bound while the
        // parent's onCreate runs.
        setContentView(R.layout.activity_send_msg)
    }

    /**
     * findViewById is called with the caller's T. For an id absent from the layout it yields null,
     * which the nullable fields below accept.
     */
    override fun <T : View> internalFindViewById(id: Int): T {
        return findViewById(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload notifies after the content is set, so any later setContentView call rebinds
     * every field, re-attaches the listeners and runs init() again.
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
        // No casts are written here: each lookup takes its view type from the field it is assigned
        // to.
        inputArea = hasViews.internalFindViewById(R.id.inputArea)
        picture = hasViews.internalFindViewById(R.id.picture)
        voice = hasViews.internalFindViewById(R.id.voice)
        selectControlLL = hasViews.internalFindViewById(R.id.selectControlLL)
        locationInfo = hasViews.internalFindViewById(R.id.location_info_cb)
        emoImg = hasViews.internalFindViewById(R.id.emoImg)
        shortcutsCB = hasViews.internalFindViewById(R.id.shortcutsCB)
        shortcutTermsImg = hasViews.internalFindViewById(R.id.shortcutTermsImg)
        customSv = hasViews.internalFindViewById(R.id.customSv)
        emojiExpressionVp = hasViews.internalFindViewById(R.id.emoji_expression_vp)
        dotLayout = hasViews.internalFindViewById(R.id.dot_layout)
        sendHintTv = hasViews.internalFindViewById(R.id.sendHintTv)
        lastInputContentTv = hasViews.internalFindViewById(R.id.last_input_content_tv)
        hintLayout = hasViews.internalFindViewById(R.id.hintLayout)
        hintIv = hasViews.internalFindViewById(R.id.hintIv)
        closeHintIv = hasViews.internalFindViewById(R.id.closeHintIv)
        emoLayout = hasViews.internalFindViewById(R.id.emoLayout)
        customLL = hasViews.internalFindViewById(R.id.customLL)
        title = hasViews.internalFindViewById(R.id.title)
        newsUnreadTv = hasViews.internalFindViewById(R.id.news_unread_tv)
        sendLayout = hasViews.internalFindViewById(R.id.send_layout)
        messageLL = hasViews.internalFindViewById(R.id.messageLL)
        sendMessageEdit = hasViews.internalFindViewById(R.id.sendMessageEdit)
        msgTypeTv = hasViews.internalFindViewById(R.id.msgTypeTv)
        messageRV = hasViews.internalFindViewById(R.id.messageRV)
        voiceInputBtn = hasViews.internalFindViewById(R.id.voiceInputBtn)
        sendBtn = hasViews.internalFindViewById(R.id.sendBtn)
        // These two views are used only for their clicks, so they stay in locals and are never
        // stored on the parent.
        val view_headLeft = hasViews.internalFindViewById<View?>(R.id.headLeft)
        val view_contactIV = hasViews.internalFindViewById<View?>(R.id.contactIV)
        // Each listener is attached only when its view was found. A layout without one of these
        // ids leaves that control unwired instead of throwing.
        if (picture != null) {
            // The empty anonymous subclass adds nothing; the open class's onClick does the work.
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
        if (sendBtn != null) {
            sendBtn!!.setOnClickListener(object : SendBtnClickListener() {

            })
        }
        if (view_headLeft != null) {
            view_headLeft!!.setOnClickListener(object : HeadLeftClickListener() {

            })
        }
        if (view_contactIV != null) {
            view_contactIV!!.setOnClickListener(object : ContactIVClickListener() {

            })
        }
        if (closeHintIv != null) {
            closeHintIv!!.setOnClickListener(object : CloseHintIvClickListener() {

            })
        }
        if (voiceInputBtn != null) {
            voiceInputBtn!!.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                    this@SendSatelliteMsgActivity_.voiceInputBtn(
                        motionEvent
                    )
                    // Returning true consumes every event of the gesture. The button's own touch
                    // handling and any click on it therefore never run, and the parent's handler
                    // alone sees the touches.
                    return true
                }
            })
        }
        if (locationInfo != null) {
            locationInfo!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    // The new checked state is dropped because locationInfo() takes no argument,
                    // so the parent has to read the switch itself if it needs the state.
                    this@SendSatelliteMsgActivity_.locationInfo()
                }
            })
        }
        if (voice != null) {
            voice!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    // Here the new state is passed on, unlike locationInfo above.
                    voice(b)
                }
            })
        }
        // init() runs last, after every field is bound and every listener is attached.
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

    /**
     * Every listener class here follows the same pattern. Adding a control means adding a new open
     * class plus an if block in onViewChanged that attaches an instance of it.
     */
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

    open inner class ContactIVClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                contactIV()
            }
        }
    }

    open inner class CloseHintIvClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                closeHintIv()
            }
        }
    }


    /**
     * Looks up by the exact Class given to putBean; a class never put gives null, cast unchecked
     * to T.
     */
    override fun <T : Any?> getBean(clazz: Class<T>): T {
        return beans_[clazz] as T
    }

    override fun <T : Any?> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parent's onActivityResult runs first. Codes 13 and 20 hand on the returned Intent,
        // 14 passes only the result code, 5 goes to the contact handler, and any other code is
        // ignored. These numbers must match the codes used when those activities were started.
        when (requestCode) {
            13 -> pickPic(resultCode, data)
            14 -> camera(resultCode)
            20 -> selectPick(resultCode, data)
            5 -> getContactResult(resultCode, data)
            else -> {}
        }
    }

    /**
     * Declared after the methods that use it, but it is initialized during construction, so it
     * exists before any getBean or putBean call.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    companion object {
        // Takes a non-null Context, though IntentBuilder_ itself accepts null.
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

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, SendSatelliteMsgActivity_::class.java) {}
        constructor(fragment: Fragment) : super(
            fragment.activity,
            SendSatelliteMsgActivity_::class.java
        ) {
            // Starting through the stored platform fragment delivers the result to that fragment
            // rather than to its activity.
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            SendSatelliteMsgActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        override fun startForResult(requestCode: Int): PostActivityStarter {
            // The checks run in this order: support fragment, platform fragment, Activity context,
            // other context. With an Application context the last branch runs a plain
            // startActivity, so requestCode is ignored and no result returns.
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    context as Activity, intent, requestCode,
                    lastOptions
                )
            } else {
                context.startActivity(intent, lastOptions)
            }
            // The returned starter wraps the same context so that a transition can be chained
            // after the start.
            return PostActivityStarter(context)
        }
    }
}
