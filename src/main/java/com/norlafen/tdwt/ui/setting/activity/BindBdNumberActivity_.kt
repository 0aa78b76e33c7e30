/*
 * Subclass that gives BindBdNumberActivity its layout, its views and its click handling. onCreate
 * registers this activity with a view-change notifier, and setContentView then inflates
 * activity_bind_bd_number. Each setContentView override calls notifyViewChanged, which leads to
 * onViewChanged: it looks up the views, attaches click listeners to the buttons it finds and
 * finally calls init(). onActivityResult sends scan results to resultContact, and IntentBuilder_
 * builds launch intents from a Context or from either kind of Fragment. Each of the three listener
 * classes runs its click through AspectClick advice, which drops clicks that NoDoubleClickUtils
 * reports as repeats.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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

class BindBdNumberActivity_ : BindBdNumberActivity(), BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in init_; the setContentView overrides call it so this
     * activity learns when views exist.
     */
    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()

    /**
     * Backing map for BeanHolder; getBean does an unchecked cast and gives null for a class that
     * was never stored.
     */
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns the notifier it displaced, and that notifier is put back after
        // super.onCreate. init_ therefore registers this activity with onViewChangedNotifier_.
        val contentView_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(contentView_)
        // Inflating here triggers notifyViewChanged through the override below, so views are bound
        // and init() runs at the end of onCreate. BaseActivity.onCreate runs before any view field
        // is assigned.
        setContentView(R.layout.activity_bind_bd_number)
    }

    /**
     * Lets onViewChanged look up views through HasViews; it returns null when the id is not in the
     * inflated layout.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }

    private fun init_(savedInstanceState: Bundle?) {

        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each setContentView variant notifies after inflating, so onViewChanged sees the new views. A
     * second call binds the views and runs init() again.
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

    companion object {

        /**
         * Entry points for opening this screen. Each wraps the caller in an IntentBuilder_, so
         * startForResult can start the activity from that caller.
         */
        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(supportFragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(supportFragment)
        }

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

    }

    override fun <T> getBean( clazz: Class<T>): T {
        return beans_[clazz] as T
    }

    override fun <T> putBean(clazz: Class<T>, instance: T) {
        beans_[clazz] = instance
    }

    /**
     * Each lateinit field is assigned only when its view is found, so a missing id leaves it unset
     * and its first access throws UninitializedPropertyAccessException. init() comes last because
     * it writes title.text.
     */
    override fun onViewChanged( hasViews: HasViews) {
        hasViews.internalFindViewById<EditText>(R.id.bdNumET)?.let { this.bdNumET = it }
        hasViews.internalFindViewById<EditText>(R.id.snEt)?.let { this.snEt = it }
        hasViews.internalFindViewById<TextView>(R.id.title)?.let { this.title = it }
        val view_scanningBtn = hasViews.internalFindViewById<View>(R.id.scanningBtn)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        val view_bindBtn = hasViews.internalFindViewById<View>(R.id.bindBtn)
        if (view_scanningBtn != null) {
            view_scanningBtn.setOnClickListener(ScanningBtnClickListener(this))
        }

        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(BindBdNumberHeadLeftClickListener(this))
        }

        if (view_bindBtn != null) {
            view_bindBtn.setOnClickListener(BindBtnClickListener(this))
        }
        init()
    }

    /**
     * Only SC_RESULT_CODE is handled here; other request codes go no further than super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            SC_RESULT_CODE -> resultContact(resultCode, data)
        }
    }

    /**
     * Remembers which fragment, if any, created it, so a result goes to that fragment rather than
     * to its activity.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: Fragment? = null

        constructor(context: Context) : super(context, BindBdNumberActivity_::class.java)

        constructor(fragment: Fragment) : super(fragment.activity, BindBdNumberActivity_::class.java) {
            this.fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, BindBdNumberActivity_::class.java) {
            this.fragmentSupport_ = fragment
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * A non-Activity context can only start the screen plainly, so requestCode is not used and
         * no result comes back.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                if (fragment_ != null) {
                    fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
                } else {
                    if (context is Activity) {
                        ActivityCompat.startActivityForResult((context as Activity), intent, requestCode,
                                lastOptions)
                    } else {
                        context.startActivity(intent, lastOptions)
                    }
                }
            }
            return PostActivityStarter(context)
        }

    }

}

/**
 * Each click builds a join point from staticPart and hands it, with the AspectClick instance, to
 * the advice, which decides whether to call scanningBtn on the activity.
 */
