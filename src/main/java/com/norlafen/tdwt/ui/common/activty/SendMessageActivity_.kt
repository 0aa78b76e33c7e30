/*
 * Extends SendMessageActivity through the AndroidAnnotations API: it binds the activity's view
 * fields, attaches tap, touch, check and text listeners, routes activity results and offers an
 * intent builder for starting the screen. onCreate registers the activity with its own
 * OnViewChangedNotifier. Every setContentView overload then fires that notifier, which calls
 * onViewChanged to look up views by id, set listeners and finally call init(). onActivityResult
 * picks a handler by request code, and IntentBuilder_ chooses how to start the activity from a
 * context or from either kind of fragment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class SendMessageActivity_ : SendMessageActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Owned by this activity; the setContentView overrides notify it, and onCreate makes it
     * current so that init_ registers this activity with it.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Bean cache keyed by class. putBean with a class already present replaces the old bean, and
     * getBean for an absent class returns null.
     */
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Swap in this activity's notifier so that registrations made in init_ and during
        // super.onCreate attach to it rather than to whichever notifier was current before.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(
            onViewChangedNotifier_
        )
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Restore the earlier notifier once registration is done. setContentView below uses the
        // field directly, so the restore does not stop this activity from being notified.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // View fields stay unbound until this call reaches the setContentView override, so code
        // run inside super.onCreate sees them as null unless it calls setContentView itself.
        setContentView(R.layout.activity_send_message)
    }

    /**
     * findViewById gives null for an id missing from the current layout. The type T is chosen by
     * the caller and is not checked here.
     */
    override fun <T : View?> internalFindViewById(id: Int): T {
        return findViewById(id)
    }

    /**
     * Registers this activity with the notifier that onCreate made current, so later notifications
     * call onViewChanged.
     */
    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload notifies after the layout is set, so every call, including a second one, runs
     * onViewChanged again: fields are re-bound, fresh listeners are attached and init() is called
     * once more.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    /**
     * Unchecked cast of the map value: the stored bean is returned as T without being checked
     * against clazz.
     */
    override fun <T> getBean(clazz: Class<T>): T? {
        return beans_[clazz] as T?
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    /**
     * Binds fields to views by id from the layout just set. An id absent from that layout leaves
     * its field null, and the null checks below then skip its listener.
     */
    override fun onViewChanged(hasViews: HasViews) {
        this.address = hasViews.internalFindViewById(R.id.receive_address_edit)
        this.receiveAddressLL = hasViews.internalFindViewById(R.id.receive_address_layout)
        this.customSv = hasViews.internalFindViewById(R.id.customSv)
        this.messageRV = hasViews.internalFindViewById(R.id.messageRV)
        this.title = hasViews.internalFindViewById(R.id.title)
        this.sendMessageEdit = hasViews.internalFindViewById(R.id.sendMessageEdit)
        this.sendBtn = hasViews.internalFindViewById(R.id.sendBtn)
        this.lastInputContentTv = hasViews.internalFindViewById(R.id.last_input_content_tv)
        this.locationInfo = hasViews.internalFindViewById(R.id.location_info_cb)
        this.newsUnreadTv = hasViews.internalFindViewById(R.id.news_unread_tv)
        this.voice = hasViews.internalFindViewById(R.id.voice)
        this.inputArea = hasViews.internalFindViewById(R.id.inputArea)
        this.voiceInputBtn = hasViews.internalFindViewById(R.id.voiceInputBtn)
        this.msgTypeTv = hasViews.internalFindViewById(R.id.msgTypeTv)
        this.customLL = hasViews.internalFindViewById(R.id.customLL)
        this.shortcutsCB = hasViews.internalFindViewById(R.id.shortcutsCB)
        this.messageLL = hasViews.internalFindViewById(R.id.messageLL)
        this.bdMsgTipRL = hasViews.internalFindViewById(R.id.bdMsgTipRL)
        this.bottomLL = hasViews.internalFindViewById(R.id.bottomLL)
        this.sendLayout = hasViews.internalFindViewById(R.id.send_layout)
        this.shortcutTermsImg = hasViews.internalFindViewById(R.id.shortcutTermsImg)
        this.msgArrowImg = hasViews.internalFindViewById(R.id.msgArrowImg)
        this.msgTypeTipLL = hasViews.internalFindViewById(R.id.msgTypeTipLL)
        this.msgTypeListLL = hasViews.internalFindViewById(R.id.msgTypeListLL)
        this.errorView = hasViews.internalFindViewById(R.id.errorView)
        this.errorTipTv = hasViews.internalFindViewById(R.id.errorTipTv)
        this.msgCenterTipTv = hasViews.internalFindViewById(R.id.msgCenterTipTv)
        this.msgIco = hasViews.internalFindViewById(R.id.msgIco)
        this.satelliteMsgAreaLL = hasViews.internalFindViewById(R.id.satelliteMsgAreaLL)
        this.wxMsgAreaLL = hasViews.internalFindViewById(R.id.wxMsgAreaLL)
        this.generalSmsAreaLL = hasViews.internalFindViewById(R.id.generalSmsAreaLL)
        this.selectControlLL = hasViews.internalFindViewById(R.id.selectControlLL)
        this.advancedSmsAreaLL = hasViews.internalFindViewById(R.id.advancedSmsAreaLL)
        this.emoImg = hasViews.internalFindViewById(R.id.emoImg)
        this.emoLayout = hasViews.internalFindViewById(R.id.emoLayout)
        this.satelliteIco = hasViews.internalFindViewById(R.id.satelliteIco)
        this.wxIco = hasViews.internalFindViewById(R.id.wxIco)
        this.generalSmsIco = hasViews.internalFindViewById(R.id.generalSmsIco)
        this.advancedSmsIco = hasViews.internalFindViewById(R.id.advancedSmsIco)
        this.advancedRl = hasViews.internalFindViewById(R.id.advancedRl)
        this.generalSmsRl = hasViews.internalFindViewById(R.id.generalSmsRl)
        this.wxMsgTipRl = hasViews.internalFindViewById(R.id.wxMsgTipRl)
        this.dotLayout = hasViews.internalFindViewById(R.id.dot_layout)
        this.emojiExpressionVp = hasViews.internalFindViewById(R.id.emoji_expression_vp)
        // These views are looked up only to attach listeners; they are not kept in fields.
        val view_picture = hasViews.internalFindViewById<View>(R.id.picture)
        val view_choose_contact_img = hasViews.internalFindViewById<View>(R.id.choose_contact_img)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        val view_satelliteMsgTip = hasViews.internalFindViewById<View>(R.id.satelliteMsgTip)
        val view_wxMsgTip = hasViews.internalFindViewById<View>(R.id.wxMsgTip)
        val view_generalSmsTip = hasViews.internalFindViewById<View>(R.id.generalSmsTip)
        val view_advancedSmsTip = hasViews.internalFindViewById<View>(R.id.advancedSmsTip)
        val view_wxMsgImg = hasViews.internalFindViewById<View>(R.id.wxMsgImg)
        val view_generalSmsImg = hasViews.internalFindViewById<View>(R.id.generalSmsImg)
        val view_advancedSmsImg = hasViews.internalFindViewById<View>(R.id.advancedSmsImg)
        // Each tap listener holds this activity and calls one of its methods once the repeated-tap
        // check in the listener class has passed.
        if (view_picture != null) {
            view_picture.setOnClickListener(SendMessageActivityPictureClick(this))
        }
        if (shortcutsCB != null) {
            shortcutsCB?.setOnClickListener(SendMessageActivityShortcutsCBClick(this))
        }
        if (emoImg != null) {
            emoImg!!.setOnClickListener(SendMessageActivityEmoImgClick(this))
        }
        if (msgTypeTipLL != null) {
            msgTypeTipLL?.setOnClickListener(SendMessageActivityMsgTypeTipLLClick(this))
        }
        if (view_choose_contact_img != null) {
            view_choose_contact_img.setOnClickListener(SendMessageActivityChooseConTactImgClick(this))
        }
        if (sendBtn != null) {
            sendBtn?.setOnClickListener(SendMessageActivitySendBtnClick(this))
        }
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(SendMessageActivityHeadLeftClick(this))
        }
        if (satelliteIco != null) {
            satelliteIco!!.setOnClickListener(SendMessageActivitySatelliteIcoClick(this))
        }
        if (wxIco != null) {
            wxIco!!.setOnClickListener(SendMessageActivityWxIcoClick(this))
        }
        if (generalSmsIco != null) {
            generalSmsIco!!.setOnClickListener(SendMessageActivityGeneralSmsIcoClick(this))
        }
        if (advancedSmsIco != null) {
            advancedSmsIco!!.setOnClickListener(SendMessageActivityAdvancedSmsIcoClick(this))
        }
        if (bdMsgTipRL != null) {
            bdMsgTipRL?.setOnClickListener(SendMessageActivityBdMsgTipRLClick(this))
        }
        if (wxMsgTipRl != null) {
            wxMsgTipRl!!.setOnClickListener(SendMessageActivityWxMsgTipRlClick(this))
        }
        if (generalSmsRl != null) {
            generalSmsRl!!.setOnClickListener(SendMessageActivityGeneralSmsRlClick(this))
        }
        if (advancedRl != null) {
            advancedRl!!.setOnClickListener(SendMessageActivityAdvancedRlClick(this))
        }
        if (view_satelliteMsgTip != null) {
            view_satelliteMsgTip.setOnClickListener(SendMessageActivitySatelliteMsgTipClick(this))
        }
        if (view_wxMsgTip != null) {
            view_wxMsgTip.setOnClickListener(SendMessageActivityWxMsgTipClick(this))
        }
        if (view_generalSmsTip != null) {
            view_generalSmsTip.setOnClickListener(SendMessageActivityGeneralSmsTipClick(this))
        }
        if (view_advancedSmsTip != null) {
            view_advancedSmsTip.setOnClickListener(SendMessageActivityAdvancedSmsTipClick(this))
        }
        if (view_wxMsgImg != null) {
            view_wxMsgImg.setOnClickListener(SendMessageActivityWxMsgImgClick(this))
        }
        if (view_generalSmsImg != null) {
            view_generalSmsImg.setOnClickListener(SendMessageActivityGeneralSmsImgClick(this))
        }
        if (view_advancedSmsImg != null) {
            view_advancedSmsImg.setOnClickListener(SendMessageActivityAdvancedSmsImgClick(this))
        }
        if (voiceInputBtn != null) {
            // Returning true consumes every touch event, so the button runs no click or long-press
            // handling of its own. The raw event goes to voiceInputBtn.
            voiceInputBtn?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    this@SendMessageActivity_.voiceInputBtn(event)
                    return true
                }
            })
        }
        // The checked state is not passed on; locationInfo() is called on every change, including
        // changes made through setChecked in code.
        if (locationInfo != null) {
            locationInfo?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    this@SendMessageActivity_.locationInfo()
                }
            })
        }
        // Unlike locationInfo, voice receives the new checked state.
        if (voice != null) {
            voice?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    this@SendMessageActivity_.voice(isChecked)
                }
            })
        }
        // The same id as the address field is looked up again, typed as TextView, to attach the
        // watcher.
        val view_receive_address_edit = hasViews.internalFindViewById<TextView>(R.id.receive_address_edit)
        if (view_receive_address_edit != null) {
            view_receive_address_edit.addTextChangedListener(object : TextWatcher {
                // Runs receiverNumber() after every edit, whether typed or set from code; the
                // other two callbacks do nothing.
                override fun afterTextChanged(s: Editable?) {
                    this@SendMessageActivity_.receiverNumber()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
        }
        // Called last so that init() can rely on every field and listener above being in place.
        this.init()
    }

    /**
     * super runs first, and a request code not listed is ignored. Codes 20 and 13 pass the result
     * Intent on, 14 passes only resultCode so camera() never sees data, and 3 goes to
     * getContactResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            20 -> this.selectPick(resultCode, data)
            14 -> this.camera(resultCode)
            13 -> this.pickPic(resultCode, data)
            3 -> this.getContactResult(resultCode, data)
        }
    }

    /**
     * Builds the Intent for this activity. At most one of the two fragment fields is set,
     * depending on the constructor used, and startForResult checks them in order.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        /**
         * Starting from a context leaves both fragment fields null, so startForResult goes by the
         * context's type.
         */
        constructor(context: Context?) : super(context, SendMessageActivity_::class.java) {}
        /**
         * The fragment's activity becomes the builder's context, and the fragment itself is kept
         * so that the result returns to it.
         */
        constructor(fragment: Fragment) : super(
            fragment.activity,
            SendMessageActivity_::class.java
        ) {
            fragment_ = fragment
        }

        /**
         * Same as above for an androidx fragment, stored in its own field so that startForResult
         * can give it priority.
         */
        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            SendMessageActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * The support fragment wins over the platform fragment, which wins over an Activity
         * context. Any other context starts the activity with plain startActivity, so requestCode
         * is dropped and no result comes back.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    (context as Activity?)!!,
                    intent,
                    requestCode,
                    lastOptions
                )
            } else {
                context.startActivity(intent, lastOptions)
            }
            // Wraps the builder's context so that the caller can make a follow-up call.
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
}
