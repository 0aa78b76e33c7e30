/*
 * Extends MyInfoActivity so that it finds its views, attaches click handlers once a layout is set,
 * and offers a builder for starting it. onCreate makes this activity's own OnViewChangedNotifier
 * the current one while init_ registers the activity as a listener and the superclass onCreate
 * runs. It then restores the earlier notifier and sets activity_my_info. Each setContentView
 * override then tells that notifier the views changed, and the notifier calls onViewChanged to
 * fill the view fields, attach click listeners and call init. beans_ stores objects keyed by class
 * for the BeanHolder interface.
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
import java.util.HashMap
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class MyInfoActivity_ : MyInfoActivity(), HasViews, OnViewChangedListener, BeanHolder {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The swap must come before init_, so that registerOnViewChangedListener adds this
        // activity to onViewChangedNotifier_ rather than to whatever notifier was current. The
        // returned notifier is put back afterwards, so registrations made elsewhere are
        // unaffected.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This call reaches the override below, which notifies listeners, so views are bound only
        // after the superclass onCreate has finished.
        setContentView(R.layout.activity_my_info)
    }

    /**
     * As a property initializer this runs when the object is constructed, so it is already set
     * when onCreate reads it.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private val beans_ = HashMap<Class<*>, Any?>()
    /**
     * Serves onViewChanged through the HasViews interface and returns null when the id is not in
     * the current layout, which is why every click-target lookup is null-checked.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload notifies only after the super call, so the new hierarchy exists before
     * onViewChanged searches it. Setting the content again reruns the binding and replaces the
     * listeners.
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
     * The cast holds only if the bean was stored with putBean under this same class, and an
     * unknown class returns null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(clazz: Class<T>): T? {
        return beans_[clazz] as T?
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    /**
     * The nine view fields may be left null when an id is missing. init() is called last, so it
     * runs after every field and listener has been assigned.
     */
    override fun onViewChanged(hasViews: HasViews) {
        userName = hasViews.internalFindViewById(R.id.userName)
        wxNumTv = hasViews.internalFindViewById(R.id.wxNumTv)
        myDeviceTv = hasViews.internalFindViewById(R.id.my_device_tv)
        phoneTv = hasViews.internalFindViewById(R.id.phoneTv)
        avatarImg = hasViews.internalFindViewById(R.id.avatarImg)
        pwdTipTv = hasViews.internalFindViewById(R.id.pwdTipTv)
        bindPhoneTv = hasViews.internalFindViewById(R.id.bindPhoneTv)
        nickNameTv = hasViews.internalFindViewById(R.id.nickNameTv)
        avatarTv = hasViews.internalFindViewById(R.id.avatarTv)
        // Click targets are held only as locals, because nothing but their listeners is needed.
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.leftLy)
        val view_quiteBtn = hasViews.internalFindViewById<View>(R.id.quiteBtn)
        val view_nickNameBtn = hasViews.internalFindViewById<View>(R.id.nickNameBtn)
        val view_bindBdBtn = hasViews.internalFindViewById<View>(R.id.bindBdBtn)
        val view_bindWxBtn = hasViews.internalFindViewById<View>(R.id.bindWxBtn)
        val view_upPwdBtn = hasViews.internalFindViewById<View>(R.id.upPwdBtn)
        val view_bindContactBtn = hasViews.internalFindViewById<View>(R.id.bindContactBtn)
        val view_logoutBtn = hasViews.internalFindViewById<View>(R.id.logoutBtn)
        // Every click is dropped while a double click is in progress
        if (view_headLeft != null) {
            // isDoubleClick is checked each time a click happens, not when the listener is
            // attached, so a rejected click does nothing and the next accepted one proceeds.
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        headLeft()
                    }
                }
            })
        }
        if (view_quiteBtn != null) {
            view_quiteBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        quiteBtn()
                    }
                }
            })
        }
        if (view_nickNameBtn != null) {
            view_nickNameBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        nickNameBtn()
                    }
                }
            })
        }
        if (view_bindBdBtn != null) {
            view_bindBdBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        bindBdBtn()
                    }
                }
            })
        }
        if (view_bindWxBtn != null) {
            view_bindWxBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        bindWxBtn()
                    }
                }
            })
        }
        if (view_upPwdBtn != null) {
            view_upPwdBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        upPwdBtn()
                    }
                }
            })
        }
        if (view_bindContactBtn != null) {
            view_bindContactBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        bindContactBtn()
                    }
                }
            })
        }
        if (view_logoutBtn != null) {
            view_logoutBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        logoutBtn()
                    }
                }
            })
        }
        init()
    }

    /**
     * Builds an Intent aimed at MyInfoActivity_ and records which kind of caller created it, so
     * that startForResult can deliver the result back to that caller.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, MyInfoActivity_::class.java)
        /**
         * The fragment's activity serves as the context for the Intent, while the fragment itself
         * is kept so results return to it rather than to its activity.
         */
        constructor(fragment: Fragment) : super(
            fragment.activity,
            MyInfoActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            MyInfoActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * Checks in order for a support fragment, a platform fragment, an Activity context, and
         * finally a plain context. In the last branch the request code is dropped; for example, a
         * builder made from an application Context with requestCode 5 just calls startActivity,
         * and no result ever comes back.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    context as Activity,
                    intent,
                    requestCode,
                    lastOptions
                )
            } else {
                context.startActivity(intent, lastOptions)
            }
            // Wraps the builder's context in the returned starter for any follow-up call.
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
