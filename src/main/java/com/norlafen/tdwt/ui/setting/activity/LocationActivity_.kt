/*
 * Binds the location screen's views and click handlers once its layout is set, and offers builders
 * that start the screen. onCreate swaps in this instance's view-change notifier while registering
 * itself. setContentView then fires that notifier, which calls onViewChanged to look up the map,
 * list and button views, attach click listeners and call init. Each listener builds an AspectJ
 * join point and passes through a matching advice function, which runs the action only when
 * NoDoubleClickUtils does not report a repeated click. IntentBuilder_ chooses whether to start the
 * screen from a support fragment, a platform fragment, an activity or a plain context.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import com.xbrc.myapplication.views.MyMapView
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

// AspectJ join point static parts for the three click listeners
private val ajcTjp1 = Factory("LocationActivity_.java", LocationActivity_::class.java).let { factory ->
    factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.LocationActivity_$1", "android.view.View", "view", "", "void"), 109)
}

/**
 * Built once when this file's class loads and reused for every click on iv_title_back; ajcTjp3
 * likewise serves every tv_send_position click.
 */
private val ajcTjp2 = Factory("LocationActivity_.java", LocationActivity_::class.java).let { factory ->
    factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.LocationActivity_$2", "android.view.View", "view", "", "void"), 119)
}

private val ajcTjp3 = Factory("LocationActivity_.java", LocationActivity_::class.java).let { factory ->
    factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.LocationActivity_$3", "android.view.View", "view", "", "void"), 129)
}

// Runs the click body only when it is not a repeated click
private fun onClick1AroundBody1Advice(o: LocationActivity_, view: View?, point: JoinPoint, click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
    // A click judged a repeat returns here without calling the body, so it has no effect on the
    // activity.
    if(!NoDoubleClickUtils.isDoubleClick()){
        onClick1AroundBody0(o,view,proceedingJoinPoint)
    }
}

private fun onClick1AroundBody0(o: LocationActivity_, view: View?, point: JoinPoint) {
    o.searchAreaLL()
}

private fun onClick2AroundBody1Advice(o: LocationActivity_, view: View?, point: JoinPoint, click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
    if(!NoDoubleClickUtils.isDoubleClick()){
        onClick2AroundBody0(o,view,proceedingJoinPoint)
    }
}

private fun onClick2AroundBody0(o: LocationActivity_, view: View?, point: JoinPoint) {
    o.iv_title_back()
}

private fun onClick3AroundBody1Advice(o: LocationActivity_, view: View?, point: JoinPoint, click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
    if(!NoDoubleClickUtils.isDoubleClick()){
        onClick3AroundBody0(o,view,proceedingJoinPoint);
    }
}

private fun onClick3AroundBody0(o: LocationActivity_, view: View?, point: JoinPoint) {
    o.tv_send_position()
}

class LocationActivity_ : LocationActivity(), BeanHolder,
    HasViews, OnViewChangedListener {
    /**
     * Holds the listener registered in init_; calling notifyViewChanged on it from each
     * setContentView overload is what triggers onViewChanged.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Keyed by class, so calling putBean with a class already present replaces the earlier bean.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(bundle: Bundle?) {
        // replaceNotifier returns the notifier that was current, so it can be put back later; the
        // static registration in init_ goes to whichever notifier is current at that moment.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(bundle)
        super.onCreate(bundle)
        // Restored before setContentView so the shared current notifier is unchanged for other
        // screens; this instance's listener is already held by onViewChangedNotifier_.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Called after super.onCreate; through the override below it fires onViewChanged, so views
        // and listeners are bound only from this point on.
        setContentView(R.layout.activity_location)
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        // Returns null when the id is absent from the current layout, which is why onViewChanged
        // checks each view before using it.
        return findViewById(id)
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

    /**
     * Returns null for a class that was never put. The cast is unchecked, so a bean stored under a
     * mismatched class fails only where the caller uses it.
     */
    override fun <T> getBean(clazz: Class<T>): T = beans_.get(clazz) as T

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_.put(clazz, bean)
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Every field is reassigned on each layout change, so a later setContentView with a layout
        // lacking one of these ids sets that field to null.
        map_view = hasViews.internalFindViewById<MyMapView>(R.id.map_view)
        rlv_locations = hasViews.internalFindViewById<RecyclerView>(R.id.rlv_locations)
        iv_my_location = hasViews.internalFindViewById<ImageView>(R.id.iv_my_location)
        iv_title_back = hasViews.internalFindViewById<ImageView>(R.id.iv_title_back)
        tv_send_position = hasViews.internalFindViewById<TextView>(R.id.tv_send_position)
        searchAreaLL = hasViews.internalFindViewById<RelativeLayout>(R.id.searchAreaLL)

        if(searchAreaLL != null){
            searchAreaLL?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // makeJP records this listener as both this and target and the clicked view as
                    // the argument; the advice then decides whether searchAreaLL runs.
                    val joinPoint = Factory.makeJP(ajcTjp1, this,this,view)
                    onClick1AroundBody1Advice(this@LocationActivity_, view, joinPoint, AspectClick.aspectOf(),
                        joinPoint as ProceedingJoinPoint)
                }
            })
        }

        if(iv_title_back != null){
            iv_title_back?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    val joinPoint = Factory.makeJP(ajcTjp2,this,this,p0)
                    onClick2AroundBody1Advice(this@LocationActivity_, p0,joinPoint,AspectClick.aspectOf(),joinPoint as ProceedingJoinPoint)
                }
            })

        }

        if (tv_send_position != null){
            tv_send_position?.setOnClickListener(object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    val joinPoint = Factory.makeJP(ajcTjp3,this,this,p0)
                    onClick3AroundBody1Advice(this@LocationActivity_,p0,joinPoint, AspectClick.aspectOf(),joinPoint as ProceedingJoinPoint)
                }

            })
        }

        // Runs after all lookups and listener setup, so init can rely on the fields assigned
        // above.
        init()
    }

    open class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: Fragment? = null

        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        /**
         * With a plain context, startForResult returns a result only if that context is an
         * Activity.
         */
        constructor(context: Context) : super(context, LocationActivity_::class.java)

        constructor(fragment: Fragment) : super(
            fragment.activity,
            LocationActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            LocationActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        override fun startForResult(requestCode: Int): PostActivityStarter {
            // Order of precedence: support fragment, then platform fragment, then an Activity
            // context, then plain startActivity. When fragmentSupport_ is set, the call yields
            // Unit, which is non-null, so the elvis branch is skipped; otherwise ?. gives null and
            // the remaining checks run. For example, a builder made from a non-Activity context
            // reaches the final else, where requestCode is dropped and no result is delivered.
            fragmentSupport_?.startActivityForResult(intent, requestCode, lastOptions)
            ?: if(fragment_ != null){
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            }else if(context is Activity){
                ActivityCompat.startActivityForResult(
                    context as Activity,
                    intent,
                    requestCode,
                    lastOptions
                )
            }else{
                context.startActivity(intent, lastOptions)
            }
            // Built from context in every branch, including the fragment ones.
            return PostActivityStarter(context)
        }
    }

    companion object {
        /**
         * Each overload matches an IntentBuilder_ constructor, and that choice decides which start
         * path startForResult takes.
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
        fun intent(fragmentSupport: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragmentSupport)
        }
    }
}
