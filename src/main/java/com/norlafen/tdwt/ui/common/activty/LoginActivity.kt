/*
 * Login screen offering SMS code, account and password, one-tap login with the saved token, and
 * login through a connected Beidou device when offline. The public handlers validate input and the
 * agreement checkbox, then hand the work to LoginViewModel or SendManager. The ViewModel reports
 * back through the three LiveData observed in initViewModel. A successful login stores the user in
 * SharePreManager and starts the websocket service. If the box is connected, it also binds the
 * card before loginDone finishes the screen.
 */
package com.norlafen.tdwt.ui.common.activty

import android.content.Intent
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.ui.setting.activity.PrivacyProtocolActivity_
import com.norlafen.tdwt.ui.setting.activity.ServiceAgreeActivity_
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.viewmodel.common.LoginViewModel

/**
 * 登录：验证码登录（PhoneCodeLoginActivity_）、账号密码登录、本机一键登录（上次登录的token）、
 * 无网络时连接北斗设备登录，或跳过。
 * From the first-run privacy agreement ("is_first_use") a login or skip opens Main2Activity_;
 * started from inside the app, a login returns RESULT_OK and a skip just closes.
 */
open class LoginActivity : BaseActivity() {

    /**
     * None of these views is assigned in this class; each must be set before init() or a handler
     * reads it, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var phoneEt: EditText
    lateinit var pwdEt: EditText
    lateinit var codeEt: EditText
    lateinit var accountPwdEt: EditText
    lateinit var accountET: EditText
    lateinit var setPwdLL: LinearLayout
    lateinit var netTipLL: LinearLayout
    lateinit var accountPwdLL: LinearLayout
    lateinit var phoneCodeLL: LinearLayout
    lateinit var keyLoginAreaLL: LinearLayout
    lateinit var onKeyLoginLL: LinearLayout
    lateinit var pwdLoginLL: LinearLayout
    lateinit var codeLoginLL: LinearLayout
    lateinit var connectLL: LinearLayout
    lateinit var currentNumberTv: TextView
    lateinit var bdcCardNumTv: TextView
    lateinit var sigTv: TextView
    lateinit var sigTip: TextView
    lateinit var connectTv: TextView
    lateinit var loginTitle: TextView
    lateinit var andTv: TextView
    lateinit var privacy_protocol_tv: TextView
    lateinit var pwdHideImg: ImageView
    lateinit var connectBoxImg: ImageView
    lateinit var signalIcon: ImageView
    lateinit var isReadCB: CheckBox
    lateinit var skip: Button

    private lateinit var loginViewModel: LoginViewModel
    private var isFirstUse = false
    private var pwdShown = false

    override fun init() {
        // A missing extra counts as false, so neither skip nor loginDone opens Main2Activity_.
        isFirstUse = intent.getBooleanExtra("is_first_use", false)
        // Scoped to this activity's ViewModelStore, so a recreated activity gets the same
        // LoginViewModel, and init(this) runs on it each time init() does.
        loginViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(LoginViewModel::class.java)
        loginViewModel.init(this)
        // Observers use this activity as lifecycle owner, so results arrive only while it is
        // started, and the observers go away on destroy.
        initViewModel()

        // 上次登录过的账号可一键登录
        val account = SharePreManager.getAttribute(Constant.ACCOUNT)
        // Both values must be non-empty; a saved account with an empty token still hides the
        // one-tap area.
        if (!account.isNullOrEmpty() && !SharePreManager.getAttribute(Constant.TOKEN).isNullOrEmpty()) {
            currentNumberTv.text = account
            keyLoginAreaLL.visibility = View.VISIBLE
        } else {
            keyLoginAreaLL.visibility = View.GONE
        }
        codeLoginLL()
        netTipLL.visibility = if (AppUtil.isHaveNetwork()) View.GONE else View.VISIBLE
        refreshBox()
    }

    override fun onResume() {
        super.onResume()
        // onResume can run before connectTv is assigned, and the check skips refreshBox then.
        // Otherwise the box status is refreshed on every return, such as from the wireless
        // settings page.
        if (::connectTv.isInitialized) refreshBox()
    }

    /** 北斗设备连接状态 */
    private fun refreshBox() {
        connectTv.text = if (BeidouBoxParams.isBoxConnectNormal) "北斗设备已连接" else "连接北斗设备"
        bdcCardNumTv.text = BeidouBoxParams.userCardNumber
        sigTv.text = BeidouBoxParams.getBdSignal().toString()
    }

    private fun isRead(): Boolean {
        if (!isReadCB.isChecked) {
            toast("请先阅读并同意《服务协议》和《隐私政策》")
        }
        return isReadCB.isChecked
    }

    /** 获取验证码，成功后到验证码页登录 */
    fun sendPhoneBtn() {
        val phone = getTextStr(phoneEt)
        // Only the length is tested: 10 characters are rejected, while any 11 characters pass.
        if (phone.length != 11) {
            toast("请输入正确的手机号!")
            return
        }
        // The number is validated before the agreement, so a bad number gets only the number
        // toast.
        if (!isRead()) return
        // On success the ViewModel posts "SMS_SUCCESS", and the observer in initViewModel then
        // opens the code page.
        loginViewModel.sendPhoneCode("SHORT_MSG", phone)
    }

    /** 账号密码登录 */
    fun accountLogin() {
        if (!isRead()) return
        loginViewModel.pwdLogin(getTextStr(accountET), getTextStr(accountPwdEt))
    }

