/*
 * Shows a titled text-input dialog and passes the trimmed text to the listener when OK is tapped.
 * The views are looked up only in onCreate through init, so setInputLen works only once the dialog
 * has been created, usually by its first show. OK leaves the dialog open, so the listener decides
 * when to close it. The companion helpers show or close a possibly null dialog only when that
 * changes its state.
 */
package com.norlafen.tdwt.ui.setting.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.norlafen.tdwt.R

class AddChannelDialog(
    context: Context,
    private var title: String?,
    private var listener: OnClickListener?
) : Dialog(context),
    View.OnClickListener {

    private lateinit var editContent: EditText
    private lateinit var titleTV: TextView
    private lateinit var okBtn: Button
    private lateinit var quiteBtn: Button

    interface OnClickListener {
        fun onOk(dialog: Dialog, str: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_channel)
        setCanceledOnTouchOutside(false)//点击Dialog外部区域不关闭Dialog
        init()
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout; a null title
     * leaves the TextView empty.
     */
    fun init() {
        editContent = findViewById(R.id.edit_content)
        titleTV = findViewById(R.id.title)
        titleTV.text = title
        okBtn = findViewById(R.id.okBtn)
        quiteBtn = findViewById(R.id.quiteBtn)
        okBtn.setOnClickListener(this)
        quiteBtn.setOnClickListener(this)
        findViewById<View>(R.id.shutDown).setOnClickListener(this)
    }

    // Double clicks are filtered by AspectClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.shutDown ->
                dismiss()
            R.id.quiteBtn ->
                dismiss()
            R.id.okBtn ->
                listener?.onOk(this, editContent.text.toString().trim())
        }
    }

    /**
     * Replaces any existing filters; for example, 10 caps the input at 10 characters. It throws if
     * called before onCreate has set editContent.
     */
    fun setInputLen(i: Int) {
        editContent.filters = arrayOf(InputFilter.LengthFilter(i))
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
        @JvmStatic
        fun show(dialog: Dialog?) {
            if (dialog != null && !dialog.isShowing) {
                dialog.show()
            }
        }
    }
}
