/*
 * Shows a warning dialog with no title, one message and one button, sized to 90% of the screen
 * width, that the back key and outside taps cannot close. Call setData before the dialog is shown.
 * onCreateView fills in the text and wires the button, and onStart then sizes the window.
 */
package com.norlafen.tdwt.ui.common.dialog

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norlafen.tdwt.R

class WarnDialog : DialogFragment() {

    private var warnStr: String? = null
    private var mContext: Activity? = null
    private var onClickListener: View.OnClickListener? = null

    /**
     * Call this before the dialog is shown. The text is kept in the arguments; the listener is not,
     * so after the system recreates the fragment the button only closes the dialog.
     */
    fun setData(context: Activity?, warnStr: String?, mlistener: View.OnClickListener?) {
        mContext = context
        this.warnStr = warnStr
        this.onClickListener = mlistener
        arguments = Bundle().apply { putString("warnStr", warnStr) }
    }

    override fun onStart() {
        super.onStart()
        val mDialog = dialog
        if (mDialog != null) {
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            // On a display 1080 px wide this gives 972 px; the height follows the content.
            val width = (dm.widthPixels * 0.9).toInt()
            mDialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Set on every start, so the dialog can only be closed through the button or code.
        isCancelable = false
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_warn, container, false)
        val mDialog = dialog
        if (mDialog != null) {
            // The feature must be requested before the dialog's content is set, and DialogFragment
            // sets it only after onCreateView returns.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        val tvWarn = view.findViewById(R.id.warn_dialog_tv) as TextView
        // After recreation the field is null, so the text comes from the arguments saved in
        // setData.
        tvWarn.text = warnStr ?: arguments?.getString("warnStr")
        val cancelBtn = view.findViewById(R.id.warn_cancel_btn) as Button
        // A supplied listener replaces the dismissal, so it must close the dialog itself.
        cancelBtn.setOnClickListener(onClickListener ?: View.OnClickListener { dismiss() })
        return view
    }

    fun WarnDialog() {}
}
