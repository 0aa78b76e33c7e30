/*
 * Binds the About screen's views and click handlers once its layout is set, and provides builders
 * for starting it. onCreate routes listener registration to this instance's notifier.
 * setContentView then makes that notifier call onViewChanged, which looks up views, gives each
 * layout it finds a listener that forwards the click back to this activity, and finally calls
 * init(). The bean map is a per-instance store keyed by class.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class AboutActivity_ : AboutActivity(), BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Receives the registration made in init_, because onCreate installs it as the current
     * notifier first.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Keyed by class, so a second putBean for the same class replaces the first, and getBean for a
     * class never put returns null.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The notifier is swapped in before init_ and super.onCreate so registrations made then
        // land here. The previous notifier is restored before the layout is set.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Setting the layout triggers notifyViewChanged, so onViewChanged and then init() run
        // inside onCreate.
        setContentView(R.layout.activity_about)
    }

    override fun <T : View?> internalFindViewById(id: Int): T {
        // The cast is unchecked, so a mismatch between T and the real view type only fails where
        // the result is used. An id not in the content yields null.
        return findViewById<View>(id) as T
    }

    private fun init_(savedInstanceState: Bundle?) {
        // Registers this activity on whatever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload notifies after the content is in place, so every later setContentView call
     * binds the views again and runs init() once more.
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

    override fun <T : Any?> getBean(type: Class<T>): T? {
        return beans_.get(type) as T
    }

    override fun <T : Any?> putBean(type: Class<T>, bean: T) {
        beans_.put(type, bean)
    }

    override fun onViewChanged(view: HasViews) {
        // These fields are assigned before the listeners and init() so that init() can use them.
        aboutUsVersionTv = view.internalFindViewById<TextView>(R.id.about_us_version_tv)
        title = view.internalFindViewById<TextView>(R.id.title)
        app_logo_img = view.internalFindViewById<ImageView>(R.id.app_logo_img)
        val view_qq_layout = view.internalFindViewById<View?>(R.id.qq_layout)
        val view_wechat_layout = view.internalFindViewById<View?>(R.id.wechat_layout)
        val view_official_website_layout = view.internalFindViewById<View?>(R.id.official_website_layout)
        val view_phone_layout = view.internalFindViewById<View?>(R.id.phone_layout)
        val view_cooperate_layout = view.internalFindViewById<View?>(R.id.cooperate_layout)
        val view_headLeft = view.internalFindViewById<View?>(R.id.headLeft)
        val view_bgLL = view.internalFindViewById<View?>(R.id.bgLL)
        // A layout missing from the current content is skipped and gets no click handler.
        if (view_qq_layout != null) {
            view_qq_layout.setOnClickListener(QqLayoutClickListener(this))
        }
        if (view_wechat_layout != null) {
            view_wechat_layout.setOnClickListener(WechatLayoutClickListener(this))
        }
        if (view_official_website_layout != null) {
            view_official_website_layout.setOnClickListener(OfficialWebsiteLayoutClickListener(this))
        }
        if (view_phone_layout != null) {
            view_phone_layout.setOnClickListener(PhoneLayoutClickListener(this))
        }
        if (view_cooperate_layout != null) {
            view_cooperate_layout.setOnClickListener(CooperateLayoutClickListener(this))
        }
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(HeadLeftClickListener(this))
        }
        if (view_bgLL != null) {
            view_bgLL.setOnClickListener(BgLLClickListener(this))
        }
        // Runs last, after every found view and listener is bound.
        init()
    }

    /**
     * Keeps a platform or a support fragment alongside the context, so an activity started for a
     * result from it reports back to that fragment.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, AboutActivity_::class.java)

        /**
         * fragment.activity becomes the intent's context, and the fragment itself is kept for
         * startForResult.
         */
        constructor(fragment: Fragment) : super(fragment.activity, AboutActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, AboutActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Order is support fragment, then platform fragment, then activity; any other context
         * starts with no result, so requestCode is dropped.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else  {
                context.startActivity(intent, lastOptions)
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
