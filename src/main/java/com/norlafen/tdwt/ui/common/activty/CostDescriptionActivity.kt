/*
 * Shows a static description screen whose title is set in init() and whose back control closes it.
 */
package com.norlafen.tdwt.ui.common.activty

import android.widget.TextView
import com.norlafen.tdwt.base.BaseActivity

open class CostDescriptionActivity : BaseActivity() {

    lateinit var title: TextView

    override fun init() {
        title.text = "资费说明"
    }

    fun headLeft() {
        finish()
    }
}
