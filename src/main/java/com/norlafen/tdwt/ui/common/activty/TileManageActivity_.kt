/*
 * Subclasses TileManageActivity to bind its views and click handlers once the layout is set, and
 * supplies a builder for launching it. In onCreate, the instance's own notifier is made the
 * current one while init_ registers the activity as a listener. Then super.onCreate runs and the
 * previous notifier is restored. setContentView then inflates the layout and fires the notifier,
 * which runs onViewChanged. That looks up the views, attaches click listeners that skip rapid
 * repeat taps, and finally calls init(). A class-keyed map backs getBean and putBean.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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

class TileManageActivity_ : TileManageActivity(), HasViews, OnViewChangedListener, BeanHolder {
    /**
     * Holds the listeners registered during onCreate. Every setContentView overload fires it, so
     * each call reruns onViewChanged.
     */
    private val `onViewChangedNotifier_` = OnViewChangedNotifier()
    /**
     * Keyed by class, with one bean per class. A second putBean for the same class replaces the
     * first.
     */
    private val beans_ = HashMap<Class<*>, Any?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Swapping this notifier in makes the registration inside init_ attach to this instance.
        // Restoring the previous one after super.onCreate keeps later registrations elsewhere from
        // landing here.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(`onViewChangedNotifier_`)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Runs after the notifier is restored. The override below still notifies this instance's
        // notifier, so onViewChanged binds the fields before onCreate returns.
        setContentView(R.layout.activity_tile_manage)
    }

    /**
     * T is inferred from the assignment target in onViewChanged, so each lookup casts to the
     * field's declared type.
     */
    override fun <T : View?> internalFindViewById(id: Int): T {
        return findViewById(id)
    }

    override fun setContentView(layoutResID: Int) {
        // Notifying only after super has set the content ensures the ids are findable when
        // onViewChanged looks them up.
        super.setContentView(layoutResID)
        `onViewChangedNotifier_`.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        `onViewChangedNotifier_`.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        `onViewChangedNotifier_`.notifyViewChanged(this)
    }

    /**
     * Set once in the init block, one per click handler. Each click passes its own part to
     * Factory.makeJP.
     */
    private val addTileStaticPart: JoinPoint.StaticPart
    private val downloadingLayoutStaticPart: JoinPoint.StaticPart
    private val downloadCompletedLayoutStaticPart: JoinPoint.StaticPart
    private val headLeftStaticPart: JoinPoint.StaticPart

    override fun <T> getBean(clazz: Class<T>): T {
        // The cast is unchecked. A class that was never put returns null cast to T.
        return beans_[clazz] as T
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    /**
     * savedInstanceState is not read. Registration goes to whichever notifier is current, which is
     * why onCreate swaps its own in first.
     */
    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    companion object {
        /**
         * Each overload picks a matching builder constructor. That choice decides which branch
         * startForResult takes.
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
    }

    /**
     * Each listener is attached only when its view exists in the layout. A missing id leaves that
     * field null and that click unhandled.
     */
    override fun onViewChanged(hasViews: HasViews) {
        addTileTv = hasViews.internalFindViewById(R.id.add_tile_tv)
        downloadingImg = hasViews.internalFindViewById(R.id.downloading_img)
        downloadingLayout = hasViews.internalFindViewById(R.id.downloading_layout)
        downloadingListView = hasViews.internalFindViewById(R.id.downloading_list_view)
        downloadCompletedImg = hasViews.internalFindViewById(R.id.download_completed_img)
        downloadCompletedLayout = hasViews.internalFindViewById(R.id.download_completed_layout)
        downloadCompletedListView = hasViews.internalFindViewById(R.id.download_completed_list_view)
        title = hasViews.internalFindViewById(R.id.title)
        // headLeft is kept only as a local, so it gets a listener but no field.
        val view = hasViews.internalFindViewById<View>(R.id.headLeft)
        // Each click is dropped when it follows too closely on the previous one.
        if (addTileTv != null) {
            addTileTv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val proceedingJoinPoint = Factory.makeJP(addTileStaticPart, this, this, view) as ProceedingJoinPoint
                    AspectClick.aspectOf()
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@TileManageActivity_.addTile()
                    }
                }
            })
        }
        if (downloadingLayout != null) {
            downloadingLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val proceedingJoinPoint = Factory.makeJP(downloadingLayoutStaticPart, this, this, view) as ProceedingJoinPoint
                    AspectClick.aspectOf()
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@TileManageActivity_.downloading_layout()
                    }
                }
            })
        }
        if (downloadCompletedLayout != null) {
            downloadCompletedLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val proceedingJoinPoint = Factory.makeJP(downloadCompletedLayoutStaticPart, this, this, view) as ProceedingJoinPoint
                    AspectClick.aspectOf()
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@TileManageActivity_.download_completed_layout()
                    }
                }
            })
        }
        view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val proceedingJoinPoint = Factory.makeJP(headLeftStaticPart, this, this, view) as ProceedingJoinPoint
                AspectClick.aspectOf()
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    this@TileManageActivity_.headLeft()
                }
            }
        })
        // Called last, so init() sees every field bound and every listener attached.
        init()
    }

    /**
     * Remembers at most one fragment, depending on the constructor used, so a result can be routed
     * back to it.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, TileManageActivity_::class.java) {}
        /**
         * The fragment's activity supplies the context, so the fragment must already be attached
         * when the builder is made.
         */
        constructor(fragment: Fragment) : super(fragment.activity, TileManageActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, TileManageActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Launch priority is support fragment, then platform fragment, then an Activity context.
         * For example, with a plain application Context the last branch calls startActivity,
         * requestCode is dropped and no result comes back.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            // The returned starter wraps the same context for any follow-up on the launch.
            return PostActivityStarter(context)
        }
    }

    /**
     * Runs at construction, before onCreate, so all four static parts exist before any click can
     * reach makeJP.
     */
    init {
        val factory = Factory("TileManageActivity_.java", TileManageActivity_::class.java)
        addTileStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.TileManageActivity_\$1", "android.view.View", "view", "", "void"), 113)
        downloadingLayoutStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.TileManageActivity_\$2", "android.view.View", "view", "", "void"), 123)
        downloadCompletedLayoutStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.TileManageActivity_\$3", "android.view.View", "view", "", "void"), 133)
        headLeftStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.activty.TileManageActivity_\$4", "android.view.View", "view", "", "void"), 143)
    }
}
