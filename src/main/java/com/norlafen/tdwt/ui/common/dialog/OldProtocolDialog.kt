/*
 * Shows a protocol message with cancel and confirm buttons as a framework DialogFragment, reusing
 * one instance kept in the companion. showOldProtocolDialog fills it through setData and adds it
 * to the activity's fragment manager; onCreateView binds the text and buttons, and onStart sizes
 * the window and blocks cancelling. Cancel only dismisses, while confirm only tells the listener.
 */
package com.norlafen.tdwt.ui.common.dialog

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils

class OldProtocolDialog : DialogFragment(), View.OnClickListener {

    private var content :String ?=null
    private var listener : OnCloseListener? = null
    private var mContext:Activity ? = null

    companion object {
        lateinit var oldProtocolDialog : OldProtocolDialog
        fun  showOldProtocolDialog(content : String?, onCloseListener: OnCloseListener?, activity: Activity){
            if(!::oldProtocolDialog.isInitialized){
                oldProtocolDialog = OldProtocolDialog()
            }
            // Returns early while the dialog is already added, so repeated calls neither stack it
            // nor change its text.
            if(oldProtocolDialog.isAdded){
                return
            }
            // Throws when content or the listener is null, because both are forced non-null here.
            oldProtocolDialog.setData(activity, content!!, onCloseListener!!)
            oldProtocolDialog.show(activity.fragmentManager,"")
            // Runs the add at once so isAdded is already true for a call that follows straight
            // after.
            activity.fragmentManager.executePendingTransactions()
        }
    }

    fun setData(context: Activity, content : String, onCloseListener: OnCloseListener){
        mContext = context
        this.content = content
        listener = onCloseListener
    }

    interface OnCloseListener {
        fun  confirm(dialog: DialogFragment, confirm: Boolean)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val dm = DisplayMetrics()
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        // The window takes 90% of the screen width, e.g. 1080 px gives 972, with height fitted to
        // the content.
        val width = (dm.widthPixels * 0.9).toInt()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.setLayout(width, height)
        // Back press and outside touches no longer close the dialog; only the buttons do.
        isCancelable = false

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.dialog_old_protoclo, container, false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val tv = view.findViewById<View>(R.id.warn_dialog_tv) as TextView
        tv.text = content
        val hasCancelBtn = view.findViewById<View>(R.id.warn_has_cancel_btn) as Button
        hasCancelBtn.setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {
                if(!NoDoubleClickUtils.isDoubleClick()){
                    dismiss()
                }
            }
        })
        val okButton = view.findViewById<View>(R.id.warn_confirm_btn) as Button
        okButton.setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        if(!NoDoubleClickUtils.isDoubleClick()){
            if (v.id == R.id.warn_confirm_btn) {
                // The dialog stays open; closing it after confirm is left to the listener.
                listener?.confirm(this, true)
            }
        }
    }


}
