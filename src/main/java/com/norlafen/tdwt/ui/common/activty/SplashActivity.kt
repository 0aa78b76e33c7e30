/*
 * Posts a one-second delayed task from init on the main looper, which opens one of two screens and
 * then finishes this activity.
 */
package com.norlafen.tdwt.ui.common.activty

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.norlafen.tdwt.base.BaseActivity

/**
 * 启动页（旧）：显示 activity_splash 片刻后，已登录进入主界面，否则进入登录页。
 */
open class SplashActivity : BaseActivity() {

    override fun init() {
        Handler(Looper.getMainLooper()).postDelayed({
            // isLogin() is checked when the delay ends, not when init runs.
            startActivity(Intent(this, if (isLogin()) Main2Activity_::class.java else LoginActivity_::class.java))
            finish()
        }, 1000)
    }
}
