/*
 * Declares the Retrofit endpoints for app user accounts: login by verification code, password,
 * token or WeChat mini-program data, sending the code, changing nickname and password, reading
 * user info, and binding, listing and unbinding devices. The login, WeChat login and code calls
 * take no Authorization header; every other call requires the token passed in. Each returns an
 * RxJava Observable of a Bean wrapper, and the HashMap bodies leave it to the caller to supply the
 * field names the server reads.
 */
package com.norlafen.tdwt.model.common.bean

import com.norlafen.tdwt.ui.common.vo.gson.Bean
import com.norlafen.tdwt.ui.common.vo.gson.UserVO

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface LoginInterface {

    /**
     * 验证码登录
     */
    @POST("/api/monitor/app-users/login/code")
    fun codeLogin(
        @Body hashMap: HashMap<String, String>
    ): Observable<Bean<UserVO>>

    /**
     * 密码登录
     */
    @POST("/api/monitor/app-users/login/pwd")
    fun pwdLogin(
        @Body hashMap: HashMap<String, String>
    ): Observable<Bean<UserVO>>

    /**
     * tokenLogin
     */
    @POST("/api/monitor/app-users/login/token")
    fun tokenLogin(
        @Body hashMap: HashMap<String, String>
    ): Observable<Bean<UserVO>>

    /**
     * 发送验证码
     */
    @POST("/api/monitor/ver-codes/login")
    fun sendPhoneCode(
        @Query("mode") mode: String,
        @Query("to") phone: String
    ): Observable<Bean<String>>

    /**
     * 保存修改昵称和头像
     */
    @POST("/api/monitor/app-users/avatar-nickname")
    fun setNickName(
        @Header("Authorization") token: String,
        @Query("nickname") nickname: String
    ): Observable<Bean<UserVO>>


    /**
     * 用户密码修改
     */
    @PUT("/api/monitor/app-users/pwd")
    fun pwdUpdate(
        @Header("Authorization") token: String,
        @Body hashMap: HashMap<String, String>
    ): Observable<Bean<String>>


    /**
     * 绑定设备
     */
    @POST("/api/monitor/app-users/app/bind/addr")
    fun bindDevice(
        @Header("Authorization") token: String,
        @Body hashMap: HashMap<String, String>
    ): Observable<Bean<String>>

    /**
     * 绑定设备列表
     */
    @GET("/api/monitor/app-users/app/terminals")
    fun bindDeviceList(@Header("Authorization") token: String): Observable<Bean<List<String>>>


    /**
     * 获取用户信息
     */
    @GET("/api/monitor/app-users/info")
    fun getUserInfo(@Header("Authorization") token: String): Observable<Bean<UserVO>>

    /**
     * 微信登录
     */
    @POST("/api/monitor/app-users/login/wx-applet")
    fun wxLogin(
        @Query("code") code: String,
        @Query("encryptedData") encryptedData: String,
        @Query("iv") iv: String,
        @Query("phone") phone: String
    ): Observable<Bean<UserVO>>

    /**
     * 解绑设备
     */
    @POST("/api/monitor/app-users/unbind/addr")
    fun unbindDevice(
        @Header("Authorization") token: String,
        @Body hashMap: HashMap<String, String>
    ): Observable<Bean<String>>


    /**
     * Same shape as bindDevice but posted to the bind/sn path; the map's contents are for the
     * caller to fill.
     */
    @POST("/api/monitor/app-users/app/bind/sn")
    fun bindDeviceBySN(
        @Header("Authorization") token: String,
        @Body hashMap: HashMap<String, String>
    ): Observable<Bean<String>>
}
