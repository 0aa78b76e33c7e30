/*
 * Shows the installed version and turns taps on the contact rows into a clipboard copy, a browser
 * launch or a prefilled dialer. The lateinit view fields must be bound before init() runs, or the
 * first access throws.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity

/**
 * 关于我们: version, logo and the contact rows. AboutActivity_ binds the views and calls the row
 * methods through the *ClickListener classes.
 */
open class AboutActivity : BaseActivity() {

    lateinit var aboutUsVersionTv: TextView

    lateinit var title: TextView

    lateinit var app_logo_img: ImageView

    override fun init() {
        title.text = "关于我们"
        // Reads versionName from the installed package, so 2.3.1 shows as V2.3.1; a null
        // versionName would show Vnull.
        aboutUsVersionTv.text = "V" + packageManager.getPackageInfo(packageName, 0).versionName
    }

    fun qq_layout() {
        copyText(getString(R.string.about_qq))
    }

    fun wechat_layout() {
        copyText(getString(R.string.about_wechat))
    }

    fun official_website_layout() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_website))))
    }

    fun phone_layout() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.about_phone))))
    }

    fun cooperate_layout() {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.about_cooperate))))
    }

    fun headLeft() {
        finish()
    }

    /**
     * Tap on the page background (BgLLClickListener): opens the auto send test.
     */
    fun bgLL() {
        startActivity(Intent(this, AutoTestActivity_::class.java))
    }

    /**
     * Copies as plain text with no label, then confirms with a toast that repeats the copied text.
     */
    private fun copyText(text: String) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text))
        toast("已复制：$text")
    }
}
