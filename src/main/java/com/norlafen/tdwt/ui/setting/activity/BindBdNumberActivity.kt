/*
 * Lets the user bind a device by its number, either typed in or read from a scanned QR code, and
 * shows the server's answer as toasts. init creates a LoginViewModel, observes its success and
 * failure messages, and then reads the saved token. A scan starts in initScan and its result comes
 * back through resultContact, which fills bdNumET. bindBtn checks the field with isCheck and
 * passes the token and number to bindDeviceBySN. The view fields are lateinit, so they must be
 * assigned before init or any button handler runs.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.integration.android.IntentIntegrator
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.viewmodel.common.LoginViewModel

open class BindBdNumberActivity : BaseActivity() {

    companion object {
        /**
         * Request code for the scan activity; onActivityResult in the subclass sends results with
         * this code to resultContact.
         */
        const val SC_RESULT_CODE = 20
    }

    private lateinit var loginViewModel: LoginViewModel

    lateinit var title: TextView

    lateinit var bdNumET: EditText

    lateinit var snEt: EditText

    /**
     * Read once in init and reused for every bind request made from this screen.
     */
    lateinit var token: String

    override fun init() {
        title.text = "绑定设备"

        // NewInstanceFactory builds LoginViewModel through its no-arg constructor; initViewModel
        // below reads loginViewModel, so this assignment has to come first.
        loginViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModel::class.java)
        loginViewModel.init(this)

        initViewModel()


        token = SharePreManager.getAttribute(Constant.TOKEN).toString()
    }

    private fun initViewModel() {
        // Success messages: "BIND_SUCCESS" returns RESULT_OK to the caller and closes the screen,
        // an empty string is ignored, and any other text is shown as it is.
        loginViewModel.success().observe(this, Observer<String> { data: String ->
            when (data) {
                "BIND_SUCCESS" -> {
                    toast("绑定成功")
                    setResult(RESULT_OK)
                    finish()
                }
                "" -> {
                }
                else -> {
                    toast(data)
                }
            }
        })
        // Failure messages: "BIND_FAIL" maps to a fixed toast, other non-empty text is shown, and
        // empty text is dropped.
        loginViewModel.failure().observe(this, Observer<String> { message: String ->
            when (message) {
                "BIND_FAIL" ->
                    //绑定失败
                    toast("账号绑定失败!")
                else -> {
                    if (message != "") {
                        toast(message)
                    }
                    //其他失败信息
                }
            }
        })
    }

    /**
     * 扫描二维码
     */
    fun scanningBtn() {
        initScan(this, SC_RESULT_CODE)
    }


    /**
     * Accepts numbers that are at least 6 characters long and whose last character parses as an
     * Int. For example, "123456" passes; "12345" fails the length test with its own toast;
     * "12345A" throws in toInt and lands in the catch, which shows the sn toast and returns false.
     */
    fun isCheck(bdNum: String): Boolean {
        return try {
            val cardNumLength = bdNum.length

            if (cardNumLength < 6) {
                toast("当前卡号有误")
                return false
            }

            //末位须为数字
            val mathLength = bdNum.substring((cardNumLength - 1), cardNumLength).toInt() * 3
            mathLength.toString().length

            true
        } catch (e: Exception) {
            toast("当前sn码有误！")
            e.printStackTrace()
            false
        }
    }

    /**
     * 生成sn code
     */
    fun GenerateSnCode(bdNum: String): String {
        val builder = StringBuilder()
        //由个位求3的积
        val sumMathL =
            bdNum.substring((bdNum.length - 1)).toInt() * 3
        //判断前一位补多少位随机数
        val startNum: Int = if (sumMathL > 9) {
            (1000..9999).random()
        } else {
            (10000..99999).random()
        }
        //随机后5位
        val endMan: Int = (10000..99999).random()

        builder.append(startNum)
            .append(sumMathL).append(endMan)
        return builder.toString()
    }

    /**
     * 扫描二维码返回结果
     */
    fun resultContact(resultCode: Int, data: Intent?) {
        // When the scan yields no contents, the method does nothing.
        val res = IntentIntegrator.parseActivityResult(resultCode, data)
        val bdNum: String
        val contents = res.contents
        if (contents != null) {
            LogUtils.d(BindBdNumberActivity::class.java.simpleName, "resultContact: $contents")
            if (!contents.contains("scanAddr=")) {
                toast("当前码有误！")
                return
            }

            // The number is the text after the last "scanAddr=" (9 characters), cut at the next
            // "&" if there is one; e.g. "x?scanAddr=123456&sn=9" gives "123456". Without "&", the
            // whole remainder is taken.
            bdNum = if (contents.contains("&")) {
                val split = contents.split("&")
                val bd = contents.substring(contents.lastIndexOf("scanAddr=") + 9).substringBefore("&")
                val sn = split[1]
                bd
            } else {
                val bd = contents.substring(contents.lastIndexOf("scanAddr=") + 9)
                //此处生成sn code
                if (bd.lastOrNull()?.isDigit() == true) GenerateSnCode(bd)
                bd
            }
            // Only a number that passes isCheck is written to the field; otherwise isCheck has
            // already shown a toast.
            if (isCheck(bdNum)) {
                bdNumET.setText(bdNum)
            }
        }
    }


    fun headLeft() {
        finish()
    }


    /**
     * 初始化扫码界面
     */
    fun initScan(activity: Activity?, resCode: Int) {
        // Opens the scanner with CaptureActivity_ as the capture screen and resCode as the request
        // code, so the result returns through the hosting activity's onActivityResult. It uses
        // camera 0, turns the beep off and keeps the barcode image.
        val intentIntegrator = IntentIntegrator(activity)
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
        intentIntegrator.setCaptureActivity(CaptureActivity_::class.java)
        intentIntegrator.setRequestCode(resCode)
        intentIntegrator.setPrompt("请对准二维码") //设置提示语
        intentIntegrator.setCameraId(0) //选择摄像头,可使用前置或者后置
        intentIntegrator.setBeepEnabled(false) //是否启用扫码成功的“哔哔”声
        intentIntegrator.setBarcodeImageEnabled(true)
        intentIntegrator.initiateScan()
    }

    /**
     * An empty field stops here with a prompt, and a non-empty one must still pass isCheck before
     * the request is sent with the stored token. The outcome arrives through the observers set up
     * in initViewModel.
     */
    fun bindBtn() {
        val bdNumStr = getTextStr(bdNumET)
        if (bdNumStr == "") {
            toast("请输入设备SN吗")
            return
        }
        if (isCheck(bdNumStr)) {
            loginViewModel.bindDeviceBySN(token, bdNumStr)
        }
    }


}
