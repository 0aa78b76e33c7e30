/*
 * Plays a splash GIF and, when it ends, routes the user based on a stored privacy-consent flag.
 * The GIF's completion listener calls jumpToActivity, which reads the "protocol_privacy"
 * preference. If the flag is true, the main screen opens after a short delay. Otherwise
 * privacyPolicy shows a consent dialog: accepting saves the flag and opens the login screen, and
 * declining closes the activity.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.cy.translucentparent.StatusNavUtils
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.ui.common.dialog.CustomDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

open class SplashActivity2 : BaseActivity() {

    lateinit var gifImg:GifImageView
    override fun init() {
        //透明状态栏
        StatusNavUtils.setStatusNavBarColor(this, getColor(R.color.transparent),getColor(R.color.black))
        setAndroidNativeLightStatusBar(true)

        gifImg = findViewById(R.id.gifImg)
        (gifImg.drawable as GifDrawable).apply {
            // With a single loop, the completion callback marks the end of the splash and is what
            // triggers navigation.
            loopCount = 1
            addAnimationListener(object : AnimationListener {
                override fun onAnimationCompleted(loopNumber: Int) {
                    jumpToActivity()
                }

            })
        }
    }


    /**
     * 跳转到其他页面
     */
    fun jumpToActivity() {
        // 获取是否已同意隐私协议
        val isFirst = SharePreManager.getAttributeBoolean("protocol_privacy")!!
        // A true value means consent was already given, despite the variable name; false sends the
        // user to the consent dialog.
        if (!isFirst) {
            //首次进入APP，弹出隐私协议
            privacyPolicy()
        } else {
            //不是首次进入App
            Constant.setAPP_MODE(1)
            // 主界面
            GlobalScope.launch {
                // Navigation waits 200 ms inside a coroutine; finish removes the splash so
                // pressing back does not return to it.
                delay(200)
                val intent = Intent(this@SplashActivity2, Main2Activity_::class.java)
                startActivity(intent)
                finish()
            }
        }
    }



    /**
     * 用户协议
     */
    fun privacyPolicy() {
        CustomDialog(
            this,
            "个人信息保护指引",
            "感谢您使用示例应用!我们将依据《隐私政策》来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。\n" +
                    "    1，您可以通过查看《隐私政策》 来简便快捷地了解我们可能收集、使用的您的个人信息情况:\n" +
                    "    2、基于您的明示授权，我们可能调用您的重要设备权限。我们将在首次调用时逐项询问您是否允许使用该权限，您有权拒绝或取消授权: 具体权限获取情况详见隐私政策:\n" +
                    "    3、我们会采取业界先进的安全措施保护您的信息安全。",
            "同意协议",
            "不同意",
            3,
            object : CustomDialog.OnCloseListener {
                override fun onOk(dialog: Dialog, content: String, view: View) {
                    // Storing true here makes later launches skip the dialog and go straight to
                    // the main screen after the GIF.
                    SharePreManager.addAttribute("protocol_privacy", true)
                    Constant.setAPP_MODE(1)
                    GlobalScope.launch {
                        delay(1000)
                        val intent = Intent(this@SplashActivity2, LoginActivity_::class.java)
                        intent.putExtra("is_first_use", true)
                        startActivity(intent)
                        finish()
                    }
                    dialog?.dismiss()
                }

                override fun onCancel(dialog: Dialog, view: View) {
                    super.onCancel(dialog, view)
                    dialog?.dismiss()
                    // Declining closes the splash without saving consent, so the dialog appears
                    // again on the next launch.
                    finish()
                }
            }
        ).show()
    }
}
