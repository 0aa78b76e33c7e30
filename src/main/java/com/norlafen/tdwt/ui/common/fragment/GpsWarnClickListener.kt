package com.norlafen.tdwt.ui.common.fragment

import android.content.Intent
import android.provider.Settings
import android.view.View

/**
 * The GPS-off warning's button: opens the location settings (MapFragment_ turns result 22 into
 * openGps) and hides the warning.
 */
class GpsWarnClickListener(private val fragment: MapFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 22)
        fragment.hideWarnDialog()
    }
}
