/*
 * Extends AddressBookActivity with view binding, a bean map and intent building through the
 * AndroidAnnotations API. During onCreate it briefly installs its own OnViewChangedNotifier so
 * that init_ registers the activity as a listener on it, then restores the previous notifier. Each
 * later setContentView fires onViewChanged, which looks up the search field, list, index label and
 * side bar, attaches click and text listeners, and finally calls init(). IntentBuilder_ launches
 * the activity from a context or from either fragment type, and onActivityResult forwards request
 * code 5 to resultContact.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class AddressBookActivity_ : AddressBookActivity(), HasViews, OnViewChangedListener, BeanHolder {
  /**
   * Holds the listener that init_ registers; calling notifyViewChanged on it after setContentView
   * is what runs onViewChanged.
   */
  private val onViewChangedNotifier_ = OnViewChangedNotifier()
  private val beans_: MutableMap<Class<*>, Any?> = HashMap()
  override fun onCreate(savedInstanceState: Bundle?) {
    val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
    init_(savedInstanceState)
    super.onCreate(savedInstanceState)
    OnViewChangedNotifier.replaceNotifier(previousNotifier)
    // Runs after super.onCreate, so the base onCreate finishes before the views are bound; this
    // call triggers onViewChanged.
    setContentView(R.layout.activitiy_address_book)
  }

  override fun <T : View?> internalFindViewById(id: Int): T? {
        // Returns null when the id is not in the current layout; the cast to T is unchecked.
        return findViewById<View?>(id) as T?
    }

  private fun init_(savedInstanceState: Bundle?) {
    OnViewChangedNotifier.registerOnViewChangedListener(this)
  }

  /**
   * Each setContentView overload notifies only after super has set the layout, so onViewChanged
   * finds the new views.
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

  class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
    private var fragment_: android.app.Fragment? = null
    private var fragmentSupport_: androidx.fragment.app.Fragment? = null

    constructor(context: Context?) : super(context, AddressBookActivity_::class.java)

    /**
     * The !! throws on a null fragment before super receives its activity.
     */
    constructor(fragment: android.app.Fragment?) : super(
      fragment!!.activity,
      AddressBookActivity_::class.java
    ) {
      fragment_ = fragment
    }

    constructor(fragment: androidx.fragment.app.Fragment?) : super(
      fragment!!.activity,
      AddressBookActivity_::class.java
    ) {
      fragmentSupport_ = fragment
    }

    /**
     * Tries a support fragment first, then a platform fragment, then an Activity context; any
     * other context falls back to startActivity, where requestCode is dropped and no result comes
     * back.
     */
    override fun startForResult(requestCode: Int): PostActivityStarter {
      if (fragmentSupport_ != null) {
        fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
      } else if (fragment_ != null) {
        fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
      } else if (context is Activity) {
        ActivityCompat.startActivityForResult(
          context as Activity,
          intent,
          requestCode,
          lastOptions
        )
      } else {
        context.startActivity(intent, lastOptions)
      }
      return PostActivityStarter(context)
    }
  }

  /**
   * Returns null cast to T when nothing was put for clazz.
   */
  override fun <T> getBean(clazz: Class<T>): T {
    return beans_[clazz] as T
  }

  override fun <T> putBean(clazz: Class<T>, bean: T) {
    beans_[clazz] = bean
  }

  /**
   * Ids missing from the layout leave the matching fields null, and their listeners are not
   * attached.
   */
  override fun onViewChanged(hasViews: HasViews) {
    contactSearchEdit = hasViews.internalFindViewById(R.id.contact_search_edit)
    contactRecyclerview = hasViews.internalFindViewById(R.id.contact_recyclerview)
    contactIndexTv = hasViews.internalFindViewById(R.id.contact_index_tv)
    contactIndexSideBar = hasViews.internalFindViewById(R.id.contact_index_sideBar)
    val view = hasViews.internalFindViewById<View?>(R.id.addContactImg)
    val view_headLeft = hasViews.internalFindViewById<View?>(R.id.headLeft)
    if (view != null) {
      view.setOnClickListener(AddContactClickListener(this))
    }
    if (view_headLeft != null) {
      view_headLeft.setOnClickListener(HeadLeftClickListener(this))
    }
    // Same id as contactSearchEdit, looked up again as a TextView to attach the watcher.
    val searchView = hasViews.internalFindViewById<TextView?>(R.id.contact_search_edit)
    if (searchView != null) {
      searchView.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
          // Runs contactSearch after every edit to the field.
          this@AddressBookActivity_.contactSearch()
        }

        override fun beforeTextChanged(
          p0: CharSequence?,
          p1: Int,
          p2: Int,
          p3: Int
        ) {
        }

        override fun onTextChanged(
          p0: CharSequence?,
          p1: Int,
          p2: Int,
          p3: Int
        ) {
        }

      })
    }
    // init() runs last, once the fields and listeners above are set.
    init()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only request code 5 is forwarded; other codes reach only super.
    if (requestCode == 5) {
      resultContact(resultCode)
    }
  }

  companion object {
    /**
     * JvmStatic lets Java callers use AddressBookActivity_.intent(...) directly instead of going
     * through Companion.
     */
    @JvmStatic
    fun intent(context: Context?): IntentBuilder_ {
      return IntentBuilder_(context)
    }

    @JvmStatic
    fun intent(fragment: android.app.Fragment?): IntentBuilder_ {
      return IntentBuilder_(fragment)
    }

    @JvmStatic
    fun intent(fragment: androidx.fragment.app.Fragment?): IntentBuilder_ {
      return IntentBuilder_(fragment)
    }
  }
}
