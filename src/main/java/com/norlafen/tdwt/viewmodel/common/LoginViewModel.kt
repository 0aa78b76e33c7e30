/*
 * Handles login, account and device-binding requests for the UI, forwarding each one to a
 * LoginModel created in init and passing itself along. Calls made before init do nothing, because
 * the model reference is nullable and reached only through safe calls. Apart from password login,
 * inputs are not checked here. Each method only picks whether the loading dialog shows and then
 * delegates.
 */
package com.norlafen.tdwt.viewmodel.common

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.norlafen.tdwt.model.common.impl.LoginModel
import com.norlafen.tdwt.ui.common.vo.gson.UserVO

class LoginViewModel : CommonViewModel() {
    var userVO:MutableLiveData<UserVO> = MutableLiveData<UserVO> ()
    var msg:MutableLiveData<String> = MutableLiveData()
    var devicesList:MutableLiveData<List<String>> = MutableLiveData()
    private var loginModel: LoginModel? = null
    fun loginSuccess(): MutableLiveData<UserVO> {
        return userVO
    }

    fun success(): MutableLiveData<String> {
        return msg
    }

    fun getDevicesListSuccess():MutableLiveData<List<String>>{
        return  devicesList
    }


    override fun init(context: Context) {
        super.init(context)
        loginModel = LoginModel()
    }

    /**
     * 密码登录
     *
     * @param user
     * @param password
     */
    fun pwdLogin(user: String, password: String) {
        // Emptiness is tested by exact equality, so whitespace-only input passes. postValue lets
        // the failure be reported from any thread, and returning early skips both the dialog and
        // the request.
        if(user==""){
            failureMessage.postValue("请输入账号!")
            return
        }
        if(password==""){
            failureMessage.postValue("请输入密码!")
            return
        }
        setIsShowDialog(true)
        loginModel?.pwdLogin(this,user,password,true)
    }

    /**
     * 验证码登录
     *
     * @param code
     * @param phone
     */
    fun codeLogin(code: String,phone:String) {
        // Unlike pwdLogin, no empty checks are made here, so an empty code or phone is forwarded
        // unchanged.
        setIsShowDialog(true)
        loginModel?.codeLogin(this,code,phone)
    }

    /**
     * token登录
     *
     * @param token
     */
    fun tokenLogin(token: String) {
        setIsShowDialog(true)
        loginModel?.tokenLogin(this,token)
    }


    /**
     * 微信登录
     *
     * @param code
     * @param encryptedData
     * @param iv
     * @param phone
     */
    fun wxLogin(code: String, encryptedData: String, iv: String, phone: String) {
        setIsShowDialog(true)
        loginModel?.wxLogin(this,code,encryptedData,iv,phone)
    }


    /**
     * 设备绑定
     *
     * @param token
     * @param account
     */
    fun bindDevice(token: String, account: String) {
        // No token is stored in this class; every token-using call takes it from the caller.
        // Binding, device-list, user-info and nickname calls run without the dialog, while
        // unbinding shows it.
        setIsShowDialog(false)
        loginModel?.bindDevice(this,token,account)
    }

    fun bindDeviceBySN(token: String, account: String) {
        setIsShowDialog(false)
        loginModel?.bindDeviceBySN(this,token,account)
    }

    /**
     * 设备解绑
     *
     * @param token
     * @param account
     */
    fun unbindDevice(token: String, account: String) {
        setIsShowDialog(true)
        loginModel?.unbindDevice(this,token,account)
    }

    fun getDevicesList(token: String){
        setIsShowDialog(false)
        loginModel?.bindDeviceList(this,token)
    }

    fun sendPhoneCode(mode: String, phone: String){
        setIsShowDialog(true)
        loginModel?.sendPhoneCode(this,mode,phone)
    }


    /**
     * init is a separate string, forwarded unchanged together with both passwords, the token and a
     * fixed true.
     */
    fun pwdUpdate(token: String, pwd: String,
                  oldPwd: String,init:String) {
        setIsShowDialog(true)
        loginModel?.pwdUpdate(this,token,pwd,oldPwd,init,true)

    }

    fun getUserInfo(token: String) {
        setIsShowDialog(false)
        loginModel?.getUserInfo(this,token)
    }

    fun setNickName(token: String,nickName: String){
        setIsShowDialog(false)
        loginModel?.setNickName(this,token,nickName)
    }

}
