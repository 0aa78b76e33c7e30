/*
 * Shows a modal loading dialog with an animated indicator and optional tip text, and can close
 * itself after a delay. A Timer task posts message 5 to the handler, which closes the dialog
 * through shutDown, may show a timeout toast and calls the OnDialogTimeout listener. Every close
 * goes through dismiss, which stops the timer. The showDialog overloads start the timer before
 * show and skip dialogs already showing.
 */
package com.norlafen.tdwt.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.wang.avi.AVLoadingIndicatorView
import java.util.Timer
import java.util.TimerTask

class LoadingDialog : Dialog {

    val TAG: String = "LoadingDialog"
    private var mContext: Context? = null
    var aiv: AVLoadingIndicatorView? = null
    var tips: TextView? = null

    var tipStr: String? = null

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, tip_str: String) : super(context) {
        mContext = context
        tipStr = tip_str

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_load)
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * init runs before the base onStart, so views are looked up and the tip and indicator
     * refreshed on every show, not only on first creation.
     */
    override fun onStart() {
        init()
        super.onStart()
    }

    fun init() {
        aiv = findViewById<View>(R.id.aiv) as AVLoadingIndicatorView
        tips = findViewById<TextView>(R.id.tips)
        if (null != tipStr)
            tips!!.text = tipStr
        aiv!!.show()
    }

    /**
     * Only stores the text; it reaches the view on the next show, when onStart calls init.
     */
    fun setTips(tip: String?) {
        tipStr = tip
    }


    //加载超时定时器
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 5) {
                shutDown(this@LoadingDialog)
                if (showTimeout)
                    MainApp.getInstance().showMsg("加载超时!")
                listener?.onTimeout()
            }
        }
    }
    var task: TimerTask? = null
    var timer: Timer? = null
    var listener: OnDialogTimeout? = null
    var showTimeout = true

    /**
     * Every close, including the timeout's own shutDown, cancels the timer so no pending task
     * fires for a closed dialog.
     */
    override fun dismiss() {
        super.dismiss()
        stopTimer()
    }

    //开启定时器
    fun startTime(second: Long) {
        if (timer == null)
            timer = Timer()
        // A new task is built each time because a TimerTask can be scheduled only once; it runs on
        // the timer's thread, so it posts to the handler instead of touching the dialog.
        task = object : TimerTask() {
            override fun run() {
                val message = Message()
                message.what = 5
                handler.sendMessage(message)
            }
        }
        timer!!.schedule(task, second)
    }

    //终止定时器
    fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            // A cancelled Timer takes no new tasks, so it is dropped and startTime builds a new
            // one.
            timer = null
        }
    }

    fun setAdapterListener(listener: OnDialogTimeout) {
        this.listener = listener
    }

    fun interface OnDialogTimeout {
        abstract fun onTimeout()
    }

    companion object {

        fun showDialog(dialog: Dialog?) {
            if (dialog != null && !dialog.isShowing) {
                dialog.show()
            }
        }

        fun showDialog(dialog: LoadingDialog?, second: Long) {
            if (dialog != null && !dialog.isShowing) {
                dialog.startTime(second)
                dialog.show()
            }
        }

        fun showDialog(dialog: LoadingDialog?, second: Long, cancelAble: Boolean, afterTimeout: OnDialogTimeout?) {
            if (dialog != null && !dialog.isShowing) {
                dialog.startTime(second)
                dialog.setCancelable(cancelAble)
                // This turns off the timeout toast for this instance for good, since no other
                // showDialog sets it back; the listener is replaced even when afterTimeout is
                // null.
                dialog.showTimeout = false
                dialog.listener = afterTimeout
                dialog.show()
            }
        }

        fun shutDown(dialog: Dialog?) {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
