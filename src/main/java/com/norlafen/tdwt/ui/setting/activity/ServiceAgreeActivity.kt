package com.norlafen.tdwt.ui.setting.activity

import android.widget.TextView
import com.norlafen.tdwt.base.BaseActivity

/**
 * 服务协议: the agreement text is in the layout; the numbered section headings are set bold.
 */
open class ServiceAgreeActivity : BaseActivity() {

    lateinit var serviceAgree3: TextView

    lateinit var serviceAgree7: TextView

    lateinit var serviceAgree14: TextView

    lateinit var serviceAgree16: TextView

    lateinit var title: TextView

    override fun init() {
        title.text = "服务协议"
        for (heading in listOf(serviceAgree3, serviceAgree7, serviceAgree14, serviceAgree16)) {
            heading.paint.isFakeBoldText = true
        }
    }

    fun headLeft() {
        finish()
    }
}
