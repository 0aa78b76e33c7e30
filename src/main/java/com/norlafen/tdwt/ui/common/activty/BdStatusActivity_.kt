/*
 * Binds the status screen's views and handlers for BdStatusActivity and provides builders for
 * starting it. onCreate makes this instance's notifier current and registers the activity with it.
 * It then runs the parent's onCreate, restores the previous notifier and finally sets the layout.
 * Every setContentView call notifies that notifier, which runs onViewChanged: the inherited view
 * fields are filled from the layout ids, click and checked-change listeners are attached, and
 * init() runs last. IntentBuilder_ and the companion intent() functions start the screen from a
 * context, a platform fragment or a support fragment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class BdStatusActivity_ : BdStatusActivity(), BeanHolder, HasViews, OnViewChangedListener {
	/**
	 * Owned by this instance; it reaches only the listeners that were registered while it was the
	 * current notifier, which here is the activity itself.
	 */
	private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()
	private val beans_: MutableMap<Class<*>, Any?> = HashMap()
	override fun onCreate(savedInstanceState: Bundle?) {
		// While this notifier is current, the registration below lands on it. The previous
		// notifier is put back afterwards, so registrations made elsewhere go to whichever
		// notifier was current before.
		val previousNotifier: OnViewChangedNotifier? = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
		registerViewChangedListener(savedInstanceState)
		super.onCreate(savedInstanceState)
		OnViewChangedNotifier.replaceNotifier(previousNotifier)
		// Runs after the notifier is restored and after the parent's onCreate, so the views are
		// bound and init() runs only once the parent has been set up.
		setContentView(R.layout.activity_bd_status)
	}

	/**
	 * Lookup used by onViewChanged; returns null for an id the current layout lacks.
	 */
	override fun <T : View?> internalFindViewById(id: Int): T? {
		return findViewById(id)
	}

	private fun registerViewChangedListener(savedInstanceState: Bundle?) {
		// savedInstanceState is not used; the activity registers with whatever notifier is current
		// when this is called.
		OnViewChangedNotifier.registerOnViewChangedListener(this)
	}

	override fun setContentView(layoutResID: Int) {
		super.setContentView(layoutResID)
		// Each setContentView variant notifies, so a later call binds the views again and attaches
		// fresh listeners.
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

	override fun <T> getBean(beanClass: Class<T>): T {
		// Returns what putBean stored for exactly this class, or null if nothing was stored.
		return beans_.get(beanClass) as T
	}

	override fun <T> putBean(beanClass: Class<T>, bean: T) {
		// Holds one bean per class; a second put for the same class replaces the first.
		beans_.put(beanClass, bean)
	}

	override fun onViewChanged(hasViews: HasViews) {
		// The layout must contain these ids, because each result is cast to a non-null type.
		positionInfoRB = hasViews.internalFindViewById(R.id.positionInfoRB) as RadioButton
		skyMapRB = hasViews.internalFindViewById(R.id.skyMapRB) as RadioButton
		satelliteRB = hasViews.internalFindViewById(R.id.satelliteRB) as RadioButton
		bdStatusRB = hasViews.internalFindViewById(R.id.bdStatusRB) as RadioButton
		title = hasViews.internalFindViewById(R.id.title) as TextView
		positionRL = hasViews.internalFindViewById(R.id.positionRL) as RelativeLayout
		positionTv = hasViews.internalFindViewById(R.id.positionTv) as TextView
		// headLeft has no field; it is looked up only to attach a click handler, and is skipped if
		// absent.
		val view_headLeft: View? = hasViews.internalFindViewById(R.id.headLeft)
		if (view_headLeft != null) {
			view_headLeft.setOnClickListener(object : View.OnClickListener {
				public override fun onClick(view: View) {
					// Clicks that isDoubleClick reports as repeats are dropped before reaching
					// headLeft().
					if (!NoDoubleClickUtils.isDoubleClick()) this@BdStatusActivity_.headLeft()
				}
			})
		}
		if (positionRL != null) {
			positionRL!!.setOnClickListener(object : View.OnClickListener {
				public override fun onClick(view: View) {
					if (!NoDoubleClickUtils.isDoubleClick()) this@BdStatusActivity_.positionRL()
				}
			})
		}
		if (positionInfoRB != null) {
			positionInfoRB!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
				public override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
					// Forwards both checking and unchecking with the new state and applies no
					// repeat-click filter.
					this@BdStatusActivity_.positionInfoRB(b)
				}
			})
		}
		if (skyMapRB != null) {
			skyMapRB!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
				public override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
					this@BdStatusActivity_.skyMapRB(b)
				}
			})
		}
		if (satelliteRB != null) {
			satelliteRB!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
				public override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
					this@BdStatusActivity_.satelliteRB(b)
				}
			})
		}
		if (bdStatusRB != null) {
			bdStatusRB!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
				public override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
					this@BdStatusActivity_.bdStatusRB(b)
				}
			})
		}
		// Runs after every field is bound and every listener is attached.
		init()
	}

	class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
		private var fragment_: Fragment? = null
		private var fragmentSupport_: androidx.fragment.app.Fragment? = null

		constructor(context: Context?) : super(context, BdStatusActivity_::class.java)

		/**
		 * Uses the fragment's host activity as the context and keeps the fragment so it can start
		 * the activity itself.
		 */
		constructor(fragment: Fragment) : super(fragment.getActivity(), BdStatusActivity_::class.java) {
			fragment_ = fragment
		}

		constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.getActivity(), BdStatusActivity_::class.java) {
			fragmentSupport_ = fragment
		}

		/**
		 * The caller is chosen in this order: support fragment, platform fragment, Activity, then
		 * any other context.
		 */
		public override fun startForResult(requestCode: Int): PostActivityStarter? {
			// Copied to a local val so the null check allows the call below.
			val fragmentSupport_ = this.fragmentSupport_
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions)
			} else {
				val fragment_ = this.fragment_
				if (fragment_ != null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions)
				} else if (context is Activity) {
					(context as Activity?)?.let { ActivityCompat.startActivityForResult(it, intent, requestCode, lastOptions) }
				} else {
					// Without an Activity there is nothing to deliver a result to, so it falls
					// back to a plain start that ignores requestCode.
					context.startActivity(intent, lastOptions)
				}
			}
			// Returned for any caller type, wrapping the builder's context.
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
