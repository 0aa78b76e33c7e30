/*
 * Shows a one-button notice on a transparent window. Tapping OK first notifies the listener with
 * this dialog, then dismisses it. The layout is inflated and the button wired in onCreate, so
 * nothing here works before the first show. The companion helpers show or close a possibly null
 * dialog only when that changes its state.
 */
package com.norlafen.tdwt.ui.setting.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.norlafen.tdwt.R

class LiveTipDialog(context: Context, private var listener: OnClickListener) : Dialog(context),
    View.OnClickListener {

    private lateinit var okBtn: Button

    interface OnClickListener {
        fun onOk(dialog: Dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_live_tip)
        setCanceledOnTouchOutside(false)//点击Dialog外部区域不关闭Dialog
        // Clears the default window background, so only what the layout draws is visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        init()
    }

    fun init() {
        okBtn = findViewById(R.id.okBtn)
        okBtn.setOnClickListener(this)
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
