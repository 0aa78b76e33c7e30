/*
 * Shows the stored details of one Bluetooth box record and lets the user delete it. init sets the
 * title and reads the "adders" intent extra. It then looks up the matching BDBoxVO by macAdders
 * and passes to initData, which copies the record's fields into the text views. delBtn asks for
 * confirmation; on confirm it deletes the record, sets RESULT_OK and finishes.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.DialogFragment
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.ui.common.dialog.OldProtocolDialog
import com.norlafen.tdwt.ui.common.vo.BDBoxVO
import com.norlafen.tdwt.ui.common.vo.BDBoxVO_Table
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

/**
 * 类描述:蓝牙信息 <br></br>
 */
@EActivity(R.layout.activity_bluetooth_info)
open class BluetoothInfoActivity : BaseActivity() {

    @ViewById
    lateinit var bluetoothName: TextView

    @ViewById
    lateinit var cardNumber: TextView

    @ViewById
    lateinit var adders: TextView

    @ViewById
    lateinit var cardMode: TextView

    @ViewById
    lateinit var headLeft: ImageButton

    // Getter renamed so it does not clash with Activity.getTitle()
    @ViewById
    @get:JvmName("getTitle_2")
    lateinit var title: TextView

    @ViewById
    lateinit var delBtn: Button

    /**
     * Stays null when no row matches the address.
     */
    var bdBoxVO: BDBoxVO? = null

    @AfterViews
    override fun init() {
        title.text = "蓝牙信息"
        val adders1 = intent.getStringExtra("adders")
        // querySingle yields one matching row or null.
        bdBoxVO = SQLite.select().from(BDBoxVO::class.java).where(BDBoxVO_Table.macAdders.eq(adders1)).querySingle()
        initData()
    }

    open fun initData() {
        // With no matching record, the views keep the text from the layout.
        if (bdBoxVO != null) {
            bluetoothName.text = bdBoxVO!!.bluetoothName
            cardNumber.text = bdBoxVO!!.bdCardNum
            cardMode.text = bdBoxVO!!.cardMode
            adders.text = bdBoxVO!!.macAdders
        }
    }

    @Click
    open fun delBtn() {
        showOldProtocolDialog("是否删除该蓝牙信息", object : OldProtocolDialog.OnCloseListener {
            override fun confirm(dialog: DialogFragment, confirm: Boolean) {
                // Declining only closes the dialog. Confirming deletes the loaded record, if any,
                // and reports RESULT_OK, so a caller that started this screen for a result can
                // react.
                if (confirm) {
                    bdBoxVO?.delete()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                dialog?.dismiss()
            }
        })

    }

    @Click
    open fun headLeft() {
        // Finishes without setting a result, so a caller gets the default cancelled result.
        finish()
    }

}
