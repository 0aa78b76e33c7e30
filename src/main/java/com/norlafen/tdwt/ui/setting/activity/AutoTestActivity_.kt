/*
 * Extends AutoTestActivity so that its view fields are filled and its click handlers attached once
 * a layout is set, and adds a builder for intents that start it. onCreate puts this instance's
 * notifier in place while the parent's onCreate runs, so listeners registered in that time attach
 * to it. Each setContentView then fires that notifier, and onViewChanged binds the views, wires
 * the clicks behind a double-click check and ends by calling init(). The nested builder picks
 * whether a support fragment, a platform fragment or the context starts the activity.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class AutoTestActivity_ : AutoTestActivity(), BeanHolder, HasViews, OnViewChangedListener {
  /**
   * Holds the listeners registered during onCreate; every setContentView override fires it, so
   * onViewChanged runs again after each content change.
   */
  private val onViewChangedNotifier_ = OnViewChangedNotifier()
  /**
   * Keyed by class: getBean for a class never put returns null cast to T, and a second putBean for
   * the same class replaces the first value.
   */
  private val beans_: MutableMap<Class<*>, Any?> = HashMap()

  override fun onCreate(savedInstanceState: Bundle?) {
    // The earlier static notifier is kept and restored after super.onCreate, so registrations made
    // during creation land on this instance's notifier and the global one is left as it was.
    val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
    // Registers this activity as a listener before super.onCreate, which places it in
    // onViewChangedNotifier_ while that notifier is the current one.
    init_(savedInstanceState)
    super.onCreate(savedInstanceState)
    OnViewChangedNotifier.replaceNotifier(previousNotifier)
    // The layout is set after the notifier is restored, yet onViewChanged still runs, because the
    // override notifies onViewChangedNotifier_ directly.
    setContentView(R.layout.activity_auto_test)
  }

  /**
   * Gives onViewChanged its view lookup through HasViews; an id missing from the current layout
   * yields null.
   */
  override fun <T : View?> internalFindViewById(id: Int): T? {
    return findViewById<T?>(id)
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

  @Suppress("UNCHECKED_CAST")
  override fun <T> getBean(c: Class<T>): T {
    return beans_[c] as T
  }

  override fun <T> putBean(c: Class<T>, o: T) {
    beans_[c] = o
  }

  /**
   * Any id absent from the layout leaves its field null, and a click listener is attached only
   * where its view was found. Each tap first calls NoDoubleClickUtils.isDoubleClick and is dropped
   * when that returns true.
   */
  override fun onViewChanged(hasViews: HasViews) {
    setMessageNumberEt = hasViews.internalFindViewById<EditText?>(R.id.set_message_number_et)
    sendNumberTv = hasViews.internalFindViewById<TextView?>(R.id.send_number_tv)
    receiveNumberTv = hasViews.internalFindViewById<TextView?>(R.id.receive_number_tv)
    successRateTv = hasViews.internalFindViewById<TextView?>(R.id.success_rate_tv)
    recipientTv = hasViews.internalFindViewById<EditText?>(R.id.recipient_tv)
    startTestBtn = hasViews.internalFindViewById<Button?>(R.id.start_test_btn)
    stopTestBtn = hasViews.internalFindViewById<Button?>(R.id.stop_test_btn)
    sendContentEt = hasViews.internalFindViewById<EditText?>(R.id.send_content_et)
    logRv = hasViews.internalFindViewById<RecyclerView?>(R.id.log_rv)
    connectBoxLayout = hasViews.internalFindViewById<LinearLayout?>(R.id.connect_box_layout)
    signalLayout = hasViews.internalFindViewById<RelativeLayout?>(R.id.signal_layout)
    clear_log_btn = hasViews.internalFindViewById<Button?>(R.id.clear_log_btn)
    alreadySendContent = hasViews.internalFindViewById<TextView?>(R.id.already_send_content)
    selectModeBtn = hasViews.internalFindViewById<View?>(R.id.mode_ch)
    sendFre = hasViews.internalFindViewById<EditText?>(R.id.send_freq)
    toobar = hasViews.internalFindViewById<RelativeLayout?>(R.id.toobar)
    headLeft = hasViews.internalFindViewById<ImageButton?>(R.id.headLeft)
    title = hasViews.internalFindViewById<TextView?>(R.id.title)
    connectBoxImg = hasViews.internalFindViewById<ImageView?>(R.id.connect_box_img)
    bdcCardNumTv = hasViews.internalFindViewById<TextView?>(R.id.bdcCardNumTv)
    signalIcon = hasViews.internalFindViewById<ImageView?>(R.id.signalIcon)
    connectLL = hasViews.internalFindViewById<LinearLayout?>(R.id.connectLL)
    sigTip = hasViews.internalFindViewById<TextView?>(R.id.sigTip)
    sigTv = hasViews.internalFindViewById<TextView?>(R.id.sigTv)
    connectTv = hasViews.internalFindViewById<TextView?>(R.id.connectTv)
    if (headLeft != null) {
      headLeft!!.setOnClickListener {
        if (!NoDoubleClickUtils.isDoubleClick()){ 
          headLeft()
        }
      }
    }
    if (connectBoxLayout != null) {
      connectBoxLayout!!.setOnClickListener {
        if (!NoDoubleClickUtils.isDoubleClick()){ 
          connect_box_layout()
        }
      }
    }
    if (startTestBtn != null) {
      startTestBtn!!.setOnClickListener {
        if (!NoDoubleClickUtils.isDoubleClick()){ 
          start_test_btn()
        }
      }
    }
    if (stopTestBtn != null) {
      stopTestBtn!!.setOnClickListener {
        if (!NoDoubleClickUtils.isDoubleClick()){ 
          stop_test_btn()
        }
      }
    }
    if (clear_log_btn != null) {
      clear_log_btn!!.setOnClickListener {
        if (!NoDoubleClickUtils.isDoubleClick()){ 
          clear_log_btn()
        }
      }
    }
    // Called last so that init() sees every field bound and every click listener already attached.
    init()
  }

  /**
   * Whichever constructor is used sets at most one fragment reference, and that reference decides
   * how startForResult launches the activity.
   */
  class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
    private var fragment_: Fragment? = null

    private var fragmentSupport_: androidx.fragment.app.Fragment? = null

    constructor(context: Context) : super(context, AutoTestActivity_::class.java) {
    }

    constructor(fragment: Fragment) : super(fragment.activity, AutoTestActivity_::class.java) {
      fragment_ = fragment
    }

    constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, AutoTestActivity_::class.java) {
      fragmentSupport_ = fragment
    }

    /**
     * Checks run in order: support fragment, platform fragment, then an Activity context through
     * ActivityCompat. A context that is not an Activity gets a plain startActivity, so requestCode
     * goes unused and no result comes back.
     */
    override fun startForResult(requestCode: Int): PostActivityStarter {
      if (fragmentSupport_ != null) {
        fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
      } else if (fragment_ != null) {
        fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
      } else {
        if (context is Activity) {
          ActivityCompat.startActivityForResult((context as Activity), intent, requestCode, lastOptions)
        } else {
          context.startActivity(intent, lastOptions)
        }
      }
      return PostActivityStarter(context)
    }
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
}
