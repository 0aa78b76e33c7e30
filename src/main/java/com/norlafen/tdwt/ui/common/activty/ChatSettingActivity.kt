/*
 * Shows the user's nickname and a friend's remark name and phone number, and lets the user change
 * them or ask to clear the chat or delete the friend. init reads the caller's extras and the
 * stored nickname. Each edit or confirm action opens a CustomDialog, and its onOk does the work.
 * Outcomes go back to the caller through setResult extras: the new remark under FRIEND_NAME, or
 * the clearRecord and deleteFriend flags.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.ui.common.dialog.CustomDialog
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.StringUtil
import com.norlafen.tdwt.viewmodel.common.LoginViewModel

open class ChatSettingActivity : BaseActivity() {

    /**
     * These lateinit views must be assigned before init() runs, or reading them throws.
     */
    lateinit var nickNameTv: TextView

    lateinit var friendNameTv: TextView

    lateinit var phoneNumTv: TextView

    private lateinit var loginViewModel: LoginViewModel

    override fun init() {
        loginViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModel::class.java)
        // init(this) runs right after the ViewModel is obtained, before the dialog can call
        // setNickName.
        loginViewModel.init(this)
        friendName = intent.getStringExtra(FRIEND_NAME)
        friendNumber = intent.getStringExtra(FRIEND_NUMBER)
        // Remark editing stays off unless the caller passes true.
        canSetting = intent.getBooleanExtra(CAN_SETTING, false)
        val attribute = SharePreManager.getAttribute("nickName")
        if (attribute == null || attribute.isEmpty()) {
            nickNameTv.text = "请设置昵称"
        } else {
            nickNameTv.text = attribute
        }
        // A missing or empty extra leaves the label's layout text in place.
        if (friendName != null && friendName!!.isNotEmpty()) {
            friendNameTv.text = friendName
        }
        if (friendNumber != null && friendNumber!!.isNotEmpty()) {
            phoneNumTv.text = friendNumber
        }
    }

    fun nickName() {
        editNickName()
    }

    fun nickNameTv() {
        editNickName()
    }

    fun editNickName() {
        CustomDialog(this, "设置昵称", 1, object : CustomDialog.OnCloseListener {
            override fun onOk(dialog: Dialog, nickName: String, view: View) {
                when {
                    // The checks run in order, and the first failure shows a toast and returns
                    // with the dialog still open: an 11-character name fails the length check
                    // before the name check is reached.
                    nickName == null || nickName.isEmpty() -> {
                        toast("请输入昵称")
                        return
                    }
                    nickName.length > 10 -> {
                        toast("昵称超出限制字数")
                        return
                    }
                    else -> if (!StringUtil.checkname(nickName)) {
                        toast("昵称只能为中文")
                        return
                    }
                }
                nickNameTv.text = nickName
                // Once validation passes, the label and the local store change either way; the
                // server is updated only when the user is logged in, online and has a stored
                // token.
                if (isLogin() && AppUtil.isHaveNetwork()) {
                    val token = SharePreManager.getAttribute(Constant.TOKEN)
                    token?.let { loginViewModel.setNickName(it, nickName) }
                }
                SharePreManager.addAttribute("nickName", nickName)
                dialog.dismiss()
            }
        }).show()
    }

    fun friendName() {
        editFriendName()
    }

    fun friendNameTv() {
        editFriendName()
    }

    fun editFriendName() {
        // Without CAN_SETTING the tap does nothing.
        if (!canSetting) return
        CustomDialog(this, "设置好友备注", 1, object : CustomDialog.OnCloseListener {
            override fun onOk(dialog: Dialog, friendName: String, view: View) {
                if (friendName == null || friendName.isEmpty()) {
                    toast("请输入备注")
                    return
                }
                toast("备注成功")
                friendNameTv.text = friendName
                val intent = Intent()
                intent.putExtra(FRIEND_NAME, friendName)
                // The activity stays open, so a later setResult replaces this one.
                setResult(RESULT_OK, intent)
                dialog.dismiss()
            }
        }).show()
    }

    fun clearRecordTv() {
        CustomDialog(this,
                "确定清空与该好友的聊天记录？", 2, object : CustomDialog.OnCloseListener {
            override fun onOk(dialog: Dialog, cancel: String, view: View) {
                val intent = Intent()
                // Confirming sets the result and finishes the activity, leaving the caller to act
                // on the flag; deleteBt below works the same way.
                intent.putExtra("clearRecord", true)
                setResult(RESULT_OK, intent)
                dialog.dismiss()
                toast("已清除~")
                finish()
            }
        }).show()
    }

    fun deleteBt() {
        CustomDialog(this,
                "确定删除本地所有记录？", 2, object : CustomDialog.OnCloseListener {
            override fun onOk(dialog: Dialog, cancel: String, view: View) {
                val intent = Intent()
                intent.putExtra("deleteFriend", true)
                setResult(RESULT_OK, intent)
                dialog.dismiss()
                toast("已删除~")
                finish()
            }
        }).show()
    }

    fun headLeft() {
        finish()
    }

    override fun onBackPressed() {
        // A changed remark is returned on back: opened with friendName A and the label now showing
        // B, the caller gets B; if friendName was null or nothing changed, the default back
        // handling runs.
        if (friendName != null && friendNameTv.text.isNotEmpty() && friendName != friendNameTv.text) {
            val intent = Intent()
            intent.putExtra(FRIEND_NAME, friendNameTv.text)
            Log.e("TAG", "onBackPressed: friendName == $friendName")
            setResult(RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private var friendName: String? = null
    private var friendNumber: String? = null
    private var canSetting = false

    companion object {
        const val FRIEND_NAME = "friendName"
        const val FRIEND_NUMBER = "friendNumber"
        const val CAN_SETTING = "canSetting"
    }
}
