package com.norlafen.tdwt.ui.setting.activity

import android.webkit.WebView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity

/**
 * 隐私政策 (web): shows the policy page, kept with the app, in a WebView.
 */
open class ServiceAgreeWebActivity : BaseActivity() {

    lateinit var content: WebView

    override fun init() {
        content.loadDataWithBaseURL(null, getString(R.string.service_agree_web_html), "text/html", "utf-8", null)
    }
}
