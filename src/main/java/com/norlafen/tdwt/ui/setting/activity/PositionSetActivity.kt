/*
 * Shows the two stored preferences in the radio buttons when the screen opens, and writes a new
 * value whenever a button reports that it became checked.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.SendManager

/**
 * 位置设置: the positioning source ("position_mode": "phone_pos" or "bd_pos") and the coordinate
 * format ("latitude_and_longitude_format": 2 度分秒, 1 度), read by the map, message and status
 * screens.
 */
open class PositionSetActivity : BaseActivity() {

    lateinit var rnssSetRL: RelativeLayout

    lateinit var phonePosRB: RadioButton

    lateinit var bdPosRB: RadioButton

    lateinit var degreeMinutesSecondsRB: RadioButton

    lateinit var degreeFormatRB: RadioButton

    lateinit var bdRNssLL: LinearLayout

    lateinit var posSettingLL: LinearLayout

    lateinit var title: TextView

    override fun init() {
        title.text = "位置设置"
        // Any stored value other than bd_pos, including no value at all, selects phone
        // positioning.
        if ("bd_pos" == SharePreManager.getAttribute("position_mode")) {
            bdPosRB.isChecked = true
        } else {
            phonePosRB.isChecked = true
        }
        // Only 1 selects degrees; any other value, including an unset one, selects 度分秒.
        if (1 == SharePreManager.getAttributeInt("latitude_and_longitude_format")) {
            degreeFormatRB.isChecked = true
        } else {
            degreeMinutesSecondsRB.isChecked = true
        }
        //手机类型为1时只用手机定位
        if (SendManager.MOBILE_PHONE_TYPE == 1) {
            // Hides only the choice; the stored preferences keep whatever values they had.
            posSettingLL.visibility = View.GONE
        }
    }

    fun rnssSetRL() {
        startActivity(Intent(this, RnssFrequencyActivity_::class.java))
    }

    fun headLeft() {
        finish()
    }

    /**
     * Writes only on a true call, so the report from the button being unchecked leaves the stored
     * mode alone.
     */
    fun phonePosRB(isChecked: Boolean) {
        if (isChecked) {
            SharePreManager.addAttribute("position_mode", "phone_pos")
            // Hides the RNSS settings whenever phone positioning is chosen.
            bdRNssLL.visibility = View.GONE
        }
    }

    /**
     * The box's RNSS output settings only matter while the box gives the position.
     */
    fun bdPosRB(isChecked: Boolean) {
        if (isChecked) {
            SharePreManager.addAttribute("position_mode", "bd_pos")
            bdRNssLL.visibility = View.VISIBLE
        }
    }

    fun degreeMinutesSecondsRB(isChecked: Boolean) {
        if (isChecked) {
            // Stored as an int so that getAttributeInt in init reads it back.
            SharePreManager.addAttribute("latitude_and_longitude_format", 2)
        }
    }

    fun degreeFormatRB(isChecked: Boolean) {
        if (isChecked) {
            SharePreManager.addAttribute("latitude_and_longitude_format", 1)
        }
    }
}
