/*
 * Shows one dialog layout in one of three modes chosen by dialogType: with a text input, without
 * it, or with a content text whose two bracketed titles become tappable links. The constructors
 * and the style setters only store values. onCreate inflates the layout on first show, and init
 * then copies those stored values into the views, so setters called after the first show have no
 * effect. Button taps go through onClick, which hands the trimmed input or the cancel event to an
 * OnCloseListener. The companion helpers show or dismiss a Dialog only when that changes its
 * state.
 */
package com.norlafen.tdwt.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.ui.setting.activity.PrivacyProtocolActivity_
import com.norlafen.tdwt.util.NoDoubleClickUtils

/**
 * describe:自定义弹框
 * 使用方法，new个CustomDialog()，传个上下文,实现点击监听事件。
 * 想用dialog什么风格可以调用，setOkBtnStyle或者setQuiteBtnStyle。
 * default: 此版本带有输入的框，
 */
class CustomDialog : Dialog, View.OnClickListener {
    private var okBtnBg: Drawable? = null //确定按钮背景
    private var quiteBtnBg: Drawable? = null //取消按钮背景
    /**
     * Text colour for the ok button; init applies it only when okBtnBg is also non-null, and
     * quiteTvColor follows the same rule with quiteBtnBg.
     */
    private var okTvColor: Int = 0
    private var quiteTvColor: Int = 0
    private lateinit var editContent: EditText  //内容
    private lateinit var shutDown: ImageView    //关闭
    private lateinit var titleTV: TextView    //标题
    private lateinit var tvContent: TextView    //文字
    private lateinit var topLine: View
    private var listener: OnCloseListener? = null
    private var title: String? = null //标题
    @JvmField
    var dialogType: Int = ADD_DIALOG   //类型，默认带输入框
    private var content: String? = null //内容
    /**
     * Shadows Dialog's own context property. Only the seven-argument constructor assigns it, and
     * only setContentText reads it. init reaches setContentText only when confirmText is
     * non-empty, and confirmText is also set only by that constructor.
     */
    private lateinit var context: Context
    private var confirmText: String? = null
    private var cancelText: String? = null
    lateinit var okBtn: Button       //确定按钮
    lateinit var quiteBtn: Button    //隐藏按钮


    /**
     * 自定义dialog
     * @param context 上下文
     * @param title 标题
     * @param listener 监听接口
     * @param dialogType 是自定义dialog或是问询dialog   1，自定义dialog   2，问询弹框
     *
     */
    constructor(context: Context, title: String?, dialogType: Int, listener: OnCloseListener?) : super(context) {
        this.listener = listener
        this.title = title
        this.dialogType = dialogType
    }

    /**
     * 自定义dialog
     * @param title 标题
     * @param content 内容
     * @param dialogType 是自定义dialog或是问询dialog   1，自定义dialog   2，问询弹框 3,有文字的弹框
     *
     */
    constructor(
        context: Context,
        title: String?,
        content: String?,
        dialogType: Int,
        listener: OnCloseListener?
    ) : super(context) {
        this.listener = listener
        this.title = title
        this.dialogType = dialogType
        this.content = content
    }

