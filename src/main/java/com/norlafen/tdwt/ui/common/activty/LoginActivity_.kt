/*
 * Extends LoginActivity so that its views and click handlers are bound at runtime, and lets
 * callers start it through an intent builder. onCreate installs this activity's
 * OnViewChangedNotifier while init_ registers the activity with it, then sets the layout. Every
 * setContentView override fires the notifier, which calls onViewChanged. That method looks up each
 * view field, attaches one listener class per clickable view and finally calls init(). A
 * class-keyed map backs getBean and putBean, onActivityResult routes two request codes, and
 * IntentBuilder_ starts the activity from a Context or from either kind of fragment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R

import java.util.HashMap

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class LoginActivity_ : LoginActivity(), BeanHolder, HasViews, OnViewChangedListener  {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier makes this activity's notifier the static current one and returns the
        // earlier notifier. init_ registers with whichever notifier is current, so it must run
        // between the two replace calls, and the second call puts the earlier notifier back.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Runs after the earlier notifier is restored, but the override below notifies
        // onViewChangedNotifier_, which already holds this activity as listener, so onViewChanged
        // runs here after super.onCreate.
        setContentView(R.layout.activity_login)

    }

    override fun <T : View> internalFindViewById(id: Int): T {
        // The cast to T is unchecked, so the type argument a caller picks is not verified inside
        // this method.
        return findViewById<View>(id) as T
    }

    private fun init_(savedInstanceState: Bundle?){
                OnViewChangedNotifier.registerOnViewChangedListener(this)

    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // All three setContentView variants notify only after the content is set, so the lookups
        // in onViewChanged see the new view tree.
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
     * Holds at most one bean per class: putBean replaces any earlier bean for the same class, and
     * getBean gives null for a class that was never put.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(beanClass: Class<T>) = beans_[beanClass] as T

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        phoneEt = hasViews.internalFindViewById<EditText>(R.id.phoneEt)
        pwdEt = hasViews.internalFindViewById<EditText>(R.id.pwdEt)
        setPwdLL = hasViews.internalFindViewById<LinearLayout>(R.id.setPwdLL)
        codeEt = hasViews.internalFindViewById<EditText>(R.id.codeEt)
        netTipLL = hasViews.internalFindViewById<LinearLayout>(R.id.netTipLL)
        accountPwdEt = hasViews.internalFindViewById<EditText>(R.id.accountPwdEt)
        accountET = hasViews.internalFindViewById<EditText>(R.id.accountET)
        accountPwdLL = hasViews.internalFindViewById<LinearLayout>(R.id.accountPwdLL)
        phoneCodeLL = hasViews.internalFindViewById<LinearLayout>(R.id.phoneCodeLL)
        currentNumberTv = hasViews.internalFindViewById<TextView>(R.id.currentNumberTv)
        pwdHideImg = hasViews.internalFindViewById<ImageView>(R.id.pwdHideImg)
        keyLoginAreaLL = hasViews.internalFindViewById<LinearLayout>(R.id.keyLoginAreaLL)
        isReadCB = hasViews.internalFindViewById<CheckBox>(R.id.isReadCB)
        onKeyLoginLL = hasViews.internalFindViewById<LinearLayout>(R.id.onKeyLoginLL)
        pwdLoginLL = hasViews.internalFindViewById<LinearLayout>(R.id.pwdLoginLL)
        codeLoginLL = hasViews.internalFindViewById<LinearLayout>(R.id.codeLoginLL)
        connectBoxImg = hasViews.internalFindViewById<ImageView>(R.id.connect_box_img)
        bdcCardNumTv = hasViews.internalFindViewById<TextView>(R.id.bdcCardNumTv)
        signalIcon = hasViews.internalFindViewById<ImageView>(R.id.signalIcon)
        connectLL = hasViews.internalFindViewById<LinearLayout>(R.id.connectLL)
        sigTv = hasViews.internalFindViewById<TextView>(R.id.sigTv)
        sigTip = hasViews.internalFindViewById<TextView>(R.id.sigTip)
        connectTv = hasViews.internalFindViewById<TextView>(R.id.connectTv)
        loginTitle = hasViews.internalFindViewById<TextView>(R.id.loginTitle)
        andTv = hasViews.internalFindViewById<TextView>(R.id.andTv)
        privacy_protocol_tv = hasViews.internalFindViewById<TextView>(R.id.privacy_protocol_tv)
        skip = hasViews.internalFindViewById<Button>(R.id.skip)
        // These five views are needed only to attach listeners, so they stay local, and each is
        // null-checked before use.
        val view_sendPhoneBtn = hasViews.internalFindViewById<View>(R.id.sendPhoneBtn)
        val view_accountLogin = hasViews.internalFindViewById<View>(R.id.accountLogin)
        val view_localLoginBtn = hasViews.internalFindViewById<View>(R.id.localLoginBtn)
        val view_server_tv = hasViews.internalFindViewById<View>(R.id.server_tv)
        val view_connect_box_layout = hasViews.internalFindViewById<View>(R.id.connect_box_layout)
        if (view_sendPhoneBtn != null) {
            view_sendPhoneBtn.setOnClickListener(SendPhoneBtnClick(this))
        }
        if (view_accountLogin != null) {
            view_accountLogin.setOnClickListener(AccountLoginClick(this))
        }
        if (view_localLoginBtn != null) {
            view_localLoginBtn.setOnClickListener(LocalLoginBtnClick(this))
        }
        // The fields assigned above are reached with safe calls, so a view missing from the layout
        // gets no listener and no exception.
        pwdHideImg?.setOnClickListener(PwdHideImgClick(this))
        onKeyLoginLL?.setOnClickListener(OnKeyLoginLLClick(this))
        pwdLoginLL?.setOnClickListener(PwdLoginLLClick(this))
        codeLoginLL?.setOnClickListener(CodeLoginLLClick(this))
        privacy_protocol_tv?.setOnClickListener(PrivacyProtocolTvClick(this))
        if (view_server_tv != null) {
            view_server_tv.setOnClickListener(ServerTvClick(this))
        }
        netTipLL?.setOnClickListener(NetTipLLClick(this))
        if (view_connect_box_layout != null) {
            view_connect_box_layout.setOnClickListener(ConnectBoxLayoutClick(this))
        }
        skip?.setOnClickListener(SkipClick(this))
        // init() is called last, after every field and listener above is in place.
        init()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 12 and 15 are routed, and each handler gets just the result code; the
        // data intent is not passed on, and other codes stop after the super call.
        when (requestCode) {
            12 -> codeLoginResult(resultCode)
            15 -> resultContact(resultCode)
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

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        /**
         * The constructor decides which of these two is set: at most one, and neither for the
         * Context constructor.
         */
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, LoginActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.activity, LoginActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, LoginActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Tries the support fragment first, then the platform fragment, then the context. An
         * Activity context starts for a result, while any other context falls back to a plain
         * startActivity, which does not use requestCode. The Elvis chains move on only when the
         * fragment field is null.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            fragmentSupport_?.startActivityForResult(intent, requestCode, lastOptions)
            ?: run {
                fragment_?.startActivityForResult(intent, requestCode, lastOptions)
                ?: run {
                    if (context is Activity) {
                        ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
                    } else {
                        context.startActivity(intent, lastOptions)
                    }
                }
            }
            // Always returns a starter for the builder's context, whichever branch launched the
            // intent.
            return PostActivityStarter(context)
        }

    }

}
