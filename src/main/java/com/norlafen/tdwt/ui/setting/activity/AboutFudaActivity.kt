/*
 * Sets the header title in init() and closes the screen from headLeft(). title must be assigned
 * before init() runs.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.widget.TextView
import com.norlafen.tdwt.base.BaseActivity

open class AboutFudaActivity : BaseActivity() {

    lateinit var title: TextView

    override fun init() {
        title.text = "关于我们"
    }

    fun headLeft() {
        finish()
    }
}
