/*
 * Shows the signed-in user's profile and handles nickname changes, logout and navigation to the
 * password, device, emergency-contact and WeChat screens. init reads the cached user JSON from
 * SharePreManager and fills the views at once; onResume then asks LoginViewModel for fresh data,
 * whose loginSuccess LiveData feeds the same initUserInfo method. Logout first rewrites stored
 * messages in the DBFlow database, then wipes the saved login attributes and closes the screen.
 * isInitPwd is set by initUserInfo and read when the password screen is opened.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.request.RequestOptions
import com.cy.translucentparent.StatusNavUtils
import com.google.gson.Gson
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.ui.common.activty.PwdSetActivity_
import com.norlafen.tdwt.ui.common.dialog.CustomDialog
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.util.ObservableUtils
import com.norlafen.tdwt.util.StringUtil
import com.norlafen.tdwt.viewmodel.common.LoginViewModel
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_my_info)
open class MyInfoActivity : BaseActivity() {

    @ViewById
    lateinit var userName: TextView
    @ViewById
    lateinit var pwdTipTv: TextView
    @ViewById
    lateinit var phoneTv: TextView
    @ViewById
    lateinit var bindPhoneTv: TextView
    @ViewById
    lateinit var myDeviceTv: TextView
    @ViewById
    lateinit var wxNumTv: TextView
    @ViewById
    lateinit var nickNameTv: TextView
    @ViewById
    lateinit var avatarTv: TextView
    @ViewById
    lateinit var avatarImg: ImageView

    /**
     * Created and initialized in init before any click handler or onResume can use it.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Copied from UserVO.initPwd on every initUserInfo call and sent as the "isChangePwd" extra.
     */
    private var isInitPwd = false

    companion object {
        /**
         * Request code used when the device list is opened for a result.
         */
        const val RESULT_INFO_CODE = 10
    }

    /**
     * Glide options that crop to the centre and show green_avatar both while loading and on error.
     */
    lateinit var options: RequestOptions

    override fun init() {
        StatusNavUtils.setStatusBarColor(this, 0)
        setAndroidNativeLightStatusBar(true)
        loginViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
                .get(LoginViewModel::class.java)

        loginViewModel.init(this)
        initViewModel()
        // Assumes USER_INFO holds a serialized UserVO, which clearLoginInfo blanks on logout.
        val userinfo = SharePreManager.getAttribute(Constant.USER_INFO)
        val userVo: UserVO = Gson().fromJson(userinfo, UserVO::class.java)
        options = RequestOptions().centerCrop().placeholder(R.drawable.green_avatar).error(R.drawable.green_avatar)
        initUserInfo(userVo)
    }

    @Click(R.id.leftLy)
    fun headLeft() {
        finish()
    }

    @Click(R.id.quiteBtn)
    fun quiteBtn() {
        val content = "是否退出登录？"
        // Mode 2 dialog; the text passed to onOk is ignored here, and confirming starts the
        // logout.
        CustomDialog(this, content, 2,
                object : CustomDialog.OnCloseListener {
                    override fun onOk(dialog: Dialog, reason: String, item: View) {
                        showLoading("退出登录~")
                        logout()
                    }
                }).show()
    }

    /**
     * The database work runs inside an Observable, and both the success and error consumers clear
     * the login state, so a failed update never blocks logout. The query filters on
     * Constant.token_value, so it must finish before clearLoginInfo resets that value to "".
     */
    fun logout() {
        ObservableUtils.observe(Observable.create { emitter: ObservableEmitter<Boolean> ->
            // 将各会话中状态为4的消息改为状态2
            val boxs = SQLite.select()
                    .from(BoxContact::class.java)
                    .where(UserMessageVO_Table.account.eq(Constant.token_value))
                    .orderBy(BoxContact_Table.recentCommunicationTime, false)
                    .queryList() as ArrayList<BoxContact>
            // Each conversation box is scanned for this account's messages with status 4.
            for (boxContact in boxs) {
                val list = SQLite.select()
                        .from(UserMessageVO::class.java)
                        .where(UserMessageVO_Table.receiverNumber.eq(boxContact.boxId), UserMessageVO_Table.status.eq(4), UserMessageVO_Table.account.eq(Constant.token_value))
                        .queryList()
                for (messageVO in list) {
                    messageVO?.let {
                        it.status = 2
                        // The result is only logged; a failed update does not stop the loop.
                        val isSuc: Boolean = it.update()
                        LogUtils.d("myInfoActivity", "删除 是否成功 : $isSuc")
                    }
                }
            }
            emitter.onNext(true)
            emitter.onComplete()
        }).subscribe(Consumer<Boolean> {
            hideLoading()
            clearLoginInfo()
        }, Consumer<Throwable> {
            hideLoading()
            clearLoginInfo()
        })
    }

    /**
     * Order matters only in that finish comes last; it closes this activity alone.
     */
    fun clearLoginInfo() {
        SharePreManager.addAttribute(Constant.LoginFlag, "N")
        SharePreManager.addAttribute(Constant.USER_INFO, "")
        SharePreManager.addAttribute(Constant.TOKEN, "")
        SharePreManager.addAttribute(Constant.ACCOUNT, "")
        SharePreManager.addAttribute(Constant.BINDDEVICEADDR, "")
        SharePreManager.addAttribute("nickName", "")
        Constant.token_value = ""
        finish()
    }

    @Click(R.id.nickNameBtn)
    fun nickNameBtn() {
        val content = "设置昵称"
        CustomDialog(this, content, 1,
                object : CustomDialog.OnCloseListener {
                    // In mode 1 the second argument carries the typed nickname.
                    override fun onOk(dialog: Dialog, careName: String, item: View) {
                        // An empty name returns without dismissing, so the user can retype.
                        if (careName.isNullOrEmpty()) {
                            toast("请输入昵称")
                            return
                        } else if (careName.length > 10) {
                            toast("昵称超出限制字数")
                        } else {
                            // The toast says only Chinese characters are accepted when
                            // StringUtil.checkname fails.
                            if (!StringUtil.checkname(careName)) {
                                toast("昵称只能为中文")
                            } else {
                                // The request is sent only when logged in and online; otherwise
                                // the dialog still closes with no change.
                                if (isLogin() && AppUtil.isHaveNetwork()) {
                                    val account = SharePreManager.getAttribute(Constant.TOKEN)
                                    if (account != null) {
                                        loginViewModel.setNickName(account, careName)
                                        nickNameTv
                                    }
                                }
                                dialog.dismiss()
                            }
                        }
                    }
                }).show()
    }

    @Click(R.id.bindBdBtn)
    fun bindBdBtn() {
        // The screen is refreshed anyway on return, because onResume calls getInfo.
        startActivityForResult(Intent(this, DevicesListActivity_::class.java), RESULT_INFO_CODE)
    }

    @Click(R.id.bindWxBtn)
    fun bindWxBtn() {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        if (!api.isWXAppInstalled) {
            toast("请先安装微信应用")
            return
        }
        // WeChat builds whose reported API level is below this value are asked to update instead
        // of launching.
        if (api.wxAppSupportAPI < 0x22000001) {
            toast("请更新微信最新版本")
            return
        }
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"
        req.miniprogramType = 0// WXMiniProgramType.WXMiniProgramType_Release
        api.sendReq(req)
    }

    /**
     * Called both from init with cached data and from the LiveData observer with server data.
     */
    fun initUserInfo(userVO: UserVO) {
        // Falls back to the account when the nickname is null or empty.
        if (userVO.nickname == null || userVO.nickname == "") {
            userName.text = userVO.account
            nickNameTv.text = userVO.account
        } else {
            userName.text = userVO.nickname
            nickNameTv.text = userVO.nickname
        }
        // A true initPwd shows "set new password", anything else "create new password".
        if (userVO.initPwd == true) {
            pwdTipTv.text = "设置新密码"
        } else {
            pwdTipTv.text = "创建新密码"
        }
        isInitPwd = userVO.initPwd
        phoneTv.text = userVO.account
        val linkmen = userVO.emergencyContacts
        // Shows the contact count, e.g. 2 contacts gives "2个"; none leaves the label blank.
        if (linkmen.isNotEmpty()) {
            bindPhoneTv.text = linkmen.size.toString() + "个"
        } else {
            bindPhoneTv.text = ""
        }
        // When terminals is null the device label and the saved BINDDEVICEADDR list are left
        // unchanged.
        if (userVO.terminals != null) {
            val bindBle = userVO.terminals!!
            myDeviceTv.text = bindBle.size.toString() + "个"
            SharePreManager.addAttributeList(Constant.BINDDEVICEADDR, userVO.terminals)
        }
        // wxNumTv is left as it was when replaceStrNULL turns the nickname into "".
        if (replaceStrNULL(userVO.nickname) != "") {
            wxNumTv.text = userVO.nickname
        }

        // The avatar letter is the first character of the displayed name, e.g. "小明" gives "小";
        // this needs userName to be non-empty.
        val firstChar = userName.text.subSequence(0, 1)
        avatarTv.text = firstChar.toString()
    }

    /**
     * Bound to this activity's lifecycle, so updates arrive only while it is active; null values
     * are skipped.
     */
    private fun initViewModel() {
        loginViewModel.loginSuccess().observe(this, Observer<UserVO> {
            if (it != null) {
                initUserInfo(it)
            }
        })
    }

    /**
     * The result arrives later through loginSuccess, not as a return value.
     */
    fun getInfo() {
        if (isLogin() && AppUtil.isHaveNetwork()) {
            val account = SharePreManager.getAttribute(Constant.TOKEN)
            if (account != null) {
                loginViewModel.getUserInfo(account)
            }
        }
    }

    @Click(R.id.upPwdBtn)
    fun upPwdBtn() {
        val intent = Intent()
        intent.setClass(this, PwdSetActivity_::class.java)
        intent.putExtra("isChangePwd", isInitPwd)
        startActivity(intent)
    }

    @Click(R.id.bindContactBtn)
    fun bindContactBtn() {
        startActivity(Intent(this, EmergencyContactActivity_::class.java))
    }

    /**
     * Runs after init on first show and again on each return from another screen.
     */
    override fun onResume() {
        super.onResume()
        getInfo()
    }

    @Click(R.id.logoutBtn)
    fun logoutBtn() {
        // Unlike quiteBtn, this starts the same logout path without a confirmation dialog.
        showLoading("注销中~")
        logout()
    }

}
