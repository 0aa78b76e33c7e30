/*
 * Redirect screen: init() opens Main2Activity_ and finishes at once, so this activity never stays
 * on the back stack.
 */
package com.norlafen.tdwt.ui.common.activty

import android.content.Intent
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.view.BottomBar

/**
 * 旧主界面（底部 BottomBar）：已由 Main2Activity 取代，打开时转到 Main2Activity_。
 */
open class MainActivity : BaseActivity() {

    lateinit var bottomBar: BottomBar

    override fun init() {
        startActivity(Intent(this, Main2Activity_::class.java))
        finish()
    }
}
