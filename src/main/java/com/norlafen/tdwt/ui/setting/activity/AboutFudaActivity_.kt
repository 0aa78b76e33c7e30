/*
 * Adds view binding, a debounced back-button click and launch helpers on top of AboutFudaActivity.
 * onCreate makes its own OnViewChangedNotifier current while the parent's onCreate runs, and this
 * activity registers as a listener on it. Every setContentView overload then fires that notifier,
 * which calls onViewChanged to bind title, attach the headLeft listener and finally call init(). A
 * click on headLeft goes through an AspectJ around-advice path in the companion, which drops
 * repeated taps before calling headLeft(). IntentBuilder_ starts the activity from a Context, a
 * platform Fragment or an AndroidX Fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

class AboutFudaActivity_ : AboutFudaActivity(), BeanHolder, HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The swap must come before init_, because the static register call attaches the listener
        // to whichever notifier is current at that moment. The previous notifier is put back once
        // the parent's onCreate returns.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This runs after the notifier is restored, yet it still reaches onViewChanged. The
        // override below notifies onViewChangedNotifier_ directly, and that is where this listener
        // was registered.
        setContentView(R.layout.activity_about_haige)
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        return findViewById<View>(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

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

    override fun onViewChanged(hasViews: HasViews) {
        // The layout must contain R.id.title. A missing view gives null, and the cast to the
        // non-null TextView then throws.
        title = hasViews.internalFindViewById<View>(R.id.title) as TextView
        run {
            val view = hasViews.internalFindViewById<View>(R.id.headLeft)
            // If the layout has no headLeft view, no listener is set and the back action never
            // fires.
            if (view != null) {
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // A fresh join point is built on each click from the shared static part.
                        // It is handed to the advice together with the AspectClick instance.
                        val proceedingJoinPoint = Factory.makeJP(AboutFudaActivity_.clickJoinPoint, this, this, p0)
                        AboutFudaActivity_.onClickAroundBody1Advice(this@AboutFudaActivity_, p0, proceedingJoinPoint, AspectClick.aspectOf(), proceedingJoinPoint as ProceedingJoinPoint)
                    }
                })
            }

        }
        // This runs last so that init() sees every bound view and listener.
        init()
    }

    /**
     * This returns null, cast to T, when nothing was stored for clazz. putBean replaces any
     * earlier bean of the same class.
     */
    override fun <T> getBean(clazz: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return beans_[clazz] as T
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, AboutFudaActivity_::class.java)

        constructor(fragment: Fragment) : super(fragment.activity, AboutFudaActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, AboutFudaActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * The launch target is picked in order: AndroidX fragment, then platform fragment, then an
         * Activity context. Otherwise a plain startActivity is used, where requestCode is ignored
         * and no result comes back.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter? {
            val fragmentSupport_ = this.fragmentSupport_
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                val fragment_ = this.fragment_
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions)
                } else {
                    if (context is Activity) {
                        ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
                    } else {
                        context.startActivity(intent, lastOptions)
                    }
                }
            }
            return PostActivityStarter(context)
        }

    }

    companion object {
        // Join point describing the execution of the header back button's onClick
        private val clickJoinPoint: JoinPoint.StaticPart = Factory("AboutFudaActivity_.java", AboutFudaActivity_::class.java).let { factory ->
            factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.AboutFudaActivity_\$1", "android.view.View", "view", "", "void"),
                106
            )
        }

        /**
         * Each factory only wraps its source in a builder. Nothing starts until startForResult or
         * another ActivityIntentBuilder start method is called.
         */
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

        internal fun onClickAroundBody0(activity: AboutFudaActivity_, view: android.view.View?, point: JoinPoint) {
            activity!!.headLeft()
        }

        // Only proceeds with the click when it is not a repeated tap
        internal fun onClickAroundBody1Advice(activity: AboutFudaActivity_, view: android.view.View?, point: JoinPoint, click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                // The view and the join point are passed along but not used; onClickAroundBody0
                // only calls headLeft() on the activity.
                onClickAroundBody0(activity, view, proceedingJoinPoint)
            }
        }
    }

}
