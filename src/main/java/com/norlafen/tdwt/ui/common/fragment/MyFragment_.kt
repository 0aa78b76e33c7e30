/*
 * Subclass of MyFragment that uses AndroidAnnotations view-change notification to bind views and
 * click handlers. During onCreate it briefly installs its own notifier so that init_ registers
 * this fragment on it. onCreateView returns the superclass view, or else inflates fragment_my.
 * onViewCreated fires the notifier, and onViewChanged then looks up views by id, fills superclass
 * fields, attaches click handlers and calls init. Lookups read the stored content view, so they
 * yield null before inflation and after onDestroyView.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.FragmentBuilder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class MyFragment_ : MyFragment(), BeanHolder, HasViews, OnViewChangedListener {
    private var contentView: View? = null
    /**
     * Owned by this instance, so listeners registered in init_ go only to this fragment's
     * notifier.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Per-instance bean store keyed by class; an absent class reads back as null cast to T.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        // Returns null whenever there is no content view; the cast is unchecked, so a wrong T
        // fails only where the result is used.
        return if (contentView == null) null else contentView!!.findViewById<View>(id) as T?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A view from the superclass takes precedence; inflation passes attachToRoot false because
        // the fragment's container adds the view itself.
        contentView = super.onCreateView(inflater, container, savedInstanceState)
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_my, container, false)
        }
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the content view is dropped here. The lateinit
        // view fields can hold no null; onViewChanged rebinds them when a new view is created.
        contentView = null
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fires after super.onViewCreated, so the superclass step runs before views are bound;
        // this triggers onViewChanged with this fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, MyFragment?>() {
        override fun build(): MyFragment {
            // Builds the subclass rather than MyFragment so the binding above applies, and copies
            // the builder's argument bundle onto it.
            val fragment_ = MyFragment_()
            fragment_.arguments = args
            return fragment_
        }
    }

    companion object {
        @JvmStatic
        fun builder(): FragmentBuilder_ {
            return FragmentBuilder_()
        }
    }

    override fun <T : Any?> getBean(c: Class<T>): T {
        return beans_[c] as T
    }

    override fun <T : Any?> putBean(c: Class<T>, o: T) {
        beans_[c] = o
    }

    override fun onViewChanged(hasViews: HasViews) {
        // These five results go into superclass fields; the other views below are only held in
        // locals long enough to attach their click handlers.
        userName = hasViews.internalFindViewById(R.id.userName)
        userAvatar = hasViews.internalFindViewById(R.id.userAvatar)
        userAvatar1 = hasViews.internalFindViewById(R.id.userAvatar1)
        avatarTv = hasViews.internalFindViewById(R.id.avatarTv)
        bdParameterRL = hasViews.internalFindViewById(R.id.bdParameterRL)
        val view_accountLL = hasViews.internalFindViewById<View?>(R.id.accountLL)
        val view_notifySetRL = hasViews.internalFindViewById<View?>(R.id.notifySetRL)
        val view_emergencyContactRL = hasViews.internalFindViewById<View?>(R.id.emergencyContactRL)
        val view_privacyAgreeRL = hasViews.internalFindViewById<View?>(R.id.privacyAgreeRL)
        val view_presetMessageRL = hasViews.internalFindViewById<View?>(R.id.presetMessageRL)
        val view_posSettingsRL = hasViews.internalFindViewById<View?>(R.id.posSettingsRL)
        val view_tariffRL = hasViews.internalFindViewById<View?>(R.id.tariffRL)
        val view_aboutRL = hasViews.internalFindViewById<View?>(R.id.aboutRL)
        val view_feedbackRL = hasViews.internalFindViewById<View?>(R.id.feedbackRL)
        // Each click handler is skipped while a double click is detected
        if (view_accountLL != null) {
            view_accountLL.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) accountLL() })
        }
        if (view_notifySetRL != null) {
            view_notifySetRL.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) notifySetRL() })
        }
        if (view_emergencyContactRL != null) {
            view_emergencyContactRL.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) emergencyContactRL() })
        }
        if (view_privacyAgreeRL != null) {
            view_privacyAgreeRL.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) privacyAgreeRL() })
        }
        if (view_presetMessageRL != null) {
            view_presetMessageRL.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) presetMessageRL() })
        }
        if (view_posSettingsRL != null) {
            view_posSettingsRL.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) posSettingsRL() })
        }
        if (view_tariffRL != null) {
            view_tariffRL.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) tariffRL() })
        }
        if (bdParameterRL != null) {
            bdParameterRL?.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) bdParameterRL() })
        }
        if (view_aboutRL != null) {
            view_aboutRL.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) aboutRL() })
        }
        if (view_feedbackRL != null) {
            view_feedbackRL.setOnClickListener(View.OnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) feedbackRL() })
        }
        // Runs last, so by then every field is bound and every listener is set; it runs again each
        // time a new view is created.
        init()
    }
}
