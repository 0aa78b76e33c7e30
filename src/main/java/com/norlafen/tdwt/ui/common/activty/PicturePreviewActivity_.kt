/*
 * Connects PicturePreviewActivity to its layout. During onCreate it registers itself for
 * view-change notices, and once the layout is set it looks up every view, attaches the click and
 * touch handlers, then calls init. Beans are kept in a map held by each instance and keyed by
 * class. IntentBuilder_ starts this activity from a Context, a platform Fragment or a support
 * Fragment, optionally for a result.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Fragment
import android.content.Context
import android.view.MotionEvent
import android.view.View

import org.androidannotations.api.bean.BeanHolder

class PicturePreviewActivity_ : PicturePreviewActivity(), BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Collects listener registrations while it is the current notifier and fires onViewChanged on
     * each setContentView.
     */
    private val onViewChangedNotifier_: org.androidannotations.api.view.OnViewChangedNotifier = org.androidannotations.api.view.OnViewChangedNotifier()
    
    private val beans_: kotlin.collections.MutableMap<Class<*>, Any?> = mutableMapOf()


    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // The swap must surround init_ so that registerOnViewChangedListener adds this activity to
        // its own notifier. The previous notifier is restored afterwards.
        val previousNotifier =
                org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Setting the layout triggers notifyViewChanged, so view binding and init run here, after
        // super.onCreate has returned.
        setContentView(com.norlafen.tdwt.R.layout.activity_picture_preview)
    }
    
    override fun <T : View> internalFindViewById(id: Int): T? {
         // The cast is unchecked, so the caller's T must match the view class for the id, or the
         // mismatch surfaces as a ClassCastException where the value is assigned.
         return findViewById(id) as T?
        
    }

    
    private fun init_(savedInstanceState: android.os.Bundle?) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * All three overloads notify after the content is set, so calling any of them again rebinds
     * the views and runs init again.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: android.view.View, params: android.view.ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: android.view.View) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    companion object {

        /**
         * Each factory returns a new builder. The fragment variants let startForResult deliver the
         * result back to that fragment.
         */
        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(supportFragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(supportFragment)
        }

        @JvmStatic
        fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

    }



    override fun <T> getBean(cls: Class<T>): T {
        // Returns the stored bean, or null through the unchecked cast when nothing was put for
        // cls.
        return beans_[cls] as T
    }

    override fun <T> putBean(cls: Class<T>, bean: T) {
        beans_[cls] = bean
    }

    override fun onViewChanged(hasViews: org.androidannotations.api.view.HasViews) {
        // Every field the base class reads in init must be assigned here before init is called at
        // the end.
        check_originalTV = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.check_originalTV)
        originalTV = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.originalTV)
        comprassTV = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.comprassTV)
        pixelTV = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.pixelTV)
        sizeTV = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.sizeTV)
        subcontractTV = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.subcontractTV)
        estimateTV = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.estimateTV)
        oldImg = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.oldImg)
        zipImg = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.zipImg)
        dataLL = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.dataLL)
        sendBtn = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.sendBtn)
        // These two views are looked up only to attach listeners and are not kept as fields.
        val headLeftView: View? = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.headLeft)
        val viewImg: View? = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.viewImg)
        if (sendBtn != null) {
            sendBtn.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // A click that NoDoubleClickUtils reports as a double click is dropped.
                    if (!com.norlafen.tdwt.util.NoDoubleClickUtils.isDoubleClick()) {
                        this@PicturePreviewActivity_.sendBtn()
                    }
                }
            })
        }
        if (headLeftView != null) {
            headLeftView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    if (!com.norlafen.tdwt.util.NoDoubleClickUtils.isDoubleClick()) {
                        this@PicturePreviewActivity_.headLeft()
                    }
                }
            })
        }
        if (viewImg != null) {
            viewImg.setOnTouchListener(object: View.OnTouchListener {
                // Returning true consumes ACTION_DOWN, which keeps the later UP or CANCEL events
                // coming to this listener, so the original image is hidden again on release.
                override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                    this@PicturePreviewActivity_.viewImg(motionEvent)
                    return true
                }
            })
        }
        // Called last, so every view above is assigned and every listener attached before init
        // reads and fills them.
        init()
    }

    
    class IntentBuilder_ : org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {
    	
    	/**
    	 * At most one of these is set, by whichever constructor was used, and startForResult
    	 * checks them to choose who starts the activity.
    	 */
    	private var fragment_: android.app.Fragment? = null
    	private var fragmentSupport_: androidx.fragment.app.Fragment? = null
    	
        constructor(context: Context):super(context, PicturePreviewActivity_::class.java) {
        }

        /**
         * The fragment's host activity becomes the builder's context.
         */
        constructor(fragment: android.app.Fragment):super(fragment.activity, PicturePreviewActivity_::class.java) {
            this.fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment):super(fragment.activity, PicturePreviewActivity_::class.java) {
            this.fragmentSupport_ = fragment
        }

        /**
         * Precedence is support fragment, then platform fragment, then Activity. A non-Activity
         * context falls back to startActivity, so the requestCode is never delivered.
         */
        override fun startForResult(requestCode: Int): org.androidannotations.api.builder.PostActivityStarter {
            // Copied into locals so the null checks below can smart-cast them.
            val fragmentSupport = fragmentSupport_
            val fragment = fragment_
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, this.lastOptions)
            } else if (context is android.app.Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult((context as android.app.Activity), intent, requestCode, this.lastOptions)
            } else {
                context.startActivity(intent, this.lastOptions)
            }
            // Wraps the builder's context for any steps taken after the start.
            return org.androidannotations.api.builder.PostActivityStarter(context)
        }

    }

}
