/*
 * Lets a logged-in user add an emergency contact, either typed in or picked from the device
 * contacts. The contact is saved to the server and to the locally held user info. init loads the
 * stored user, copies its token and contact list, then attaches the confirm listener. A confirm
 * tap validates the input and sends a PUT with a JSON body. When the server answers code "0", it
 * appends the contact, updates the user info and finishes with RESULT_OK. A picked contact comes
 * back through onActivityResult, which fills the two fields.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norlafen.aop.permission.NeedPermission
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.ui.common.activty.SelectContactActivity
import com.norlafen.tdwt.ui.common.activty.SelectContactActivity_
import com.norlafen.tdwt.ui.common.vo.gson.EmergencyContacts
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import com.norlafen.tdwt.util.RetrofitUtils
import com.norlafen.tdwt.util.StringUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.ViewById
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("Registered")
open class AddEmergencyContactActivity:BaseActivity() {
    var TAG = "AddEmergencyContactActivity"
    @ViewById
    lateinit var title: TextView

    //用户信息相关
    var token: String? = null
    lateinit var userVO: UserVO
    var emergencyContacts: MutableList<EmergencyContacts> = ArrayList()
    var now_count:Int = 0;

    @ViewById
    lateinit var nameET: EditText

    @ViewById
    lateinit var numberET: EditText

    @ViewById
    lateinit var contactIV: ImageView

    @ViewById
    lateinit var yesBtn: Button

    override fun init() {
        // A stored user is required: if getUserInfo() returns null, the !! throws. The @ViewById
        // fields must already be bound, since title is used next.
        userVO = getUserInfo()!!;
        title.setText("新增紧急联系人")
        init_data()
        init_control()
    }

    @Click(R.id.headLeft)
    fun headLeft() {
        finish()
    }

    fun init_data(){
        token = userVO.token
        now_count = userVO.emergencyContacts.size
        // The cast keeps the same list object, so adding to emergencyContacts also changes the
        // list held by userVO.
        emergencyContacts = userVO.emergencyContacts as MutableList<EmergencyContacts>
    }

     fun getContactResult(resultCode:Int, data:Intent?){
        // The fields are filled only on a successful pick that has data and a non-empty number.
        // Otherwise the current input stays.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val contact =getPhoneNum(data)

            if (contact.number != null && "" != contact.number) {
                nameET.setText(contact.name)
                numberET.setText(contact.number)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun init_control(){
        yesBtn.setOnClickListener {
            // Ignore repeated taps
            if (NoDoubleClickUtils.isDoubleClick()) {
                return@setOnClickListener
            }
            if(!isLogin()){
                toast("请先登录账号")
                return@setOnClickListener
            }
            // Trimming drops leading and trailing characters up to and including space. So "
            // Ann\t" becomes "Ann", and input made only of spaces counts as empty.
            val name = nameET.text.toString().trim { it <= ' ' }
            val phone = numberET.text.toString().trim { it <= ' ' }
            if(name.equals("")){
                toast("联系人姓名不能为空")
                return@setOnClickListener
            }
            if(phone.equals("")){
                toast("联系人号码不能为空")
                return@setOnClickListener
            }
            // The checks run in order and stop at the first failure, each with its own toast.
            if(StringUtil.isMobilePhone(phone)==false){
                toast("请输入正确的手机号码格式")
                return@setOnClickListener
            }

            // This re-reads the stored user rather than the emergencyContacts field. The match is
            // exact string equality on the trimmed number.
            for(c in getUserInfo()!!.emergencyContacts){
                if(c.phone.equals(phone)){
                    toast("联系人已存在")
                    return@setOnClickListener
                }
            }

            val jsonObject = JSONObject()
            try {
                jsonObject.put("name",name)
                jsonObject.put("phone",phone)
            } catch (e:JSONException) {
                e.printStackTrace()
            }

            var mediaType = "application/json".toMediaTypeOrNull();
            val requestBody: RequestBody = RequestBody.create(mediaType, jsonObject.toString())
            var url =
                "${RetrofitUtils.baseUrl}/api/monitor/app-users/bind/emergency-contact"
            // The body is a two-field JSON object, for example {"name":"Ann","phone":...}, sent as
            // application/json. The token is sent as the raw Authorization value.
            OkHttpUtils.put()
                .requestBody(requestBody)
                .url(url)
                .addHeader("Authorization", "$token")
                .build()
                .execute(object : StringCallback() {
                    override fun onBefore(request: Request, id: Int) {
                        super.onBefore(request, id)
                        showLoading("加载中...")
                        Log.e(TAG, "发送请求: "+request.body.toString() )
                    }
                    override fun onAfter(id: Int) {
                        super.onAfter(id)
                        // This hides the loading dialog that onBefore showed.
                        hideLoading()
                    }
                    override fun onError(
                        call: Call?,
                        e: java.lang.Exception?,
                        id: Int
                    ) {
                        Log.e(TAG, "增加紧急联系人接口失败: " + e?.message)
                        toast("添加失败，请检查网络后重试")
                    }
                    override fun onResponse(response: String?, id: Int) {
                        Log.e(TAG, "增加紧急联系人接口反馈: "+ response)
                        try {
                            val jsonObject = JSONObject(response)
                            var code = jsonObject.getString("code")
                            // Success means the string code "0" only. Any other code shows the
                            // server's msg text. A reply that is not JSON, or that lacks these
                            // keys, is caught below with no toast.
                            if("0".equals(code)){
                                toast("添加成功")
                                if(emergencyContacts==null){
                                    emergencyContacts=ArrayList<EmergencyContacts>()
                                }
                                // The first constructor argument is fixed to "0". The name and
                                // phone are the trimmed values captured when the tap was handled.
                                val contact = EmergencyContacts("0",name,phone)
                                emergencyContacts.add(contact)
                                userVO.emergencyContacts = emergencyContacts
                                updateUserInfo(userVO)

                                // RESULT_OK tells a caller that started this screen for a result
                                // that a contact was added.
                                setResult(RESULT_OK)
                                finish()
                            }else{
                                val errorReason = jsonObject.getString("msg")
                                toast(errorReason)
                            }
                        } catch (e:Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        }
    }

    @NeedPermission(
        permissions = [Manifest.permission.READ_CONTACTS],
        rationale = "need_contacts_permission",
        reject = "no_contacts_permission"
    )
    @Click(R.id.contactIV)
    fun contactIV(){
        val intent = Intent()
        // The picker opens in ADD_CONTACT mode, and its answer arrives in onActivityResult under
        // ACTIVITY_CODE.
        intent.setClass(this, SelectContactActivity_::class.java)
        intent.putExtra("currentMode", SelectContactActivity.ADD_CONTACT)
        startActivityForResult(intent, SelectContactActivity.ACTIVITY_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(TAG, "onActivityResult: "+ requestCode+"/"+resultCode)
        // Only the picker's successful result is handled. Its receiverName and receiverNumber
        // extras replace whatever was typed.
        if (requestCode == SelectContactActivity.ACTIVITY_CODE && resultCode == RESULT_OK) {
            Log.e(TAG, "onActivityResult: "+ data?.getStringExtra("receiverName")+"/"+ data?.getStringExtra("receiverNumber"))
            if (data != null) {
                nameET.setText(data!!.getStringExtra("receiverName"))
                numberET.setText(data!!.getStringExtra("receiverNumber"))
            }
        }
    }
}