    /** 无网络时通过北斗设备登录 */
    fun localLoginBtn() {
        // Checks run in the order box, fields, agreement; the first failure toasts and returns.
        if (!BeidouBoxParams.isBoxConnectNormal) {
            toast("请先连接北斗设备!")
            return
        }
        val phone = getTextStr(phoneEt)
        val pwd = getTextStr(pwdEt)
        if (phone == "" || pwd == "") {
            toast("请输入手机号和密码!")
            return
        }
        if (!isRead()) return
        // The request goes out through the device, and nothing in this class handles its reply.
        SendManager.bdLogin(phone, pwd)
    }

    fun pwdHideImg() {
        pwdShown = !pwdShown
        accountPwdEt.transformationMethod = if (pwdShown) HideReturnsTransformationMethod.getInstance()
        else PasswordTransformationMethod.getInstance()
        // Swapping the transformation method moves the cursor, so it is put back at the end of the
        // text.
        accountPwdEt.setSelection(accountPwdEt.text.length)
    }

    /** 本机一键登录：用上次登录保存的token登录 */
    fun onKeyLoginLL() {
        if (!isRead()) return
        val token = SharePreManager.getAttribute(Constant.TOKEN)
        if (token.isNullOrEmpty()) {
            toast("请使用验证码登录")
            return
        }
        loginViewModel.tokenLogin(token)
    }

    /**
     * pwdLoginLL and codeLoginLL mirror each other: each hides its own switch link, shows the
     * other and hides setPwdLL, which leaves Beidou mode.
     */
    fun pwdLoginLL() {
        loginTitle.text = "密码登录"
        accountPwdLL.visibility = View.VISIBLE
        phoneCodeLL.visibility = View.GONE
        setPwdLL.visibility = View.GONE
        pwdLoginLL.visibility = View.GONE
        codeLoginLL.visibility = View.VISIBLE
    }

    fun codeLoginLL() {
        loginTitle.text = "验证码登录"
        phoneCodeLL.visibility = View.VISIBLE
        accountPwdLL.visibility = View.GONE
        setPwdLL.visibility = View.GONE
        codeLoginLL.visibility = View.GONE
        pwdLoginLL.visibility = View.VISIBLE
    }

    fun privacyProtocolTv() {
        startActivity(Intent(this, PrivacyProtocolActivity_::class.java))
    }

    fun serverTv() {
        startActivity(Intent(this, ServiceAgreeActivity_::class.java))
    }

    /** 无网络提示：改用北斗设备登录 */
    fun netTipLL() {
        // If the network has come back since init(), the tap only hides the tip.
        if (AppUtil.isHaveNetwork()) {
            netTipLL.visibility = View.GONE
            return
        }
        loginTitle.text = "北斗登录"
        setPwdLL.visibility = View.VISIBLE
        phoneCodeLL.visibility = View.VISIBLE
        accountPwdLL.visibility = View.GONE
        // Without a connected box, the system wireless settings open, and onResume refreshes the
        // status on return.
        if (!BeidouBoxParams.isBoxConnectNormal) startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    fun connectBoxLayout() {
        SendManager.bdSend?.open(this)
    }

    fun skip() {
        // Unlike loginDone, skip never sets RESULT_OK, so a caller waiting for a result gets
        // RESULT_CANCELED.
        if (isFirstUse) {
            startActivity(Intent(this, Main2Activity_::class.java))
        }
        finish()
    }

    fun codeLoginResult(resultCode: Int) {
        if (resultCode == RESULT_OK) loginDone()
    }

    fun resultContact(resultCode: Int) {
        codeLoginResult(resultCode)
    }

    private fun loginDone() {
        if (isFirstUse) {
            startActivity(Intent(this, Main2Activity_::class.java))
        } else {
            setResult(RESULT_OK)
        }
        finish()
    }

    private fun initViewModel() {
        loginViewModel.loginSuccess().observe(this, Observer<UserVO> {
            SharePreManager.addAttribute(Constant.LoginFlag, "Y")
            SharePreManager.addAttribute(Constant.USER_INFO, Gson().toJson(it))
            SharePreManager.addAttribute(Constant.TOKEN, it.token)
            SharePreManager.addAttribute(Constant.ACCOUNT, it.account)
            Constant.token_value = it.account
            MainApp.getInstance().initChannelNumber()
            //启动websocket服务
            MainApp.getInstance().startWebSocketService()
            // With a connected box, finishing waits for bindDevice: "BIND_SUCCESS" and "BIND_FAIL"
            // both end in loginDone.
            if (BeidouBoxParams.isBoxConnectNormal) {
                loginViewModel.bindDevice(it.token, BeidouBoxParams.userCardNumber)
            } else {
                loginDone()
            }
        })

        loginViewModel.success().observe(this, Observer {
            if ("SMS_SUCCESS" == it) {
                toast("短信发送成功")
                // Request code 12; the phone number is read from phoneEt again when the message
                // arrives, not when the code was requested.
                PhoneCodeLoginActivity_.intent(this).extra("phone", getTextStr(phoneEt)).startForResult(12)
            } else if ("BIND_SUCCESS" == it) {
                loginDone()
            }
        })

        loginViewModel.failure().observe(this, Observer {
            if ("BIND_FAIL" == it) {
                toast("账号绑定失败!")
                loginDone()
            } else if (it.isNotEmpty()) {
                toast(it)
            }
        })
    }
}
