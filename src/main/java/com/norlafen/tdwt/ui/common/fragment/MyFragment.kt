/*
 * Drives the personal-center tab: it shows the user's name and an initial-letter avatar, and its
 * public methods open the profile, login and settings screens. init must run first, because it
 * creates a LoginViewModel scoped to this fragment and subscribes to its loginSuccess data. On
 * each onResume, userInfo does one of two things. It asks the view model for fresh data using the
 * stored token, and the observer draws the reply. Otherwise it calls initUserInfo, which draws
 * from the JSON cached in SharePreManager. Both paths prefer the nickname over the account and
 * take the avatar letter from the name shown.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cy.translucentparent.StatusNavUtils
import com.google.gson.Gson
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseFragment
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.activty.CostDescriptionActivity_
import com.norlafen.tdwt.ui.common.activty.LoginActivity_
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.ui.setting.activity.AboutActivity_
import com.norlafen.tdwt.ui.setting.activity.AboutFudaActivity_
import com.norlafen.tdwt.ui.setting.activity.BdParmSet2Activity_
import com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_
import com.norlafen.tdwt.ui.setting.activity.FeedbackActivity_
import com.norlafen.tdwt.ui.setting.activity.MyInfoActivity_
import com.norlafen.tdwt.ui.setting.activity.NotificationSetActivity_
import com.norlafen.tdwt.ui.setting.activity.PositionSetActivity_
import com.norlafen.tdwt.ui.setting.activity.PresetContentActivity_
import com.norlafen.tdwt.ui.setting.activity.PrivacyProtocolActivity_
import com.norlafen.tdwt.ui.setting.activity.ServiceAgreeWebActivity_
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.viewmodel.common.LoginViewModel

open class MyFragment : BaseFragment() {
    lateinit var userName: TextView
    lateinit var avatarTv: TextView
    lateinit var userAvatar: ImageView
    lateinit var userAvatar1: ImageView
    lateinit var bdParameterRL: RelativeLayout
    /**
     * Created in init; any member that reads it before init has run throws, because it is
     * lateinit.
     */
    private lateinit var loginViewModel: LoginViewModel

    /** 初始化 布局*/
    override fun init(){
        StatusNavUtils.setStatusBarColor(activity, 0)
        setAndroidNativeLightStatusBar(true)
        // NewInstanceFactory builds the view model with its no-argument constructor, and passing
        // this ties the instance to the fragment.
        loginViewModel = ViewModelProvider(
                this,
                ViewModelProvider.NewInstanceFactory()
        )[LoginViewModel::class.java]
        context?.let { loginViewModel.init(it) }
        // Subscribing once here lets every later loginSuccess update reach the views.
        initViewModel()
        //手机类型为1时隐藏北斗参数设置
        if (SendManager.MOBILE_PHONE_TYPE == 1){
            bdParameterRL.visibility = View.GONE
        }
    }


    /** 获取用户信息*/
    fun userInfo() {
        // Only a logged-in user with a network gets a server request; otherwise the cached or
        // logged-out view is drawn at once. If the token is missing, neither branch runs and the
        // views keep their current text.
        if (isLogin() && AppUtil.isHaveNetwork()) {
            SharePreManager.getAttribute(Constant.TOKEN)?.let {
                loginViewModel.getUserInfo(
                        it
                )
            }
        }else{
            initUserInfo()
        }
    }

    private fun initViewModel() {
        loginViewModel.loginSuccess().observe(
                this,
                Observer {
                    // A null update is ignored, and a non-null one is drawn for the login state at
                    // the time it arrives.
                    if (it != null) {
                        if (isLogin()) {
                            // A non-empty nickname is shown and cached under "nickName"; a null or
                            // empty nickname falls back to the account.
                            if (it.nickname != "" && it.nickname != null && it.nickname?.isNotEmpty() == true) {
                                userName.text = it.nickname
                                SharePreManager.addAttribute("nickName",it.nickname!!)
                            } else {
                                userName.text = it.account
                            }
                            userAvatar.setImageResource(R.drawable.my_avater_bg)
                            userAvatar1.visibility = View.VISIBLE
                            // The avatar letter is the first character of the name just shown; for
                            // example, account "abc" with no nickname gives "a".
                            avatarTv.text = userName.text.subSequence(0, 1).toString()
                        } else {
                            // Here only the avatar changes; userName and avatarTv keep their
                            // previous text.
                            userAvatar.setImageResource(R.drawable.my_fragment_avatar)
                            userAvatar1.visibility = View.GONE
                        }
                        Log.e("it.account:", it.account)
                        Log.e("it.starBeans:", "${it.starBeans}")
                    }
                }
        )
    }

    /** 账号信息*/
    fun accountLL() {
        // Only the exact flag "Y" opens the profile; any other value, including null, opens the
        // login screen.
        val login = SharePreManager.getAttribute(Constant.LoginFlag)
        val intent = Intent()
        if (login == "Y"){
            // context!! throws if the fragment is not attached, so this may only run while it is
            // attached.
            intent.setClass(context!!, MyInfoActivity_::class.java)
        }else{
            intent.setClass(context!!, LoginActivity_::class.java)
        }
        startActivity(intent)
    }
    /**通知设置*/
    fun notifySetRL() {
        startActivity(
            Intent(context, NotificationSetActivity_::class.java)
        )
    }

    /**紧急联系人*/
    fun emergencyContactRL(){
        startActivity(
            Intent(context, EmergencyContactActivity_::class.java)
        )
    }

    /** 隐私政策*/
    fun privacyAgreeRL(){
        // APP_MODE 2 picks the web agreement screen, and every other mode uses the privacy
        // protocol screen.
        if (Constant.APP_MODE == 2) {
            startActivity(
                Intent(context, ServiceAgreeWebActivity_::class.java)
            )
        } else {
            startActivity(
                Intent(context, PrivacyProtocolActivity_::class.java)
            )
        }
    }

    /** 预设信息*/
    fun presetMessageRL() {
        startActivity(
            Intent(context, PresetContentActivity_::class.java)
            )
    }
    /** 位置设置*/
    fun posSettingsRL() {
        startActivity(
            Intent(context, PositionSetActivity_::class.java)
        )
    }

    /** 资费说明*/
    fun tariffRL() {
        startActivity(
            Intent(context, CostDescriptionActivity_::class.java)
        )
    }
    /** 北斗短信参数*/
    fun bdParameterRL() {
        startActivity(
            Intent(context, BdParmSet2Activity_::class.java)
        )
    }

    /** 关于我们*/
    fun aboutRL() {
        // This uses the same APP_MODE 2 switch as privacyAgreeRL.
        if (Constant.APP_MODE == 2) {
            startActivity(
                Intent(context, AboutFudaActivity_::class.java)
            )
        } else {
            startActivity(
                Intent(context, AboutActivity_::class.java)
            )
        }
    }

    /** 意见反馈*/
    fun feedbackRL() {
        startActivity(
            Intent(context, FeedbackActivity_::class.java)
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            setAndroidNativeLightStatusBar(true)
        } else {
            setAndroidNativeLightStatusBar(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume redraws the name after the user returns from the login or
        // profile screens.
        userInfo()
    }

    /**
     * Draws user info without the network: when logged in, it parses the cached USER_INFO JSON
     * into a UserVO; otherwise it resets the views to the login prompt.
     */
    fun initUserInfo(){
        if (isLogin()) {
            //获取本地缓存信息
            val userInfo = SharePreManager.getAttribute(Constant.USER_INFO)
            val vo = Gson().fromJson(userInfo, UserVO::class.java)
            if (vo.nickname != "" && vo.nickname != null && vo.nickname?.isNotEmpty() == true) {
                userName.text = vo.nickname
                SharePreManager.addAttribute("nickName",vo.nickname!!)
            } else {
                userName.text = vo.account
            }
            userAvatar.setImageResource(R.drawable.my_avater_bg)
            userAvatar1.visibility = View.VISIBLE
            avatarTv.text = userName.text.subSequence(0, 1).toString()
            // The cached profile's terminal list is also stored under BINDDEVICEADDR; a null list
            // leaves the stored value untouched.
            if (vo.terminals!=null){
                SharePreManager.addAttributeList(Constant.BINDDEVICEADDR,vo.terminals!!)
            }
        }else{
            userName.text ="点击登录"
            avatarTv.text = ""
            userAvatar.setImageResource(R.drawable.my_fragment_avatar)
            userAvatar1.visibility = View.GONE
        }
    }
}
