/*
 * Extends BluetoothInfoActivity so that it binds its view fields and click listeners once a layout
 * is set, and builds intents that start it. onCreate puts onViewChangedNotifier_ in place while
 * init_ registers this activity as its listener. It restores the prior notifier after
 * super.onCreate and then sets the layout. Every setContentView override fires the notifier, so
 * onViewChanged looks up the views, attaches the two click listeners and calls init(). Beans are
 * kept in a map keyed by class, and IntentBuilder_ starts the screen through whichever fragment or
 * context it was built from.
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
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class BluetoothInfoActivity_ : com.norlafen.tdwt.ui.common.activty.BluetoothInfoActivity(), BeanHolder, HasViews,
        OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The swap must surround init_ so that its registration lands on onViewChangedNotifier_;
        // the returned notifier is kept so it can be restored afterwards.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Restoring the previous notifier before setContentView keeps later registrations off this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Setting the layout here, after super.onCreate, is what triggers onViewChanged, so the
        // view fields are filled and init() has run only from this point on.
        setContentView(R.layout.activity_bluetooth_info)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The notification comes after the super call so the views exist when onViewChanged looks
        // them up; the two overloads below follow the same order.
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

    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }

    override fun <T> getBean(clazz: Class<T>): T {
        // A class never passed to putBean has no entry in the map, so the lookup yields null.
        return beans_[clazz] as T
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_.put(clazz, bean)
    }

    override fun onViewChanged(hasViews: HasViews?) {
        // A lookup returns null when the layout has no view with that id, which is why the
        // listeners below are attached only to views that were found.
        headLeft = hasViews!!.internalFindViewById(R.id.headLeft)
        bluetoothName = hasViews.internalFindViewById(R.id.bluetooth_name)
        cardNumber = hasViews.internalFindViewById(R.id.card_number_tv)
        cardMode = hasViews.internalFindViewById(R.id.card_mode)
        adders = hasViews.internalFindViewById(R.id.adders)
        delBtn = hasViews.internalFindViewById(R.id.delBtn)
        title = hasViews.internalFindViewById(R.id.title)

        if (delBtn != null) {
            delBtn!!.setOnClickListener(DelBtnClickListener(this@BluetoothInfoActivity_))
        }
        if (headLeft != null) {
            headLeft!!.setOnClickListener(BluetoothInfoHeadLeftClickListener(this@BluetoothInfoActivity_))
        }

        // init() comes last so it sees every field assigned above.
        init()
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

    private val beans_ = HashMap<Class<*>, Any?>()

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        constructor(context: Context) : super(context, BluetoothInfoActivity_::class.java) {}

        constructor(fragment: Fragment) : super(fragment.activity, BluetoothInfoActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, BluetoothInfoActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        // The request code goes to a support fragment first, then to a platform fragment, then to
        // an Activity context; any other context falls back to startActivity, where no result
        // comes back.
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                val activity = context as Activity
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }

            return PostActivityStarter(context)
        }

        private var fragment_: Fragment? = null

        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
    }

}
