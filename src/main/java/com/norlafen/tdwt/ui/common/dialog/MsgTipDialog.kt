/*
 * Shows a tip dialog with an icon, a title and two lines of text, kept as one shared instance in
 * the companion. init(context, ...) builds that instance, setDialog or setDialogHtml change its
 * content, and the companion's show displays it. The instance's show rebinds the views each time,
 * so content changed after creation appears on the next show.
 */
package com.norlafen.tdwt.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.norlafen.tdwt.R

class MsgTipDialog : Dialog {

    private var mContext: Context? = null
    private var title: String? = null
    private var ico: Drawable? = null
    private var oneTip: String? = null
    private var twoTip: String? = null
    private var isHtml = false


    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, title: String, ico: Drawable, oneTip: String, twoTip: String) : super(context) {
        mContext = context
        this.title = title
        this.ico = ico
        this.oneTip = oneTip
        this.twoTip = twoTip

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_msg_tip)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        init()
    }

    /**
     * The icon is set as the image view's background, and only the title is parsed as HTML when
     * isHtml is set; the two tips are always plain text.
     */
    fun init() {
        var satelliteIcoIV: ImageView = findViewById(R.id.satellite_ico)
        var mainTitleTV: TextView = findViewById(R.id.main_title)
        var oneLineTipTV: TextView = findViewById(R.id.one_line_tip)
        var twoTipTV: TextView = findViewById(R.id.two_tip)
        satelliteIcoIV.background = ico
        if (isHtml)
            mainTitleTV.text = Html.fromHtml(title)
        else
            mainTitleTV.text = title
        oneLineTipTV.text = oneTip
        twoTipTV.text = twoTip
    }

    /**
     * On first use super.show creates the dialog and so already runs init through onCreate; the
     * second init picks up fields changed since then.
     */
    override fun show() {
        super.show()
        init()
    }

    companion object {

        var msgTipDialog: MsgTipDialog? = null

        /**
         * Does nothing until init has created the shared instance; the new content appears on the
         * next show call.
         */
        fun setDialog(title: String, bgDrawable: Drawable, ruleString: String, fileSizeTip: String) {
            msgTipDialog?.title = title
            msgTipDialog?.ico = bgDrawable
            msgTipDialog?.oneTip = ruleString
            msgTipDialog?.twoTip = fileSizeTip
            msgTipDialog?.isHtml = false
        }


        fun setDialogHtml(title: String, bgDrawable: Drawable, ruleString: String, fileSizeTip: String) {
            msgTipDialog?.title = title
            msgTipDialog?.ico = bgDrawable
            msgTipDialog?.oneTip = ruleString
            msgTipDialog?.twoTip = fileSizeTip
            msgTipDialog?.isHtml = true

        }

        fun init(context: Context, title: String, bgDrawable: Drawable, ruleString: String, fileSizeTip: String) {
            msgTipDialog = MsgTipDialog(context, title, bgDrawable, ruleString, fileSizeTip)
        }

        fun show() {
            // Throws if init was never called, since the instance is read with !!.
            if (!msgTipDialog!!.isShowing)
                msgTipDialog!!.show()
        }

    }

}
