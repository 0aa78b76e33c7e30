/*
 * Extends BdStatusFragment to bind its views and listeners through the AndroidAnnotations
 * view-change notifier. onCreate swaps in this fragment's own notifier so that init_ registers the
 * fragment with it. onCreateView keeps the root view for lookups, and onViewCreated fires the
 * notification. That notification runs onViewChanged, which finds the views, attaches listeners
 * and then calls init(). The nested builder creates instances that carry arguments, and the bean
 * map stores objects by class.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.FragmentBuilder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class BdStatusFragment_ : BdStatusFragment(), BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds only this fragment as listener and is notified once, after the view exists.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * All view lookups go through this; it is null before onCreateView and after onDestroyView, so
     * lookups then return null.
     */
    private var contentView_: View? = null
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration in init_ goes to whichever notifier is current, so the swap must surround
        // init_, and restoring the previous one afterwards leaves other registrations untouched.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        val contentView = contentView_
        return contentView?.findViewById(id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState)
        // The fragment_bd_status layout is inflated only when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bd_status, container, false)
        }
        return contentView_
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view so lookups after destruction return null and the old view hierarchy is
        // not kept.
        contentView_ = null
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the superclass so the view is in place when onViewChanged looks up views.
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    companion object {

        @JvmStatic
        fun builder(): FragmentBuilder_ {
            return FragmentBuilder_()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(c: Class<T>): T {
        // A class that was never put yields null, cast unchecked to T.
        return beans_[c] as T
    }

    override fun <T> putBean(c: Class<T>, o: T) {
        beans_[c] = o
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Any field stays null if the layout lacks that id, and the null checks below then skip
        // its listener.
        positionInfoRB = hasViews.internalFindViewById<RadioButton>(R.id.positionInfoRB)
        skyMapRB = hasViews.internalFindViewById<RadioButton>(R.id.skyMapRB)
        satelliteRB = hasViews.internalFindViewById<RadioButton>(R.id.satelliteRB)
        bdStatusRB = hasViews.internalFindViewById<RadioButton>(R.id.bdStatusRB)
        title = hasViews.internalFindViewById<TextView>(R.id.head_title_tv)
        positionRL = hasViews.internalFindViewById<RelativeLayout>(R.id.header_ll_left_selected)
        positionTv = hasViews.internalFindViewById<TextView>(R.id.head_title_tv_left_selected)
        headLeft = hasViews.internalFindViewById<ImageButton>(R.id.head_title_rl_left)

        if (positionRL != null) {
            positionRL!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Ignore rapid repeated clicks
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        // The superclass handler runs only when the click is not a rapid repeat.
                        this@BdStatusFragment_.positionRL()
                    }
                }
            })
        }
        if (positionInfoRB != null) {
            positionInfoRB!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    // This fires on unchecking as well as checking, so the handler receives false
                    // as well as true. The same holds for the three radio buttons below.
                    this@BdStatusFragment_.positionInfoRB(b)
                }
            })
        }
        if (skyMapRB != null) {
            skyMapRB!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    this@BdStatusFragment_.skyMapRB(b)
                }
            })
        }
        if (satelliteRB != null) {
            satelliteRB!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    this@BdStatusFragment_.satelliteRB(b)
                }
            })
        }
        if (bdStatusRB != null) {
            bdStatusRB!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    this@BdStatusFragment_.bdStatusRB(b)
                }
            })
        }
        // Called last, so every view field and listener is already set when init runs.
        init()
    }

    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, BdStatusFragment>() {

        override fun build(): BdStatusFragment {
            val fragment_ = BdStatusFragment_()
            // args holds whatever was set on the builder, and it becomes the fragment's arguments.
            fragment_.arguments = args
            return fragment_
        }
    }
}
