/*
 * Runs the SMS verification-code login for the phone number passed in the "phone" extra. init
 * starts a 60-second countdown on the resend button, makes a completed code entry call codeLogin,
 * and subscribes to three LoginViewModel streams. On login success the user data and token are
 * stored through SharePreManager and the WebSocket service is started. If BeidouBoxParams reports
 * a normal box connection, the account is bound before the activity finishes with RESULT_OK;
 * otherwise it finishes at once. The view fields must be assigned before init runs, because init
 * reads them.
 */
package com.norlafen.tdwt.ui.common.activty

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cy.translucentparent.StatusNavUtils
import com.google.gson.Gson
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.MyCountDownTimer
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.base.view.VerifyCodeEditText
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.viewmodel.common.LoginViewModel

/**
 * 手机验证码登录
 * */
open class PhoneCodeLoginActivity : BaseActivity() {

    lateinit var verificCodeBtn: Button

    lateinit var verifyCode: VerifyCodeEditText

    lateinit var phoneTv: TextView

    /**
     * Set in init from the intent extra; if the extra is absent, toString() on null gives the text
     * "null", not an empty string.
     */
    private var phone: String = ""

    private lateinit var loginViewModel: LoginViewModel

    /**
     * Reassigned on every resend; onDestroy cancels only whichever instance is current.
     */
    lateinit var myCountDownTimer: MyCountDownTimer

    override fun init() {
        StatusNavUtils.setStatusBarColor(this,0)
        phone = intent.getStringExtra("phone").toString()
        setAndroidNativeLightStatusBar(true)

        phoneTv.text = "已发送验证码至 $phone"
        loginViewModel =
                ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                        LoginViewModel::class.java
                )
        loginViewModel?.let {
            it.init(this)
        }

        // 60000 ms in total with 1000 ms ticks, bound to the resend button; it starts right away
        // because phoneTv already tells the user a code was sent.
        myCountDownTimer = MyCountDownTimer(60000, 1000, verificCodeBtn, this)
        myCountDownTimer.start()
        initViewModel()

        // Only onInputCompleted does anything, so a full code submits by itself through the same
        // codeLogin path as the login button.
        verifyCode.setOnVerifyCodeChangedListener(object : VerifyCodeEditText.OnVerifyCodeChangedListener {
            override fun onVerCodeChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun onInputCompleted(s: CharSequence) {
                codeLogin()
            }

        })
    }

    override fun onDestroy() {
        // Guard needed because init may not have reached the timer assignment; reading an
        // unassigned lateinit would throw.
        if (::myCountDownTimer.isInitialized) {
            myCountDownTimer.cancel()
        }
        super.onDestroy()
    }

    /**
     * 获取验证码
     * */
    fun verificCodeBtn() {
        // The request is fired and the countdown restarted without waiting; the "SMS_SUCCESS"
        // result arrives later through the success() observer.
        loginViewModel.sendPhoneCode("SHORT_MSG", phone)
        myCountDownTimer = MyCountDownTimer(60000, 1000, verificCodeBtn, this)
        myCountDownTimer.start()
    }

    /**
     * 验证码登陆
     * */
    fun codeLogin() {
        val t = getTextStr(verifyCode)
        if (t == "") {
            toast("请输入验证码！")
            return
        }
        // Only exceptions thrown synchronously are caught here and printed; the login outcome
        // comes back through the observers in initViewModel.
        try {
            loginViewModel.codeLogin(t, phone)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViewModel() {
        // Stores the login flag, the whole UserVO as JSON, the token and the account, then sets
        // Constant.token_value to the account before the channel number is initialised.
        loginViewModel.loginSuccess().observe(this, Observer<UserVO> {
            SharePreManager.addAttribute(Constant.LoginFlag, "Y")
            SharePreManager.addAttribute(Constant.USER_INFO, Gson().toJson(it))
            SharePreManager.addAttribute(Constant.TOKEN, it.token)
            SharePreManager.addAttribute(Constant.ACCOUNT, it.account)
            Constant.token_value = it.account
            MainApp.getInstance().initChannelNumber()
            // The password screen is opened on top, but this observer keeps going and may still
            // finish this activity below.
            if (!it.initPwd) {
                val intent = Intent()
                intent.setClass(this, PwdSetActivity_::class.java)
                this.startActivity(intent)
            }

            //启动websocket服务
            MainApp.getInstance().startWebSocketService()

            // With a connected box, finishing waits for the bind result ("BIND_SUCCESS" or
            // "BIND_FAIL") in the observers below.
            if (BeidouBoxParams.isBoxConnectNormal) {
                loginViewModel.bindDevice(it.token, BeidouBoxParams.userCardNumber)
            } else {
                setResult(RESULT_OK)
                finish()
            }
        })

        loginViewModel.success().observe(this, Observer {
            if ("SMS_SUCCESS" == it) {
                toast("短信发送成功")
            } else if ("BIND_SUCCESS" == it) {
                setResult(RESULT_OK)
                finish()
            }
        })

        // "BIND_FAIL" still finishes with RESULT_OK, so the caller sees a completed login even
        // when binding fails; other non-empty messages are shown as toasts and empty ones are
        // ignored.
        loginViewModel.failure().observe(this, Observer {
            if ("BIND_FAIL" == it) {
                toast("账号绑定失败!")
                setResult(RESULT_OK)
                finish()
            } else if (it.isNotEmpty()) {
                toast(it)
            }
        })
    }

    /**
     * Logs the sender, body and time of every received SMS.
     * */
    class SMSReceiver : BroadcastReceiver() {

        /**
         * Acts only on the SMS_RECEIVED action; context is unused and each parsed message is
         * written to the error log.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == SMS_RECEIVED_ACTION) {
                val msgs = getMessagesFromIntent(intent)
                for (msg in msgs) {
                    Log.e(TAG, msg?.originatingAddress.toString() + " : " + msg?.displayOriginatingAddress + " : " + msg?.displayMessageBody + " : " + msg?.timestampMillis)
                }
            }
        }

        /**
         * Reads the "pdus" extra as an array, casts each element to a ByteArray and parses one
         * SmsMessage per PDU, so one long message can yield several entries; the casts throw if
         * the extra is missing or holds other types.
         */
        fun getMessagesFromIntent(intent: Intent): Array<SmsMessage?> {
            val messages: Array<SmsMessage?>
            val objs = intent.getSerializableExtra("pdus") as Array<Any>
            val pdus = arrayOfNulls<ByteArray>(objs.size)
            for (i in objs.indices) {
                pdus[i] = objs[i] as ByteArray
            }
            messages = arrayOfNulls(pdus.size)
            for (i in messages.indices) {
                messages[i] = SmsMessage.createFromPdu(pdus[i])
            }
            return messages
        }

        companion object {
            const val TAG = "ImiChatSMSReceiver"
            const val SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED"
        }
    }
}
