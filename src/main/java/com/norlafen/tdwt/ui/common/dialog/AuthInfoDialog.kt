package com.norlafen.tdwt.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norlafen.tdwt.R

/**
 * Asks for a licence key, typed or scanned. OK hands the key to the listener, which closes the
 * dialog itself; the scan icon asks the listener to start the scanner, whose result comes back
 * through setKeyEt.
 */
class AuthInfoDialog(
    context: Context,
    private var title: String?,
    private var tip: String?,
    private var listener: OnItemClickListener?
) : Dialog(context),
    View.OnClickListener {

    private lateinit var keyEt: EditText
    private lateinit var titleTV: TextView
    private lateinit var tipTV: TextView
    private lateinit var scanImg: ImageView
    private lateinit var okBtn: Button
    private lateinit var quiteBtn: Button
    private var key: String? = null

    interface OnItemClickListener {
        fun onOK(key: String, dialog: AuthInfoDialog)
        fun onScanning()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auth_info)
        setCanceledOnTouchOutside(false)
        keyEt = requireViewById(R.id.keyEt)
        titleTV = requireViewById(R.id.title)
        tipTV = requireViewById(R.id.tipTv)
        scanImg = requireViewById(R.id.scanImg)
        okBtn = requireViewById(R.id.okBtn)
        quiteBtn = requireViewById(R.id.quiteBtn)
        titleTV.text = title
        tipTV.text = tip
        key?.let { keyEt.setText(it) }
        scanImg.setOnClickListener(this)
        okBtn.setOnClickListener(this)
        quiteBtn.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.scanImg -> listener?.onScanning()
            R.id.quiteBtn -> dismiss()
            R.id.okBtn -> {
                val text = keyEt.text.toString().trim()
                if (text.isNotEmpty()) listener?.onOK(text, this)
            }
        }
    }

    /**
     * The scanned key; kept until the views exist if the dialog has not been shown yet.
     */
    fun setKeyEt(key: String) {
        this.key = key
        if (::keyEt.isInitialized) keyEt.setText(key)
    }

    companion object {

        fun shutDown(dialog: Dialog?) {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

        fun show(dialog: Dialog?) {
            if (dialog != null && !dialog.isShowing) {
                dialog.show()
            }
        }
    }
}
