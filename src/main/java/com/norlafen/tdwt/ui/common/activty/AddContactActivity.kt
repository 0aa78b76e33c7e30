/*
 * Screen for adding or editing a contact keyed by a card number. Its view fields are lateinit and
 * are assigned by AddContactActivity_ before init() runs, so initData can write intent extras into
 * a bound layout. saveBtn validates the two inputs, then either updates the BoxContact passed in
 * for editing or creates a new one, and returns RESULT_OK. Picking from the phone's contacts goes
 * through contactIV; the activity result reaches getContactResult, which fills the fields from
 * getPhoneNum.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.norlafen.aop.permission.NeedPermission
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.ResultNumberVo
import com.norlafen.tdwt.util.StringUtil

open class AddContactActivity : BaseActivity() {
    lateinit var addContactNameEdit: EditText

    lateinit var addContactBoxCardIdEdit: EditText

    lateinit var title: TextView

    lateinit var topRL: RelativeLayout

    lateinit var contactIV: ImageView

    lateinit var addContactTv: TextView

    /**
     * 0 means add and 1 means edit an existing contact; any other value behaves like 0.
     */
    private var entryMode = 0
    lateinit var boxContact: BoxContact

    private var isAddBeiDouNum = false

    fun headLeft() = run {
        hideInputKeyBord()
        finish()
    }

    override fun init() {
        initData()
    }

    fun initData() {
        title.text = "新增联系人"
        entryMode = intent.getIntExtra("entryMode", 0)
        isAddBeiDouNum = intent.getBooleanExtra("isAddBeiDouNum", false)
        // This mode relabels the number field and hides the contacts picker, then returns before
        // the entryMode switch, so nothing is prefilled even when entryMode is 1.
        if (isAddBeiDouNum) {
            addContactTv.text = getString(R.string.add_contact_activity_add_bei_dou_num)
            addContactBoxCardIdEdit.hint = getString(R.string.add_contact_activity_add_bei_dou_num_hint)

            contactIV.visibility = View.GONE

            return
        }
        when (entryMode) {
            1 -> {
                title.text = "编辑联系人"
                boxContact = intent.getSerializableExtra("boxContact") as BoxContact
                if (!this::boxContact.isInitialized) {
                    toast("程序有误!")
                    finish()
                    return
                }
                addContactNameEdit.setText(boxContact.name)
                addContactBoxCardIdEdit.setText(boxContact.boxId)
            }
        }
    }

    fun saveBtn() {
        val name = getTextStr(addContactNameEdit)
        val boxId = getTextStr(addContactBoxCardIdEdit)

        // Checks run on the card number first and then on the name, and the first failing check
        // shows a toast and keeps the screen open; a five-character number such as 12345 fails the
        // length check, while 123456 passes it.
        if (TextUtils.isEmpty(boxId)) {
            toast("北斗卡号不能为空")
            return
        }
        if (boxId.length < 6) {
            toast("卡号要在六位以上!")
            return
        }
        if (boxId == "110110110") {
            toast("指挥中心号码已存在,无法添加!")
            return
        }
        if (TextUtils.isEmpty(name)) {
            toast("联系人名称不能为空")
            return
        }

        // Edit mode changes the existing record in place; otherwise a new record is created with a
        // fixed opening message and 0 as the last argument.
        if (entryMode == 1) {
            boxContact?.apply {
                this.boxId = boxId
                this.name = name
                update()
            }
        } else {
            BoxContact.upData(boxId, name, "已添加联系人，快发送消息吧", 0)
        }
        hideKeyboard()
        setResult(Activity.RESULT_OK)
        finish()
    }

    @NeedPermission(
        permissions = [Manifest.permission.READ_CONTACTS],
        rationale = "need_contacts_permission",
        reject = "no_contacts_permission"
    )
    fun contactIV() {
        openContacts()
    }

    /**
     * 获取相应的通讯录信息
     */
    fun getContactResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val numberModel = getPhoneNum(data!!)

                // The fields are filled only when a non-empty number came back, so a cancelled
                // pick or a contact with no number leaves the current input unchanged.
                if (numberModel.number != "" && numberModel.number != null) {
                    addContactBoxCardIdEdit.setText(numberModel.number)
                    addContactNameEdit.setText(numberModel.name)
                }
            }
        }
    }

    override fun getPhoneNum(data: Intent): ResultNumberVo {
        var uri = data.data
        val cr = contentResolver
        var mResultNumberVo = ResultNumberVo()
        if (uri != null) {
            val cursor = cr.query(uri, null, null, null, null)
            if (cursor != null) {
                // Each row replaces the result, so with several rows the last one wins, and with
                // no rows the empty ResultNumberVo created above is returned.
                while (cursor.moveToNext()) {
                    // 取得联系人名字
                    val nameFieldColumnIndex = cursor.getColumnIndex("display_name")
                    val name = cursor.getString(nameFieldColumnIndex)
                    // 取得电话号码

                    val data1 = cursor.getString(cursor.getColumnIndex("data1"))

                    mResultNumberVo = ResultNumberVo()
                    mResultNumberVo.number = StringUtil.formatPhoneNum(data1)
                    mResultNumberVo.name = name
                }
                cursor.close()
            }
        }
        return mResultNumberVo
    }
}
