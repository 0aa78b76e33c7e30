/*
 * Subclasses AuthInfoActivity to bind its views from the activity_auth_info layout, wire its click
 * handlers and offer an intent builder, using the AndroidAnnotations view-change protocol.
 * onCreate registers this activity as a listener on its own OnViewChangedNotifier. setContentView
 * then inflates the layout and fires that notifier, which calls onViewChanged to look up each view
 * field and attach listeners before calling init. Each click listener runs its AuthInfoActivity
 * handler only when NoDoubleClickUtils.isDoubleClick() returns false. The companion builds the
 * AspectJ static join-point parts once, before any listener can read them, and returns
 * IntentBuilder_ instances that start this activity from a context, a platform fragment or a
 * support fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import java.util.HashMap

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

class AuthInfoActivity_ : AuthInfoActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Owned by this activity. setContentView notifies it, so listeners registered on it during
     * onCreate receive the inflated views.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier installs this activity's notifier as the current one and returns the one
        // it displaced, so init_ registers on ours. Putting it back afterwards leaves the previous
        // notifier current for whatever registers next. Running init_ before this swap would
        // register the listener on the wrong notifier, and onViewChanged would never be called.
        val previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier_)
        // Runs after the previous notifier is restored; that does not matter, because the override
        // below notifies onViewChangedNotifier_ directly, which calls onViewChanged and binds the
        // views.
        setContentView(R.layout.activity_auth_info)
    }

    /**
     * The cast is unchecked, since the caller picks T. An id absent from the current layout yields
     * null rather than an exception.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById<View>(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each setContentView overload forwards to the platform and then notifies, so replacing the
     * layout rebinds every view field and reattaches the listeners.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        this.onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        this.onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        this.onViewChangedNotifier_.notifyViewChanged(this)
    }

    /**
     * Keyed by class, so a putBean for a class already present replaces the earlier bean, and
     * getBean for an absent class returns null cast to T.
     */
    private val beans = HashMap<Class<*>, Any?>()

    override fun <T> getBean(c: Class<T>): T {
        return this.beans[c] as T
    }

    override fun <T> putBean(c: Class<T>, bean: T) {
        this.beans[c] = bean
    }

    /**
     * Any id missing from the layout leaves its field null. Listeners below are attached only to
     * views that were found.
     */
    override fun onViewChanged(hasViews: HasViews) {
        this.picInfoImg = hasViews.internalFindViewById<ImageView>(R.id.picInfoImg)
        this.voiceInfoImg = hasViews.internalFindViewById<ImageView>(R.id.voiceInfoImg)
        this.picInfoLL = hasViews.internalFindViewById<LinearLayout>(R.id.picInfoLL)
        this.voiceInfoLL = hasViews.internalFindViewById<LinearLayout>(R.id.voiceInfoLL)
        this.voEffTimeTV = hasViews.internalFindViewById<TextView>(R.id.voEffTimeTV)
        this.voExpireDateTV = hasViews.internalFindViewById<TextView>(R.id.voExpireDateTV)
        this.voTotalCallTV = hasViews.internalFindViewById<TextView>(R.id.voTotalCallTV)
        this.voNumberUsedTV = hasViews.internalFindViewById<TextView>(R.id.voNumberUsedTV)
        this.voRemainUsageTV = hasViews.internalFindViewById<TextView>(R.id.voRemainUsageTV)
        this.voValPeriod = hasViews.internalFindViewById<TextView>(R.id.voValPeriod)
        this.picEffTimeTV = hasViews.internalFindViewById<TextView>(R.id.picEffTimeTV)
        this.picExpireDateTV = hasViews.internalFindViewById<TextView>(R.id.picExpireDateTV)
        this.picTotalCallTV = hasViews.internalFindViewById<TextView>(R.id.picTotalCallTV)
        this.picNumberUsed = hasViews.internalFindViewById<TextView>(R.id.picNumberUsed)
        this.picRemainUsage = hasViews.internalFindViewById<TextView>(R.id.picRemainUsage)
        this.picValPeriod = hasViews.internalFindViewById<TextView>(R.id.picValPeriod)
        this.authVoiceBtn = hasViews.internalFindViewById<Button>(R.id.authVoiceBtn)
        this.authPicBtn = hasViews.internalFindViewById<Button>(R.id.authPicBtn)
        this.voTakeEffectTV = hasViews.internalFindViewById<TextView>(R.id.voTakeEffectTV)
        this.picTakeEffectTV = hasViews.internalFindViewById<TextView>(R.id.picTakeEffectTV)
        this.title = hasViews.internalFindViewById<TextView>(R.id.title)
        // These three views are kept only in locals, because they are needed just to attach click
        // listeners.
        val view_voiceInfoAreaRL = hasViews.internalFindViewById<View>(R.id.voiceInfoAreaRL)
        val view_picInfoAreaRL = hasViews.internalFindViewById<View>(R.id.picInfoAreaRL)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        if (this.authVoiceBtn != null) {
            this.authVoiceBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Builds a join point from this listener's static part, with the listener as
                    // both this and target and the clicked view as the single argument.
                    val proceedingJoinPoint: JoinPoint =
                        Factory.makeJP(authVoiceBtnClick, this, this, view)
                    // When isDoubleClick() reports a repeat, authVoiceBtn() is skipped and the
                    // click is simply dropped, with no retry later.
                    proceedUnlessDoubleClick(
                        view,
                        proceedingJoinPoint,
                        AspectClick.aspectOf(),
                        proceedingJoinPoint as ProceedingJoinPoint
                    ) {
                        this@AuthInfoActivity_.authVoiceBtn()
                    }
                }
            })
        }
        if (this.authPicBtn != null) {
            this.authPicBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val proceedingJoinPoint: JoinPoint =
                        Factory.makeJP(authPicBtnClick, this, this, view)
                    // Same guard as the voice button: authPicBtn() runs only when the click is not
                    // flagged as a repeat.
                    proceedUnlessDoubleClick(
                        view,
                        proceedingJoinPoint,
                        AspectClick.aspectOf(),
                        proceedingJoinPoint as ProceedingJoinPoint
                    ) {
                        this@AuthInfoActivity_.authPicBtn()
                    }
                }
            })
        }
        if (view_voiceInfoAreaRL != null) {
            view_voiceInfoAreaRL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val proceedingJoinPoint: JoinPoint =
                        Factory.makeJP(voiceInfoAreaClick, this, this, view)
                    proceedUnlessDoubleClick(
                        view,
                        proceedingJoinPoint,
                        AspectClick.aspectOf(),
                        proceedingJoinPoint as ProceedingJoinPoint
                    ) {
                        this@AuthInfoActivity_.voiceInfoAreaRL()
                    }
                }
            })
        }
        if (view_picInfoAreaRL != null) {
            view_picInfoAreaRL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val proceedingJoinPoint: JoinPoint =
                        Factory.makeJP(picInfoAreaClick, this, this, view)
                    proceedUnlessDoubleClick(
                        view,
                        proceedingJoinPoint,
                        AspectClick.aspectOf(),
                        proceedingJoinPoint as ProceedingJoinPoint
                    ) {
                        this@AuthInfoActivity_.picInfoAreaRL()
                    }
                }
            })
        }
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val proceedingJoinPoint: JoinPoint =
                        Factory.makeJP(headLeftClick, this, this, view)
                    // The back control in the header uses the same guard, so a quick second tap
                    // does not call headLeft() twice.
                    proceedUnlessDoubleClick(
                        view,
                        proceedingJoinPoint,
                        AspectClick.aspectOf(),
                        proceedingJoinPoint as ProceedingJoinPoint
                    ) {
                        this@AuthInfoActivity_.headLeft()
                    }
                }
            })
        }
        // Called only after every field above has been assigned and every found view has its
        // listener.
        this.init()
    }

    /**
     * Holds at most one fragment, set by whichever constructor was used, so startForResult can
     * pick the caller that should receive the result.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, AuthInfoActivity_::class.java) {}
        constructor(fragment: Fragment) : super(
            fragment.activity,
            AuthInfoActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.getActivity(),
            AuthInfoActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * Falls back in order. An Activity context goes through ActivityCompat so the result
         * returns to that activity. Any other context cannot receive a result, so requestCode is
         * dropped and a plain startActivity is made, which requires a non-null context.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            // The support fragment comes first and is passed lastOptions like the other paths.
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    (context as Activity?)!!, intent, requestCode,
                    lastOptions
                )
            } else {
                context!!.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }

    companion object {
        /**
         * Declared lateinit because initJoinPoints assigns them from the companion's init block.
         * Reading one before that would throw UninitializedPropertyAccessException.
         */
        private lateinit var authVoiceBtnClick: JoinPoint.StaticPart
        private lateinit var authPicBtnClick: JoinPoint.StaticPart
        private lateinit var voiceInfoAreaClick: JoinPoint.StaticPart
        private lateinit var picInfoAreaClick: JoinPoint.StaticPart
        private lateinit var headLeftClick: JoinPoint.StaticPart

        /**
         * Runs once, when the class is first initialized, which happens before any instance exists
         * and so before any listener built in onViewChanged can read these fields.
         */
        init {
            initJoinPoints()
        }

        @JvmStatic
        fun intent(context: Context?): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment_support: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment_support)
        }

        @JvmStatic
        fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        /**
         * Each static part describes the onClick of one anonymous listener class, numbered $1 to
         * $5 in the order the listeners are created in onViewChanged. The field name ties it to
         * its button or area, and every listener passes its own part to Factory.makeJP.
         */
        private fun initJoinPoints() {
            val factory: Factory = Factory("AuthInfoActivity_.java", AuthInfoActivity_::class.java)
            authVoiceBtnClick = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                    "1", "onClick",
                    "com.norlafen.tdwt.ui.setting.activity.AuthInfoActivity_\$1", "android.view.View",
                    "view", "", "void"
                ), 128
            )
            authPicBtnClick = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                    "1", "onClick",
                    "com.norlafen.tdwt.ui.setting.activity.AuthInfoActivity_\$2", "android.view.View",
                    "view", "", "void"
                ), 138
            )
            voiceInfoAreaClick = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                    "1", "onClick",
                    "com.norlafen.tdwt.ui.setting.activity.AuthInfoActivity_\$3", "android.view.View",
                    "view", "", "void"
                ), 148
            )
            picInfoAreaClick = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                    "1", "onClick",
                    "com.norlafen.tdwt.ui.setting.activity.AuthInfoActivity_\$4", "android.view.View",
                    "view", "", "void"
                ), 158
            )
            headLeftClick = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                    "1", "onClick",
                    "com.norlafen.tdwt.ui.setting.activity.AuthInfoActivity_\$5", "android.view.View",
                    "view", "", "void"
                ), 168
            )
        }

        // Runs the click handler unless the click repeats one made too shortly before.
        private fun proceedUnlessDoubleClick(
            view: View,
            joinPoint: JoinPoint,
            aspectClick: AspectClick,
            proceedingJoinPoint: ProceedingJoinPoint,
            body: () -> Unit
        ) {
            // Only the result of isDoubleClick() decides. When it returns true, body never runs
            // and the click has no effect, whatever the other arguments hold.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                body()
            }
        }
    }
}
