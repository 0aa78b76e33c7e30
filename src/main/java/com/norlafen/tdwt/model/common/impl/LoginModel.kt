/*
 * Sends login, account, password and device-binding requests through a Retrofit-created
 * LoginInterface and reports each result to a LoginViewModel. Every method builds its parameters,
 * often as a HashMap of form fields, subscribes on the IO scheduler and observes on the Android
 * main thread. Each request is handled by a NetObserver tied to the view model, whose overrides
 * post user data, device lists or marker strings to the view model's LiveData. The class keeps no
 * state besides the interface instance, so calls can be made in any order. Password login and
 * password update first send the value as given, then retry once with its MD5 hash on failure.
 */
package com.norlafen.tdwt.model.common.impl

import com.norlafen.tdwt.base.model.NetObserver
import com.norlafen.tdwt.model.common.bean.LoginInterface
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.util.MD5Utils
import com.norlafen.tdwt.util.RetrofitUtils
import com.norlafen.tdwt.viewmodel.common.LoginViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginModel {
    /**
     * Created once per LoginModel. If RetrofitUtils.retrofit is null this stays null, and every
     * method's safe-call chain then makes no request, so the view model gets neither data nor an
     * error.
     */
    private var loginInterface: LoginInterface? =
        RetrofitUtils.retrofit?.create(LoginInterface::class.java)

    fun pwdLogin(viewModel: LoginViewModel, account: String, password: String, isRepeat: Boolean) {
        val paramsMap = HashMap<String, String>()
        // With isRepeat true the password is sent exactly as passed; with false it goes through
        // MD5Utils.getMd5 first.
        val password2 = if (isRepeat) {
            password
        } else {
            MD5Utils.getMd5(password, true)
        }

        paramsMap["account"] = account
        paramsMap["password"] = password2
        loginInterface?.pwdLogin(paramsMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<UserVO>(viewModel) {
                override fun success(data: UserVO) {
                    viewModel.userVO.postValue(data)
                }

                override fun successMsg(data: String) {
                    // Posts a fixed success text on msg and ignores the server's string; the user
                    // itself arrives separately through success.
                    viewModel.msg.postValue("登录成功")
                }

                // Example: pwdLogin(vm, "a", "p", true) fails, so pwdLogin(vm, "a", "p", false)
                // sends the hash of "p". If that also fails, isRepeat is false and the error goes
                // to NetObserver's own fail, so there are at most two requests.
                override fun fail(code: Int, msg: String?) {
                    // Retry once, this time hashing the password before sending it
                    if (isRepeat) {
                        pwdLogin(
                            viewModel,
                            account,
                            password,
                            false
                        )
                    } else {
                        super.fail(code, msg)
                    }
                }
            })
    }

    /**
     * A successful response replaces viewModel.userVO just as the login methods do, so observers
     * of userVO cannot tell which request produced the value.
     */
    fun getUserInfo(viewModel: LoginViewModel, token: String) {
        loginInterface?.getUserInfo(token)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<UserVO>(viewModel) {
                override fun success(data: UserVO) {
                    viewModel.userVO.postValue(data)
                }

                // The server message is ignored, and because fail is not overridden, errors follow
                // NetObserver's default handling.
                override fun successMsg(data: String) {}
            })
    }

    fun setNickName(viewModel: LoginViewModel, token: String, nickName: String) {
        loginInterface?.setNickName(token, nickName)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<UserVO>(viewModel) {
                override fun success(data: UserVO) {
                    viewModel.userVO.postValue(data)
                }

                override fun successMsg(data: String) {}
            })
    }

    /**
     * Here the token travels as a form field, whereas getUserInfo and setNickName pass it as its
     * own argument to the interface.
     */
    fun tokenLogin(viewModel: LoginViewModel, token: String) {
        val paramsMap = HashMap<String, String>()

        paramsMap["token"] = token
        loginInterface?.tokenLogin(paramsMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<UserVO>(viewModel) {
                override fun success(data: UserVO) {
                    viewModel.userVO.postValue(data)
                }

                override fun successMsg(data: String) {}
            })
    }

    fun codeLogin(viewModel: LoginViewModel, code: String, phone: String) {
        val paramsMap = HashMap<String, String>()
        paramsMap["code"] = code
        paramsMap["phone"] = phone
        loginInterface?.codeLogin(paramsMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<UserVO>(viewModel) {
                override fun success(data: UserVO) {
                    viewModel.userVO.postValue(data)
                }

                override fun successMsg(data: String) {}
            })
    }

    /**
     * All four values go straight to the interface, with no map and no hashing.
     */
    fun wxLogin(
        viewModel: LoginViewModel,
        code: String,
        encryptedData: String,
        iv: String,
        phone: String
    ) {
        loginInterface?.wxLogin(code, encryptedData, iv, phone)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<UserVO>(viewModel) {
                override fun success(data: UserVO) {
                    viewModel.userVO.postValue(data)
                }

                override fun successMsg(data: String) {}
            })
    }

    fun pwdUpdate(
        viewModel: LoginViewModel,
        token: String,
        pwd: String,
        oldPwd: String,
        init: String,
        isRepeat: Boolean
    ) {
        val paramsMap = HashMap<String, String>()
        // The new password is hashed on both the first attempt and the retry; only the old
        // password follows the isRepeat rule.
        val newPwd = MD5Utils.getMd5(pwd, true)
        val oldMd5Pwd = if (isRepeat) {
            oldPwd
        } else {
            MD5Utils.getMd5(oldPwd, true)
        }
        paramsMap["password"] = newPwd
        paramsMap["init"] = init
        // The check uses the raw oldPwd, so an empty old password leaves oldPassword out of the
        // request whatever isRepeat is. The init field is always sent.
        if (oldPwd.isNotEmpty()) {
            paramsMap["oldPassword"] = oldMd5Pwd
        }
        loginInterface?.pwdUpdate(token, paramsMap)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<String>(viewModel) {
                override fun success(data: String) {
                    viewModel.msg.postValue(PWD_SUCCESS)
                }

                override fun fail(code: Int, msg: String?) {
                    // Retry once, this time hashing the old password before sending it
                    if (isRepeat) {
                        // On this branch oldMd5Pwd still equals the raw oldPwd, and the false flag
                        // hashes it once. Passing an already hashed value here would hash it
                        // twice.
                        pwdUpdate(viewModel, token, pwd, oldMd5Pwd, init, false)
                    } else {
                        super.fail(code, msg)
                    }
                }

                override fun successMsg(data: String) {}
            })
    }

    fun bindDevice(viewModel: LoginViewModel, token: String, account: String) {
        val map: HashMap<String, String> = HashMap<String, String>()
        // The account is sent under the key "addr".
        map["addr"] = account
        loginInterface?.bindDevice(token, map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<String>(viewModel) {
                override fun success(data: String) {
                    viewModel.msg.postValue(BIND_SUCCESS)
                }

                // Overrides fail without calling super, so a failed bind reaches the view model
                // only as BIND_FAIL on failureMessage, and the server's code and msg are dropped.
                override fun fail(code: Int, msg: String?) {
                    viewModel.failureMessage.postValue(BIND_FAIL)
                }

                override fun successMsg(data: String) {

                }
            })
    }

    /**
     * Identifies the device by the "sn" field instead of "addr". It posts the same BIND_SUCCESS
     * and BIND_FAIL markers as bindDevice, so observers cannot tell which bind path ran.
     */
    fun bindDeviceBySN(viewModel: LoginViewModel, token: String, sn: String) {
        val map: HashMap<String, String> = HashMap<String, String>()
        map["sn"] = sn
        loginInterface?.bindDeviceBySN(token, map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<String>(viewModel) {
                override fun success(data: String) {
                    viewModel.msg.postValue(BIND_SUCCESS)
                }

                override fun fail(code: Int, msg: String?) {
                    viewModel.failureMessage.postValue(BIND_FAIL)
                }

                override fun successMsg(data: String) {

                }
            })
    }

    fun unbindDevice(viewModel: LoginViewModel, token: String, account: String) {
        val map: HashMap<String, String> = HashMap<String, String>()
        map["addr"] = account
        loginInterface?.unbindDevice(token, map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<String>(viewModel) {
                override fun success(data: String) {
                    // Unlike the bind methods, posts the server's own string to msg rather than a
                    // marker constant. Failures keep NetObserver's default handling.
                    viewModel.msg.postValue(data)
                }

                override fun successMsg(data: String) {}
            })
    }

    fun bindDeviceList(viewModel: LoginViewModel, token: String) {
        loginInterface?.bindDeviceList(token)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<List<String>>(viewModel) {
                override fun success(data: List<String>) {
                    // The list replaces devicesList wholesale; an empty list from the server is
                    // posted as is.
                    viewModel.devicesList.postValue(data)
                }

                override fun successMsg(data: String) {}
            })
    }

    fun sendPhoneCode(viewModel: LoginViewModel, mode: String, phone: String) {
        loginInterface?.sendPhoneCode(mode, phone)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<String>(viewModel) {
                override fun success(data: String) {
                }

                // Success is signalled from successMsg, not success, so SMS_SUCCESS is posted only
                // when NetObserver calls the message callback. The success override does nothing.
                override fun successMsg(data: String) {
                    viewModel.msg.postValue(SMS_SUCCESS)
                }
            })
    }

    /**
     * Marker strings posted on msg or failureMessage. Because msg also carries free text, such as
     * the fixed login text and unbindDevice's server string, observers must compare against these
     * exact values to tell outcomes apart.
     */
    companion object {
        const val PWD_SUCCESS = "PWD_SUCCESS"
        const val SMS_SUCCESS = "SMS_SUCCESS"
        const val BIND_FAIL = "BIND_FAIL"
        const val BIND_SUCCESS = "BIND_SUCCESS"
    }
}
