/*
 * Forwards clicks to the activity's addContactImg, skipping any click that
 * NoDoubleClickUtils.isDoubleClick reports as a double click.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import com.norlafen.tdwt.util.NoDoubleClickUtils

class AddContactClickListener(private val activity: AddressBookActivity_) : View.OnClickListener {
  override fun onClick(view: View?) {
    if (!NoDoubleClickUtils.isDoubleClick()) {
      activity.addContactImg()
    }
  }
}
