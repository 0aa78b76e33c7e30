/*
 * Base view model holding a shared failure-message stream, plus a flag and tip that decide whether
 * start shows the app-wide loading indicator. Subclasses set the flag before each request.
 */
package com.norlafen.tdwt.viewmodel.common

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norlafen.tdwt.MainApp

open class CommonViewModel:ViewModel() {
    private var mContext: Context? = null
    var failureMessage=MutableLiveData<String>()
    private var isShowDialog:Boolean=false
    private var tips:String="加载中"//加载中提示语
    open fun init(context: Context){
        mContext = context
        failureMessage.value=""
    }
    fun failure():MutableLiveData<String>{
        return failureMessage
    }
    fun start(){
        if(isShowDialog){
            MainApp.getInstance().showLoading(tips)
        }
    }

    /**
     * Hides unconditionally, even when start showed nothing.
     */
    fun end(){
        MainApp.getInstance().hideLoading()
    }
    //是否显示动画

    fun setIsShowDialog(isShowDialog:Boolean){
        this.isShowDialog=isShowDialog
    }

    fun setTip(tip:String){
        this.tips=tip
    }




}
