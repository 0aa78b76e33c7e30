/*
 * Shows the signed-in user's emergency contacts, opens a separate screen to add one and unbinds
 * one through a server call. On every onResume the contacts are copied from the stored user info
 * into all, and initList redraws one row per entry and sets now_count from the list size. A
 * successful delete removes the entry from all, writes the list back with updateUserInfo and
 * redraws. The view fields are assigned by EmergencyContactActivity_ before it calls init, so
 * nothing here may touch them earlier.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.ui.common.dialog.CustomDialog
import com.norlafen.tdwt.ui.common.vo.gson.EmergencyContacts
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import com.norlafen.tdwt.util.RetrofitUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

open class EmergencyContactActivity : BaseActivity() {

    @JvmField
    var title: TextView? = null

    internal lateinit var contact_list: LinearLayout

    internal lateinit var add_contact: TextView

    internal lateinit var no_contact: TextView

    private var userVO: UserVO? = null

    private var token: String? = null
    private var TAG = "EmergencyContactActivity"

    /**
     * Starts at 3, so adding is refused until initList has set it to the real count. For example,
     * two stored contacts give 2, and the add button then opens the add screen.
     */
    var now_count = 3
    /**
     * Request code for the add screen. EmergencyContactActivity_ compares against the literal 10,
     * so the two values must stay equal.
     */
    private val ADD_CODE = 10

    /**
     * Holds a copy taken with toMutableList, so edits here reach the stored user info only when
     * assigned back and saved.
     */
    var all: MutableList<EmergencyContacts> = ArrayList()

    override fun init() {
        // title is force-unwrapped, so init must run only after view binding has set it.
        title!!.text = "紧急联系人"
        init_control()
    }

    fun headLeft() {
        finish()
    }

    fun init_control() {
        add_contact.setOnClickListener {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                // The checks run in order: debounce, then login, then the three-contact limit
                // using now_count from the last initList.
                if (!isLogin()) {
                    toast("请先登录账号")
                    return@setOnClickListener
                }
                if (now_count == 3) {
                    toast("最多只能绑定3个紧急联系人")
                    return@setOnClickListener
                }
                val intent = Intent(this@EmergencyContactActivity, AddEmergencyContactActivity_::class.java)
                startActivityForResult(intent, ADD_CODE)
            }
        }
    }

    fun init_contact_list() {
        if (isLogin()) {
            // Assumes getUserInfo returns a user whenever isLogin is true, because a null here
            // throws at the force-unwrap below. The token saved here is the one the delete request
            // sends.
            userVO = getUserInfo()
            no_contact.setVisibility(View.GONE)
            contact_list.setVisibility(View.VISIBLE)
            all = userVO!!.emergencyContacts.toMutableList()
            Log.e(TAG, "账号有联系人数量: " + all.size)
            token = userVO!!.token
            initList()
        } else {
            no_contact.setVisibility(View.VISIBLE)
            contact_list.setVisibility(View.GONE)
        }
    }

    fun initList() {
        // Clearing first lets initList be called repeatedly, from onResume, delete and add
        // results, without duplicating rows.
        contact_list.removeAllViews()

        if (all.size > 0) {
            no_contact.setVisibility(View.GONE)
            contact_list.setVisibility(View.VISIBLE)
            for (i in all.indices) {
                val v = LayoutInflater.from(this).inflate(R.layout.emergency_contact_item, null, false)
                val contacts = all[i]

                v.setBackground(getDrawable(R.color.white))
                val textName = v.findViewById<TextView>(R.id.textName)
                val textPhone = v.findViewById<TextView>(R.id.textPhone)
                val del_button = v.findViewById<ImageView>(R.id.del_button)

                textName.setTextColor(getColor(R.color.black))
                textPhone.setTextColor(getColor(R.color.black))

                textName.setText(contacts.name)
                textPhone.setText(contacts.phone)
                // The listener captures this exact contact, so the dialog and the later removal
                // act on the entry this row was built from.
                del_button.setOnClickListener { showDelDialog(contacts) }
                contact_list.addView(v)

            }
        } else {
            no_contact.setVisibility(View.VISIBLE)
            contact_list.setVisibility(View.GONE)
        }
        // Kept equal to the number of rows drawn. For example, it becomes 0 after the last contact
        // is deleted, which re-enables adding.
        now_count = all.size
    }


    fun showDelDialog(emergencyContacts: EmergencyContacts) {
        CustomDialog(this, "是否删除 '" + emergencyContacts.name + " '", 2,
                object : CustomDialog.OnCloseListener {
                    override fun onOk(dialog: Dialog, text: String, view: View) {

                        // PUT with an empty body and no media type; the phone number travels in
                        // the URL and the token in the Authorization header.
                        val requestBody = RequestBody.create(null, ByteArray(0))
                        // The Authorization header carries the token from init_contact_list as is.
                        // The string template turns a null token into the text null.
                        OkHttpUtils.put().requestBody(requestBody)
                                .url(RetrofitUtils.baseUrl + "/api/monitor/app-users/unbind/emergency-contact/" + emergencyContacts.phone + "/").addHeader("Authorization", "$token").build().execute(object : StringCallback() {

                                    override fun onBefore(request: Request, id: Int) {
                                        super.onBefore(request, id)
                                        showLoading("删除中...")
                                    }

                                    override fun onAfter(id: Int) {
                                        super.onAfter(id)
                                        hideLoading()
                                    }

                                    override fun onError(call: Call, e: java.lang.Exception, id: Int) {
                                        Log.e(TAG, "删除紧急联系人失败: " + e.message)
                                        toast("删除失败，请稍后重试")
                                    }

                                    override fun onResponse(response: String, id: Int) {
                                        Log.e(TAG, "删除紧急联系人接口反馈: $response")
                                        try {
                                            val jsonObject = JSONObject(response)
                                            // Only a code field equal to the string 0 counts as
                                            // success, and any other code shows the server's msg.
                                            // A missing field throws JSONException, which is only
                                            // printed, so the user sees no message.
                                            if ("0" == jsonObject.getString("code")) {
                                                all.remove(emergencyContacts)
                                                // all is assigned back before updateUserInfo so the
                                                // saved user info matches the list that initList
                                                // then redraws.
                                                userVO!!.emergencyContacts = all
                                                updateUserInfo(userVO!!)
                                                toast("删除成功")
                                                initList()
                                            } else {
                                                val msg = jsonObject.getString("msg")
                                                toast(msg)
                                            }
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }

                                    }
                                })
                        // The dialog closes as soon as execute is called, without waiting for the
                        // response. The loading indicator from onBefore covers the request.
                        dialog!!.dismiss()
                    }
                }).show()
    }

    /**
     * Ignores any result other than RESULT_OK and rereads the stored user info rather than the
     * returned intent, so a new contact appears only if that info already holds it.
     */
    fun addSuccess(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            userVO = getUserInfo()
            if (userVO != null) {
                all = userVO!!.emergencyContacts.toMutableList()
                initList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onActivityResult runs before onResume, so after an add the list is rebuilt twice, first
        // by addSuccess and then here.
        init_contact_list()
    }

}