internal class ScanningBtnClickListener(private val activity: BindBdNumberActivity_) : View.OnClickListener {

    override fun onClick(view: View?) {
        // makeJP pairs the static part with this listener as both this and target, and the clicked
        // view as the argument.
        val joinPoint = Factory.makeJP(staticPart, this, this, view)
        onClickAroundBody1Advice(this, view, joinPoint, AspectClick.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {
        /**
         * Set once by preClinit from the companion's init block, which runs when the class loads,
         * before any onClick can read it.
         */
        private var staticPart: JoinPoint.StaticPart? = null

        private fun preClinit() {
            val factory = Factory("BindBdNumberActivity_.java", ScanningBtnClickListener::class.java)
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BindBdNumberActivity_\$1", "android.view.View", "view", "", "void"), 111);
        }

        private fun onClickAroundBody1Advice(listener: ScanningBtnClickListener, view: View?, point: JoinPoint, click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            // A click that isDoubleClick judges to be a repeat is dropped without reaching the
            // activity.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody0(listener, view, proceedingJoinPoint);
            }
        }

        private fun onClickAroundBody0(listener: ScanningBtnClickListener, view: View?, point: JoinPoint) {
            listener.activity.scanningBtn();
        }

        init {
            preClinit()
        }
    }
}

/**
 * Same click path as ScanningBtnClickListener, ending in headLeft, which closes the screen.
 */
internal class BindBdNumberHeadLeftClickListener(private val activity: BindBdNumberActivity_) : View.OnClickListener {
    override fun onClick(view: View?) {
        val joinPoint = Factory.makeJP(staticPart, this, this, view)
        onClickAroundBody1Advice(this, view, joinPoint, AspectClick.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {
        private var staticPart: JoinPoint.StaticPart? = null
        private fun preClinit() {
            val factory = Factory("BindBdNumberActivity_.java", BindBdNumberHeadLeftClickListener::class.java)
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BindBdNumberActivity_\$2", "android.view.View", "view", "", "void"), 121);
        }

        private fun onClickAroundBody1Advice(listener: BindBdNumberHeadLeftClickListener, view: View?, point: JoinPoint, click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody0(listener, view, proceedingJoinPoint);
            }
        }

        private fun onClickAroundBody0(listener: BindBdNumberHeadLeftClickListener, view: View?, point: JoinPoint) {
            listener.activity.headLeft();
        }

        init {
            preClinit()
        }
    }
}

/**
 * Same click path as ScanningBtnClickListener, ending in bindBtn, which checks the entered number
 * and sends the bind request.
 */
internal class BindBtnClickListener(private val activity: BindBdNumberActivity_) : View.OnClickListener {
    override fun onClick(view: View?) {
        val joinPoint = Factory.makeJP(staticPart, this, this, view)
        onClickAroundBody1Advice(this, view, joinPoint, AspectClick.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {
        private var staticPart: JoinPoint.StaticPart? = null
        private fun preClinit() {
            val factory = Factory("BindBdNumberActivity_.java", BindBtnClickListener::class.java)
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BindBdNumberActivity_\$3", "android.view.View", "view", "", "void"), 131);
        }

        private fun onClickAroundBody1Advice(listener: BindBtnClickListener, view: View?, point: JoinPoint, click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody0(listener, view, proceedingJoinPoint);
            }
        }

        private fun onClickAroundBody0(listener: BindBtnClickListener, view: View?, point: JoinPoint) {
            // Runs bindBtn only after the repeat-click check in the advice above has passed.
            listener.activity.bindBtn();
        }

        init {
            preClinit()
        }
    }
}
