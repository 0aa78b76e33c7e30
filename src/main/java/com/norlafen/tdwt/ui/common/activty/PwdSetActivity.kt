/*
 * Drives a screen for setting or changing a password. `init` reads the mode from the launch
 * intent, shows the old-password field only when changing, and subscribes to the view model before
 * anything can be sent. `okBtn` checks the fields in a fixed order and, when a stored token
 * exists, hands the passwords to `pwdUpdate`. The success observer closes the screen on
 * "PWD_SUCCESS", and the failure observer toasts non-empty messages; `jumpBtn` simply closes the
 * screen.
 */
package com.norlafen.tdwt.ui.common.activty

import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.cy.translucentparent.StatusNavUtils
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.viewmodel.common.LoginViewModel

/**
 * 密码设置
 */
open class PwdSetActivity : BaseActivity() {
    //新密码
    lateinit var initialPwdEt: EditText
    //重复密码
    lateinit var pwdEt: EditText
    //旧密码
    lateinit var oldPwd: EditText
    //跳过
    lateinit var jumpBtn: Button

    private lateinit var loginViewModel: LoginViewModel
    /**
     * False means first-time setting. The flag also picks the "true"/"false" value sent as the
     * last argument of `pwdUpdate`.
     */
    private var isChangePwd: Boolean = false

    /**
     * Runs only after the view fields are assigned, because `PwdSetActivity_` calls it from
     * `onViewChanged`. Reading `oldPwd` before then would throw for an uninitialized lateinit.
     */
    override fun init() {
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT)
        setAndroidNativeLightStatusBar(true)
        isChangePwd = intent.getBooleanExtra("isChangePwd", false)
        oldPwd.visibility = if (!isChangePwd) View.GONE else View.VISIBLE

        // `NewInstanceFactory` builds `LoginViewModel` through its no-argument constructor, and
        // the instance is scoped to this activity.
        loginViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(LoginViewModel::class.java)
        loginViewModel.init(this)

        // Observers are registered here, before any click can reach `okBtn`, so no result from
        // `pwdUpdate` is missed.
        initViewModel()

        // Returns true only when the editor action carries an Enter key event, which consumes it.
        // Actions with no key event return false and keep their default handling.
        initialPwdEt.setOnEditorActionListener { textView, keyCode, keyEvent ->
            keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER
        }
        pwdEt.setOnEditorActionListener { textView, keyCode, keyEvent ->
            keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER
        }
    }

    /**
     * Stops at the first failed check and shows a toast. For example, "abc12" fails the length
     * check, while "abc123" passes it.
     */
    fun okBtn() {
        val oldPwd = getTextStr(this.oldPwd)
        // The old password is required only in change mode.
        if (isChangePwd && oldPwd == ""){
            toast("请输入原密码!")
            return
        }

        val pwd = getTextStr(this.initialPwdEt)
        if (pwd == ""){
            toast("请输入密码!")
            return
        }
        if (pwd.length<6){
            toast("请输入6位以上的密码!")
            return
        }


        val checkPwd = getTextStr(this.pwdEt)
        if (checkPwd == ""){
            toast("请再次输入密码!")
            return
        }

        if (pwd!=checkPwd){
            toast("密码不一致!")
            return
        }

        val tokenStr = SharePreManager.getAttribute(Constant.TOKEN)
        Log.e("token:", if (tokenStr != null) "***" else "null")
        // Without a stored token, no request is made and no message is shown.
        tokenStr?.let {
            loginViewModel.pwdUpdate(it, checkPwd,oldPwd, if (isChangePwd) "false" else "true")
        }
    }

    fun jumpBtn() {
        finish()
    }

    /**
     * 监听ViewModel结果
     */
    private fun initViewModel() {
        // Any success value other than "PWD_SUCCESS" is ignored.
        loginViewModel.success().observe(this, Observer<String> {
            when(it){
                "PWD_SUCCESS" ->{
                    toast("密码设置成功")
                    finish()
                }
            }
        })
        loginViewModel.failure().observe(this, Observer<String> { message ->
            if (message != "") toast(message)
        })
    }


}
