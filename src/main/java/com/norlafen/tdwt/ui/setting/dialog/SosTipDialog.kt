/*
 * Shows a titled notice with a coordinate line built from the east and north values, plus one OK
 * button that notifies the listener and then dismisses. The text is fixed at construction and
 * written to the views in init, which onCreate runs after inflating the layout. The companion
 * helpers show or close a possibly null dialog only when that changes its state.
 */
package com.norlafen.tdwt.ui.setting.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.norlafen.tdwt.R

class SosTipDialog(
    context: Context,
    private var title: String?,
    east: String?,
    north: String?,
    private var listener: OnClickListener
) : Dialog(context), View.OnClickListener {

    /**
     * Built once from the constructor values; for example, east "121.5" and north "25.0" give
     * "121.5 E,25.0 N". A string template renders a null value as the word null.
     */
    private var content: String = "$east E,$north N"

    private lateinit var okBtn: Button
    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView


    interface OnClickListener {
        fun onOk(dialog: Dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sos_tip)
        setCanceledOnTouchOutside(false)//点击Dialog外部区域不关闭Dialog
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        init()
    }

    fun init() {
        okBtn = findViewById(R.id.okBtn)
        titleTv = findViewById(R.id.titleTv)
        contentTv = findViewById(R.id.contentTv)

        okBtn.setOnClickListener(this)

        titleTv.text = title
        contentTv.text = content

    }

    // Double clicks are filtered by AspectClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.okBtn -> {
                listener.onOk(this)
                dismiss()
            }
        }
    }

    companion object {

        /**
         * 外部用此方法關閉Dialog
         */
        fun shutDown(dialog: Dialog?) {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

        /**
         * 外部用此方法顯示Dialog
         */
        fun show(dialog: Dialog?) {
            if (dialog != null && !dialog.isShowing) {
                dialog.show()
            }
        }
    }
}
