/*
 * Forwards a tap on a location message to the adapter's item listener as a map click, once the
 * double-click check passes.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import android.widget.TextView
import com.norlafen.tdwt.util.NoDoubleClickUtils

class SetLngClickListener(private val latitude: String,
                               private val longitude: String,
                               private val adapter: MsgAdapter,
                               private val lat: String?,
                               private val textView: TextView?) : View.OnClickListener {

    override fun onClick(it: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // Argument order is longitude then latitude, the reverse of the order the constructor
            // takes them in.
            adapter.onItemClickListener.onItemMapClickListener(it!!, longitude, latitude)
        }
    }
}