    /**
     * 自定义dialog
     * @param title 标题
     * @param content 内容
     *
     */
    constructor(
        context: Context, title: String?, content: String?, confirmText: String?
        , cancelText: String?, dialogType: Int,
        listener: OnCloseListener?
    ) : super(context) {
        this.listener = listener
        this.title = title
        this.dialogType = dialogType
        this.content = content
        this.confirmText = confirmText
        this.cancelText = cancelText
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom)
        // Taps outside the dialog do not close it; the back key keeps Dialog's default behaviour.
        setCanceledOnTouchOutside(false)
        init()
    }

    /**
     * Must run after setContentView, since every findViewById here needs the dialog_custom layout
     * to be inflated.
     */
    fun init() {
        editContent = findViewById(R.id.edit_content)
        titleTV = findViewById(R.id.title)
        titleTV.text = title

        shutDown = findViewById(R.id.shutDown)
        okBtn = findViewById(R.id.okBtn)
        topLine = findViewById(R.id.topLine)
        tvContent = findViewById(R.id.tv_content)
        quiteBtn = findViewById(R.id.quiteBtn)
        shutDown.setOnClickListener(this)
        okBtn.setOnClickListener(this)
        quiteBtn.setOnClickListener(this)
        // The background and text colour are applied together but gated only on the background, so
        // a colour set with a null drawable is ignored.
        if (okBtnBg != null) {
            okBtn.setTextColor(okTvColor)
            okBtn.background = okBtnBg
        }
        if (quiteBtnBg != null) {
            quiteBtn.background = quiteBtnBg
            quiteBtn.setTextColor(quiteTvColor)
        }
        // Any value other than the three constants leaves all views at their layout defaults.
        // TV_DIALOG does not touch editContent, so its visibility stays as the layout declares it.
        when (dialogType) {
            ADD_DIALOG -> { //弹框有输入的框
                editContent.visibility = View.VISIBLE
            }
            DEL_DIALOG -> { //没有输入的框
                editContent.visibility = View.GONE
            }
            TV_DIALOG -> { //展示文字的dialog
                tvContent.visibility = View.VISIBLE
                tvContent.text = content
                topLine.visibility = View.VISIBLE

            }
        }
        // A non-empty confirmText also turns the content into linked text at 14sp, overwriting
        // what TV_DIALOG set just above; content must be non-null here.
        if (confirmText != null && !confirmText!!.isEmpty()) {
            okBtn.text = confirmText
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setContentText(content!!)
        }
        if (cancelText != null && !cancelText!!.isEmpty()) {
            quiteBtn.text = cancelText
        }

    }

    override fun onClick(v: View) {
        // Returns early when the helper reports a repeated tap, so a fast double tap cannot fire
        // onOk twice.
        if (NoDoubleClickUtils.isDoubleClick()) return
        when (v.id) {
            // The close icon dismisses without notifying the listener, unlike the cancel button.
            R.id.shutDown -> dismiss()
            R.id.quiteBtn -> {
                listener?.onCancel(this, v)
                dismiss()
            }
            R.id.okBtn -> {
                // trim with it <= ' ' strips spaces and control characters at both ends, so "
                // abc\n" arrives as "abc". The dialog stays open and the field is cleared, which
                // leaves dismissal to the listener. Modes without a visible input still pass the
                // hidden field's text.
                listener?.onOk(this, editContent.text.toString().trim { it <= ' ' }, v)
                editContent.setText("")
            }
        }
    }

    /**
     * 设置ok按钮样式
     * @param okBtnBg 背景
     * @param okTvColor 文字颜色
     */
    fun setOkBtnStyle(okBtnBg: Drawable?, okTvColor: Int) {
        this.okBtnBg = okBtnBg
        this.okTvColor = okTvColor
    }

    /**
     * 设置quiteBtn样式
     * @param quiteBtnBg 背景
     * @param quiteTvColor 文字颜色
     */
    fun setQuiteBtnStyle(quiteBtnBg: Drawable?, quiteTvColor: Int) {
        this.quiteBtnBg = quiteBtnBg
        this.quiteTvColor = quiteTvColor
    }

    /**
     * onCancel has an empty default body, so implementers need only override onOk.
     */
    interface OnCloseListener {
        fun onOk(dialog: Dialog, content: String, view: View)
        fun onCancel(dialog: Dialog, view: View) {}
    }

    companion object {
        const val ADD_DIALOG = 1 //弹框有输入的框
        const val DEL_DIALOG = 2 //没有输入的框
        const val TV_DIALOG = 3 //展示文字的dialog

        /**
         * show this dialog
         * @param dialog
         */
        @JvmStatic
        fun show(dialog: Dialog?) {
            // Null-safe, and does nothing when the dialog is already showing.
            if (dialog != null) {
                if (!dialog.isShowing) { //若没在显示
                    dialog.show()
                }
            }
        }

        /**
         * 关闭dialog
         *
         * @param dialog
         */
        @JvmStatic
        fun shutDown(dialog: Dialog?) {
            // Null-safe counterpart of show that dismisses only a dialog that is currently
            // showing.
            if (dialog != null) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Both spans recolour their text with main_table_color, drop the underline, and open
     * PrivacyProtocolActivity_ when tapped.
     */
    private fun setContentText(content: String) {
        val termsOfService: ClickableSpan = object :
            ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(
                    context, R.color.main_table_color
                )
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                context.startActivity(
                    Intent(
                        context,
                        PrivacyProtocolActivity_::class.java
                    )
                )
            }
        }
        val privacyPolicy: ClickableSpan = object :
            ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(
                    context, R.color.main_table_color
                )
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                context.startActivity(
                    Intent(
                        context,
                        PrivacyProtocolActivity_::class.java
                    )
                )
            }
        }
        val spannableString = SpannableString(content)
        // Expects two 《…》 pairs; each end index is one past 》, so the brackets fall inside the
        // span. For "a《b》c《d》" the first span is 1 to 4, and the next searches start at 2 and 5,
        // giving a second span of 5 to 8.
        val startLastIndex = content.indexOf("《")
        val endLastIndex = content.indexOf("》") + 1
        val startIndex = content.indexOf("《", startLastIndex + 1)
        val endIndex = content.indexOf("》", endLastIndex + 1) + 1
        spannableString.setSpan(termsOfService, startLastIndex, endLastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyPolicy, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvContent.text = spannableString
        // The delegate runs the default node setup only when info is non-null.
        tvContent.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                if (info == null) return
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }
}
