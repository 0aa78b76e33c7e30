/*
 * Runs one conversation screen. It works out the receiver and message mode from the launching
 * intent or from preferences saved per receiver, loads history into a RecyclerView backed by
 * MsgAdapter, and sends text, voice and image messages once checkSend passes. Each send builds a
 * UserMessageVO, hands it to SendManager, updates the BoxContact last-message cache and inserts
 * the same object into the adapter. Status results, incoming messages, connection changes, signal
 * levels and countdown ticks arrive as EventBus events and update the list and header.
 * refreshStatus counts pending rows in the database in the background and greys the send button at
 * three. The picture, voice and contact entry points go through join-point closures into the
 * companion's aroundBody functions.
 */
package com.norlafen.tdwt.ui.common.activty

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.ClipboardManager
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norlafen.aop.permission.NeedPermission
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.AudioTrackManager
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.base.Listener.SoftKeyBoardListener
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.ConvertToUserMsgTool
import com.norlafen.tdwt.bd.GlobalParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.eventbus.PicSendStatus
import com.norlafen.tdwt.ui.common.adapter.EmojiPageAdapter
import com.norlafen.tdwt.ui.common.adapter.ExpressionAdapter
import com.norlafen.tdwt.ui.common.adapter.MsgAdapter
import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow
import com.norlafen.tdwt.ui.common.dialog.CustomDialog
import com.norlafen.tdwt.ui.common.dialog.MsgTipDialog
import com.norlafen.tdwt.ui.common.dialog.VoiceDialog
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.DeviceTrackVO
import com.norlafen.tdwt.ui.common.vo.Emoji
import com.norlafen.tdwt.ui.common.vo.ResultNumberVo
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.BDToGPS
import com.norlafen.tdwt.util.FileUtil
import com.norlafen.tdwt.util.FileUtils
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.util.ObservableUtils
import com.norlafen.tdwt.util.SimpleTextWatcher
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo
import com.raizlabs.android.dbflow.sql.language.SQLite

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference
import java.text.MessageFormat
import java.util.Locale

import org.androidannotations.annotations.CheckedChange
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.OnActivityResult
import org.androidannotations.annotations.Touch
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.osmdroid.util.GeoPoint
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * The layout comes from activity_send_common_msg. The class implements
 * ChooseMapPopupWindow.SendMsgHandler and passes itself to the popup, so the popup can call
 * sendMsg with the chosen map.
 */
@EActivity(R.layout.activity_send_common_msg)
open class SendCommonMsgActivity : BaseActivity(), ChooseMapPopupWindow.SendMsgHandler {
    /**
     * Created on first use by the receiver-number watcher. It keeps only a weak reference, so a
     * pending two-second reload does not keep a closed screen reachable, and onDestroy also
     * empties its queue.
     */
    private val weakHandler by lazy { WeakReferenceHandler(this) }

    private val TAG = SendCommonMsgActivity::class.java.simpleName

    companion object {
        /**
         * Static join-point descriptors for picture, voiceInputBtn and contactIV. ajc$preClinit
         * fills them once when the companion initializes, and each call of those methods passes
         * one to Factory.makeJP.
         */
        private var `ajc$tjp_0`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_1`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_2`: JoinPoint.StaticPart? = null

        init {
            `ajc$preClinit`()
        }

        private fun `ajc$preClinit`() {
            // Each descriptor records the method name, declaring class, parameter types and names
            // and return type, so the join point built on each call describes which method is
            // running.
            val factory = Factory("SendCommonMsgActivity.kt", SendCommonMsgActivity::class.java)
            `ajc$tjp_0` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "picture", "com.norlafen.tdwt.ui.common.activty.SendCommonMsgActivity", "", "", "", "void"), 436)
            `ajc$tjp_1` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "voiceInputBtn", "com.norlafen.tdwt.ui.common.activty.SendCommonMsgActivity", "android.view.MotionEvent", "event", "", "void"), 250)
            `ajc$tjp_2` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "contactIV", "com.norlafen.tdwt.ui.common.activty.SendCommonMsgActivity", "", "", "", "void"), 1609)
        }

        @JvmStatic
        fun picture_aroundBody0(activity: SendCommonMsgActivity, joinPoint: JoinPoint) {
            with(activity) {
                try {
                    if (Constant.DEVICE_MODE == 2) {
                        toast("当前信道不支持发送语音/图片")
                        return
                    }

                    if (msgMode != SATE_MSG) {
                        toast("只能北斗消息发送图片!")
                        return
                    }

                    if (!checkSend(false)) {
                        return
                    }

                    ImgSendManager.getInstance().selectImg(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun voiceInputBtn_aroundBody2(activity: SendCommonMsgActivity, event: MotionEvent, joinPoint: JoinPoint) {
            with(activity) {
                if (Constant.DEVICE_MODE == 2) {
                    toast("当前信道不支持发送语音/图片")
                    return
                }

                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (!checkSend(true)) {
                        return
                    }
                    mVoiceDialog.isSendVoice(this)
                }

                if (mVoiceDialog.isShowing) {
                    mVoiceDialog.dialogTouch(event)
                }
                refreshStatus()

            }
        }

        @JvmStatic
        fun contactIV_aroundBody4(activity: SendCommonMsgActivity, joinPoint: JoinPoint) {
            with(activity) {
                openContacts()
            }
        }

        /**
         * Values of msgMode, also stored per receiver under msg_mode plus the number. init turns
         * every value except WX_MSG and AD_SMS_MSG into GA_SMS_MSG.
         */
        const val SATE_MSG: Int = 10
        const val WX_MSG: Int = 11
        const val GA_SMS_MSG: Int = 12
        /**
         * Also used as the request code for EditPicActivity, which is why pickPic is bound to
         * AD_SMS_MSG.
         */
        const val AD_SMS_MSG: Int = 13
        /**
         * The what code of the delayed reload that the number watcher posts and
         * WeakReferenceHandler handles.
         */
        const val WHAT_HINT_TEXT = 1001
        /**
         * Same text as the extra key that init reads directly with a literal string.
         */
        const val MSG_MODE = "currentMsgMode"

        /**
         * Request code that getContactResult is bound to.
         */
        const val ADD_CONTACT_CODE = 5
        /**
         * CHOICE_PIC and CAMERA_RQ are bound to selectPick and camera. Both lead to
         * EditPicActivity and then to pickPic.
         */
        const val CHOICE_PIC = 20
        const val CAMERA_RQ = 14
    }

    /**
     * 工具区域
     */
    @ViewById
    lateinit var voice: CheckBox
    /**
     * 位置
     */
    @ViewById
    lateinit var locationInfo: CheckBox
    @ViewById
    lateinit var picture: ImageView
    @ViewById
    lateinit var shortcutsCB: LinearLayout
    @ViewById
    lateinit var emoImg: ImageView
    @ViewById
    lateinit var emoLayout: LinearLayout
    @ViewById
    lateinit var messageRV: RecyclerView
    @ViewById
    lateinit var customLL: LinearLayout
    @ViewById
    lateinit var shortcutTermsImg: ImageView
    @ViewById
    lateinit var sendMessageEdit: EditText
    @ViewById
    lateinit var sendBtn: Button
    /**
     * Shown in place of inputArea while the voice checkbox is checked.
     */
    @ViewById
    lateinit var voiceInputBtn: Button
    @ViewById
    lateinit var msgIco: ImageView
    @ViewById
    lateinit var msgArrowImg: ImageView
    @ViewById
    lateinit var msgCenterTipTv: TextView
    @ViewById
    lateinit var msgTypeTv: TextView
    @ViewById
    lateinit var msgTypeTipLL: LinearLayout
    @ViewById
    lateinit var msgTypeListLL: LinearLayout
    @ViewById
    lateinit var title: TextView
    @ViewById
    lateinit var satelliteMsgAreaLL: RelativeLayout

    @ViewById
    lateinit var advancedSmsAreaLL: RelativeLayout

    @ViewById
    lateinit var generalSmsAreaLL: RelativeLayout

    /**
     * Visible while the box connection is normal. Set in init and changed by the connection-string
     * events.
     */
    @ViewById
    lateinit var satelliteView: LinearLayout

    /**
     * Each change here rewrites receiverNumber. An entry of exactly 11 characters schedules a
     * history reload.
     */
    @ViewById
    lateinit var selectNumberEdit: EditText

    /**
     * Hidden while voice input is on and shown again when it is turned off.
     */
    @ViewById
    lateinit var selectControlLL: LinearLayout

    @ViewById
    lateinit var wxMsgAreaLL: RelativeLayout
    @ViewById
    lateinit var customSv: ScrollView


    @ViewById
    lateinit var emojiExpressionVp: ViewPager

    @ViewById
    lateinit var contactIV: ImageView

    @ViewById
    lateinit var contactLL: LinearLayout

    @ViewById
    lateinit var signalIcon: ImageView
    @ViewById
    lateinit var dotLayout: LinearLayout
    @ViewById
    lateinit var sigTipTv: TextView

    @ViewById
    lateinit var lastInputContentTv: TextView

    @ViewById
    lateinit var countdownTv: TextView

    @ViewById
    lateinit var countdownTopTv: TextView

    @ViewById
    lateinit var inputArea: RelativeLayout

    /**
     * Badge for the global unread count, updated when an incoming message for this receiver
     * arrives.
     */
    @ViewById
    lateinit var newsUnreadTv: TextView

    @ViewById
    lateinit var messageLL: LinearLayout

    @ViewById
    lateinit var sendLayout: LinearLayout

    /**
     * 消息列表的Adapter
     */
    lateinit var msgAdapter: MsgAdapter
    /**
     * 接收方号码
     */
    private var receiverNumber: String? = null
    /**
     * Sent to the last-message cache by sendBdMsg. Set only from the intent or from a picked
     * contact, so typing a number keeps the old name.
     */
    private var receiverName: String? = null

    /**
     * -1 means the intent carried no mode. init then falls back to the stored per-receiver value
     * and finally forces GA_SMS_MSG for anything except WX_MSG and AD_SMS_MSG.
     */
    private var msgMode: Int = -1

    /**
     * Built from the msg_mode preference through a string template, so if getAttribute returns
     * null this holds the text null. It is passed unchanged to SendManager on send and on resend.
     */
    lateinit var sendMode: String

    //全部类型的消息
    lateinit var msgList: MutableList<UserMessageVO>

    /**
     * Set to true by each send and to false by delete and by resend. scrollBottom scrolls only
     * while it is true, so after a delete or resend, incoming messages also stop moving the list
     * until the next send.
     */
    private var isScrollToBottom = true

    /**
     * Built by initVoiceDialog during init. The touch body in voiceInputBtn_aroundBody2 reads it
     * without a check.
     */
    lateinit var mVoiceDialog: VoiceDialog

    /**
     * RECORD_AUDIO is declared here with rationale and rejection resource keys. The MotionEvent
     * goes into the closure array after the activity, so the body receives it as its second
     * argument.
     */
    @NeedPermission(
            permissions = ["android.permission.RECORD_AUDIO"],
            rationale = "need_microphone_permission",
            reject = "no_microphone_permission"
    )
    @Touch(R.id.voiceInputBtn)
    fun voiceInputBtn(event: MotionEvent) {
        // Woven form: the body runs in voiceInputBtn_aroundBody2, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_1`, this, this, event)
        `SendCommonMsgActivity$AjcClosure3`(arrayOf<Any>(this, event, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * Set by pickPic from EditPicActivity's result and copied into each image message. It stays
     * 1.0 until an edited image comes back.
     */
    var compressLevel: Double = 1.0

    /**
     * One GridView per emoji page. initEmojiAdapter clears and rebuilds it, and EmojiPageAdapter
     * shows it.
     */
    val gridList = mutableListOf<GridView>()
    /**
     * Overwritten for each page in initEmojiAdapter, so after init it refers only to the last
     * page's adapter.
     */
    private var expressionAdapter: ExpressionAdapter? = null

    /**
     * getContactResult sets this just before writing the picked number into selectNumberEdit. The
     * watcher then skips its delayed reload once, because that path has already reloaded, and
     * clears the flag.
     */
    var isResultContact:Boolean=false
    /**
     * 页面初始化
     */
    override fun init() {
        initMsgRegister()
        // Created before initMsg, which builds MsgAdapter around this exact list instance.
        msgList = mutableListOf()
        receiverNumber = intent.getStringExtra("receiverNumber")
        receiverName = intent.getStringExtra("receiverName")
        // -1 marks an absent extra and triggers the preference fallback below.
        msgMode = intent.getIntExtra("currentMsgMode", -1)

        sendMode = "${SharePreManager.getAttribute("msg_mode")}"

        val satelliteDB = getDrawable(R.drawable.send_satellite_msg)!!
        val one = getString(R.string.satellite_one_tip)
        val two = getString(R.string.satellite_two_tip)

        // Sets up the shared tip dialog with the satellite content. The tip click handlers later
        // swap its title, icon and texts before showing it.
        MsgTipDialog.init(
                this,
                "北斗消息",
                satelliteDB,
                one,
                two
        )

        // Restores the flag that onPause saved for this receiver. Only the exact value Y checks
        // the box, so a missing preference leaves it unchecked.
        if ("Y" == SharePreManager.getAttribute("msg_loc$receiverNumber")) {
            locationInfo.isChecked = true
        }

        if (msgMode == -1) {
            // Reads the mode that onPause stored for this receiver.
            msgMode = SharePreManager.getAttributeInt("msg_mode$receiverNumber")
        }

        // Maps the resolved mode to header text, icon and title. The else branch also rewrites
        // msgMode, so SATE_MSG, -1 or any unknown stored value leaves init as GA_SMS_MSG.
        when (msgMode) {
            WX_MSG -> {
                msgCenterTipTv.text = "微信消息"
                msgIco.background = getDrawable(R.drawable.wx_msg)
                title.text = "微信消息"
            }

            AD_SMS_MSG -> {
                msgCenterTipTv.text = "高级短信"
                msgIco.background = getDrawable(R.drawable.advanced_sms)
                title.text = "高级短信"
            }

            else -> {
                msgCenterTipTv.text = "简单短信"
                msgIco.background = getDrawable(R.drawable.general_sms)
                msgMode = SendCommonMsgActivity.GA_SMS_MSG
                title.text = "简单短信"
            }
        }

        satelliteMsgAreaLL.visibility = View.GONE

        msgArrowImg.background = getDrawable(R.drawable.bottom_arrow)


        // Called with only the receiver number, which is still null if the intent carried none.
        BoxContact.cacheFromBoxId(receiverNumber)

        // 加载历史消息
        initMsg()

        // Both drawables must be loaded before the first refreshStatus below. Any earlier call
        // would pass null to setSendBtn and clear the button background.
        sendBtnBlueDB = ContextCompat.getDrawable(this, R.drawable.btn_light_blue_cilck_bg)
        sendBtnGrayDB = ContextCompat.getDrawable(this, R.drawable.button_gray_bg)



        initVoiceDialog()



        initCustomContent()

        // Showing the keyboard closes both the type list and the phrase panel. Hiding it reopens
        // only the type list, so the phrase panel stays closed until its toggle is tapped.
        SoftKeyBoardListener.setListener(
                this,
                object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                    override fun keyBoardShow(height: Int) {
                        // 软键盘显示时收起消息类型和快捷短语
                        isShowMsgTypeLL(false)
                        isShowCustomLL(false)
                    }

                    override fun keyBoardHide(height: Int) {
                        // 软键盘隐藏时展开消息类型
                        isShowMsgTypeLL(true)
                    }
                })

        initEmojiList()

        // The callback holds this activity. onDestroy sets it back to null, so ImgSendManager
        // stops reporting into a destroyed screen.
        ImgSendManager.getInstance().setSendPicCallback(SendCommonMsgPicCallback(this@SendCommonMsgActivity))


        // First status pass. It runs after the drawables exist and after initMsg has built the
        // adapter that checkSend reads.
        refreshStatus()

        // Initial state only. The connection-string EventBus handler toggles this view afterwards.
        if (BeidouBoxParams.isBoxConnectNormal) {
            satelliteView.visibility = View.VISIBLE
        } else {
            satelliteView.visibility = View.GONE
        }

        // Runs whatever the mode, so the voice and picture entries start hidden on this screen.
        handleWXOrADMsg()

        // Starts with the type list collapsed, until the keyboard listener next reopens it on
        // hide.
        isShowMsgTypeLL(false)

        selectNumberEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Runs on each edit, so checkSend and refreshStatus see partial numbers as they
                // are typed.
                receiverNumber=s.toString()
                // An 11-character entry restarts a 2000 ms timer. The pending message is removed
                // first, so editing again within two seconds reloads history only once, two
                // seconds after the last edit. The else branch handles both other lengths and the
                // single change caused by getContactResult, and clears the flag in either case.
                if(s.toString().length==11 && !isResultContact){
                  if(weakHandler.hasMessages(WHAT_HINT_TEXT)){
                      weakHandler.removeMessages(WHAT_HINT_TEXT)
                  }
                    weakHandler.sendEmptyMessageDelayed(WHAT_HINT_TEXT, 2000)

                }else{
                    //选择联系人之后，不执行默认的逻辑
                    isResultContact=false
                }
            }

        })

        // Only warns here. checkSend later refuses these modes without a toast, and refreshStatus
        // greys the button.
        if(!isLogin()){
            if(msgMode== WX_MSG || msgMode== AD_SMS_MSG){
                toast("请先在公网下登录")
            }
        }
    }

    @Click(R.id.locationInfo)
    fun locationInfo() {
        // Simple SMS cannot carry a location, so a check in that mode is reverted at once. In
        // other modes the choice stands, and onPause saves it per receiver.
        if(msgMode== SendCommonMsgActivity.GA_SMS_MSG){
            toast("简单短信无法携带地址!")
            locationInfo.isChecked=false
        }
    }
    /**
     * CAMERA is declared for the picture button with its rationale and rejection resource keys.
     */
    @NeedPermission(
            permissions = ["android.permission.CAMERA"],
            rationale = "need_camera_permission",
            reject = "no_camera_permission"
    )
    @Click(R.id.picture)
    fun picture() {
        // Woven form: the body runs in picture_aroundBody0, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this)
        `SendCommonMsgActivity$AjcClosure1`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    @Click(R.id.shortcutsCB)
    fun shortcutsCB() {
        // The selected state of shortcutsCB serves as the phrase panel's open flag. Opening the
        // panel closes the keyboard, the emoji panel and the type list, so only one panel shows at
        // a time.
        if (shortcutsCB.isSelected) {
            isShowCustomLL(false)
        } else {
            hideInputKeyBord()
            isShowCustomLL(true)
            emoLayout.visibility = View.GONE
            emoImg.isSelected = false
            isShowMsgTypeLL(false)
        }
    }

    @Click(R.id.emoImg)
    fun emoImg() {
        // emoImg's selected state tracks the emoji panel. Opening it closes the type list, the
        // phrase panel and the keyboard.
        if (emoImg.isSelected) {
            emoLayout.visibility = View.GONE
            emoImg.isSelected = false
        } else {
            emoImg.isSelected = true
            emoLayout.visibility = View.VISIBLE
            isShowMsgTypeLL(false)
            isShowCustomLL(false)
            hideInputKeyBord()
        }
    }

    @Click(R.id.msgTypeTipLL)
    fun msgTypeTipLL() {
        // msgTypeListLL's selected state, kept by isShowMsgTypeLL, tells whether the type list is
        // open.
        if (msgTypeListLL.isSelected) {
            isShowMsgTypeLL(false)
        } else {
            isShowMsgTypeLL(true)
            emoLayout.visibility = View.GONE
            emoImg.isSelected = false
            isShowCustomLL(false)
            hideInputKeyBord()
        }
    }

    @CheckedChange(R.id.voice)
    fun voice(b: Boolean) {
        // Runs on each change of the checkbox. Each guard returns without touching the layout or
        // the checkbox: channel mode 2, a missing or malformed receiver, or any mode other than
        // SATE_MSG.
        if (Constant.DEVICE_MODE == 2) {
            toast("当前信道不支持发送语音/图片")
            return
        }

        if (receiverNumber.isNullOrEmpty()) {
            toast("请选择收件人")
            return
        }

        if (!StringUtil.isMobileNO(receiverNumber)) {
            toast("手机号码格式不对")
            return
        }

        if (msgMode != SATE_MSG) {
            toast("只能北斗消息发送语音!")
            return
        }

        // Checked swaps the text input for the hold-to-talk button and closes every panel and the
        // number selector. Unchecked restores the input, the number selector and the type list.
        if (b) {
            hideKeyboard()
            inputArea.visibility = View.GONE
            voiceInputBtn.visibility = View.VISIBLE
            isShowCustomLL(false)
            isShowMsgTypeLL(false)
            emoLayout.visibility = View.GONE
            emoImg.isSelected = false
            selectControlLL.visibility=View.GONE
        } else {
            inputArea.visibility = View.VISIBLE
            voiceInputBtn.visibility = View.GONE
            isShowMsgTypeLL(true)
            selectControlLL.visibility=View.VISIBLE
        }
    }

    /**
     * Keeps the arrow icon, the panel visibility and shortcutsCB.isSelected in step. The other
     * handlers read isSelected to know whether the panel is open.
     */
    fun isShowCustomLL(isShow: Boolean) {
        if (isShow) {
            shortcutTermsImg.background = getDrawable(R.drawable.bottom_arrow)
            customSv.visibility = View.VISIBLE
        } else {
            shortcutTermsImg.background = getDrawable(R.drawable.top_two_arrow)
            customSv.visibility = View.GONE
        }
        shortcutsCB.isSelected = isShow
    }

    /**
     * Keeps the arrow, the visibility and msgTypeListLL.isSelected in step, the same way
     * isShowCustomLL does for the phrase panel.
     */
    fun isShowMsgTypeLL(isShow: Boolean) {
        if (isShow) {
            msgArrowImg.background = getDrawable(R.drawable.bottom_arrow)
            msgTypeListLL.visibility = View.VISIBLE
        } else {
            msgTypeListLL.visibility = View.GONE
            msgArrowImg.background = getDrawable(R.drawable.top_two_arrow)
        }
        msgTypeListLL.isSelected = isShow
    }

    /**
     * 获取快捷短语
     */
    fun initCustomContent() {
        // Saved phrases are stored as one string joined by ~a-. Splitting and reversing puts the
        // most recently saved first, so a~a-b becomes b then a. The fixed phrases from resources
        // are appended after them.
        val customContent = SharePreManager.getAttribute("ok_custom_content")
        val initContent = resources.getStringArray(R.array.fixed_msg)
        var contentList: MutableList<String> = mutableListOf()
        if (customContent != null) {
            contentList = customContent.split("~a-").reversed().toMutableList()
        }
        contentList.addAll(initContent)
        for (i in contentList) {
            val view =
                    LayoutInflater.from(this).inflate(R.layout.custom_item, null, false)
            val textName = view.findViewById<TextView>(R.id.textName)

            // Each row gets its own listener holding that row's TextView. The delete icon stays
            // hidden on this screen.
            view.setOnClickListener(SendCommonMsgCustomContentClickListener(this, textName))
            val delCustom = view.findViewById<ImageView>(R.id.del_custom)
            delCustom.visibility = View.GONE
            textName.text = i
            customLL.addView(view)
        }
    }

    /**
     * 发送之前的检查
     */
    fun checkSend(isPic: Boolean): Boolean {
        // Checks run in order and return at the first failure. Without login, the WeChat and
        // advanced-SMS modes fail here with no toast, while simple SMS goes on.
        if(!isLogin()){
            if(msgMode== WX_MSG || msgMode== AD_SMS_MSG){
               return false
            }
        }

        // A running location-report service blocks sending. The service is matched by this
        // class-name string, and PositionReportingActivity opens so the user can stop it.
        if (isServiceWork("com.norlafen.tdwt.ui.common.service.LocationReportService")) {
            toast("自动位置上报启动中，发消息前请关闭.")
            val intent = Intent()
            intent.setClass(this, PositionReportingActivity_::class.java)
            startActivity(intent)
            return false
        }

        if (receiverNumber.isNullOrEmpty()) {
            toast("请选择收件人")
            return false
        }

        if (!StringUtil.isMobileNO(receiverNumber)) {
            toast("手机号码格式不对")
            return false
        }

        // The limit of three is counted from the adapter's current list, not the database. The
        // logged values come from the last refreshStatus query and do not affect the result.
        if (!BeidouBoxParams.isBoxConnectNormal) {
            LogUtils.i(TAG, "数据库该账户等待发送消息的数量 waitSendMsgNum ==  $waitSendMsgNum")

            // 天线离线以后要检测该账户下当前待发送的消息不能满3条
            val count = msgAdapter.getDataList().count {
                it.status == 4
            }
            if (count >= 3) {
                toast(R.string.send_satellite_activity_wait_send_msg_limit)
                return false
            }
            return true

        } else {
            LogUtils.i(TAG, "数据库该账户发送中消息的数量 sendingMsgNum ==  $sendingMsgNum")
            // 天线在线以后要检测该账户下，天线还在排队发送的消息的不能满3条
            val count = msgAdapter.getDataList().count {
                (it.status == 3) || (it.status == 4)
            }
            // Online, status 3 and status 4 both count. Two items at 3 plus one at 4 makes 3 and
            // blocks the send.
            if (count >= 3) {
                toast(R.string.send_satellite_activity_sending_msg_limit)
                return false
            }

            return true
        }
    }

    /**
     * Text send path: checkSend, then the empty-content and simple-SMS character rules, then
     * routing by receiver number. Receiver 110110110 goes to senBdCenterMsg and any other number
     * to sendBdMsg, both with ioType 1 and message type 0.
     */
    @Click(R.id.sendBtn)
    fun sendBtn() {

        if (!checkSend(true)) {
            return
        }

        val content = getTextStr(sendMessageEdit)

        if (content == "") {
            toast("发送内容不能为空")
            return
        }

        // StringUtil.checkname must accept the text in simple-SMS mode. Its failure shows a
        // warning dialog rather than a toast.
        if (msgMode == GA_SMS_MSG && !StringUtil.checkname(content)) {
            showWarnDialog("简单短信只能发送中文!")
            return
        }

        if (receiverNumber == "110110110") {
            senBdCenterMsg(content, 1, 0, 0, null)
        } else {
            sendBdMsg(content, 1, 0, 0, null)
        }
        refreshStatus()
    }

    /**
     * 北斗发送文字消息
     */
    fun sendBdMsg(content: String?, msgType: Int, msgChileType: Int, seconds: Int, saveOriginalFile: String?) {
        // Shared by text, voice and image sends. msgType becomes ioType and msgChileType becomes
        // the stored msgType: the callers here pass 0 for text, 1 for voice and 2 for image.
        // content carries either the text or a file path, and seconds is the voice length.
        isScrollToBottom = true
        if (shortcutsCB.isSelected) {
            shortcutsCB.isSelected = false
        }

        val userMessageVO = UserMessageVO()
        userMessageVO.receiverNumber = receiverNumber
        userMessageVO.msgType = msgChileType
        userMessageVO.seconds = seconds
        userMessageVO.content = content
        userMessageVO.originalImagePath = saveOriginalFile
        userMessageVO.ioType = msgType
        userMessageVO.read = true


        if (BeidouBoxParams.isBoxConnectNormal) {
            if (SendManager.msgQueue.queue.size <= 0) {
                if (!ImgSendManager.getInstance().isSend()) {
                    userMessageVO.status = 3
                } else {
                    userMessageVO.status = 3
                }
            } else {
                userMessageVO.status = 3
            }
        } else {
            userMessageVO.status = 3
        }

        // Image sends take compressLevel from the last pickPic and the zip list prepared by
        // ImgSendManager. The manager's list is cleared afterwards, so the next image cannot reuse
        // this one's data.
        if (msgChileType == 2) {
            userMessageVO.compressLevel = compressLevel
            userMessageVO.pIcZipList = ImgSendManager.getInstance().pIcZipList
            ImgSendManager.getInstance().pIcZipList = null
        }

        // The mode, the send-mode string and the location checkbox go to SendManager together with
        // the message.
        SendManager.sendCurrentMsg(msgMode, sendMode, userMessageVO, locationInfo.isChecked)

        //本地缓存最后一条消息
        BoxContact.cacheFromBoxId(
                receiverNumber,
                receiverName,
                msgChileType,
                content,
                true
        )
        // The input is cleared after every send, so a voice or image send also drops any typed
        // draft.
        sendMessageEdit.setText("")

        // The same object is added to the adapter. Later status results from
        // eventBus(ResultNumberVo) are then applied by adapter position, and scrollBottom scrolls
        // because the flag was set to true above.
        msgAdapter.notifyInsert(userMessageVO)
        scrollBottom()
    }

    /**
     * 北斗发送文字消息
     */
    fun senBdCenterMsg(content: String?, msgType: Int, msgChileType: Int, seconds: Int, saveOriginalFile: String?) {

        // Built like sendBdMsg, but the receiver number is written as the literal and msgSource is
        // set. SendManager.senBdCenterMsg receives neither msgMode nor sendMode.
        isScrollToBottom = true
        if (shortcutsCB.isSelected) {
            shortcutsCB.isSelected = false
        }

        val userMessageVO = UserMessageVO()
        userMessageVO.receiverNumber = "110110110"
        userMessageVO.msgType = msgChileType
        userMessageVO.seconds = seconds
        userMessageVO.content = content
        userMessageVO.originalImagePath = saveOriginalFile
        userMessageVO.ioType = msgType
        userMessageVO.read = true
        userMessageVO.msgSource = "北斗消息"


        if (BeidouBoxParams.isBoxConnectNormal) {
            if (SendManager.msgQueue.queue.size <= 0) {
                if (!ImgSendManager.getInstance().isSend()) {
                    userMessageVO.status = 3
                } else {
                    userMessageVO.status = 3
                }
            } else {
                userMessageVO.status = 3
            }
        } else {
            userMessageVO.status = 3
        }

        if (msgChileType == 2) {
            userMessageVO.compressLevel = compressLevel
            userMessageVO.pIcZipList = ImgSendManager.getInstance().pIcZipList
            ImgSendManager.getInstance().pIcZipList = null
        }

        SendManager.senBdCenterMsg(userMessageVO, locationInfo.isChecked)

        //本地缓存最后一条消息
        BoxContact.cacheFromBoxId(
                receiverNumber,
                msgChileType,
                userMessageVO.content,
                true
        )
        sendMessageEdit.setText("")

        msgAdapter.notifyInsert(userMessageVO)
        scrollBottom()
    }


    /**
     * Activity全生命周期中向天线发送的消息
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(resultNumberVo: ResultNumberVo) {

        // Results for other receivers are ignored. pos is both the key for getDataMap and the
        // position passed to notifyChanged.
        if (receiverNumber == resultNumberVo.number) {
            refreshStatus()

            val userMessageVO = msgAdapter.getDataMap(resultNumberVo.pos)
            // 若该消息在等待队列则不改变状态
            if (SendManager.msgQueue.queue.size > 0 && (userMessageVO != null)) {
                if (SendManager.msgQueue.queue.contains(userMessageVO)) {
                    return
                }
            }

            msgAdapter.notifyChanged(resultNumberVo.pos, resultNumberVo.status)
        }
    }

    /**
     * With sticky set, EventBus also delivers the last posted PicSendStatus when this subscriber
     * registers, so the image rows refresh on open as well. A null event is ignored.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(pic: PicSendStatus?) {
        if (pic != null) {
            refreshStatus()
            msgAdapter.notifyItemImgData()
        }
    }

    /**
     * 接受到新的消息
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(userMessageVO: UserMessageVO?) {

        // Only messages for the open conversation are handled. The conversation cache gets the new
        // content and any coordinates.
        if (userMessageVO != null && userMessageVO.receiverNumber == receiverNumber) {
            //更新会话消息
            BoxContact.cacheFromBoxId(
                    userMessageVO.receiverNumber,
                    userMessageVO.msgType,
                    userMessageVO.content,
                    userMessageVO.longitude,
                    userMessageVO.latitude,
                    true
            )
            // Each message shown here counts as read, so the global counter drops by one: 3
            // becomes 2 and the badge shows 2. A counter already at 0 becomes -1, which the check
            // below treats like zero and hides the badge.
            GlobalParams.unReadNewsNum--
            if (userMessageVO.ioType == 8) {
                msgAdapter.notifyReceivedImg(userMessageVO)
            } else {
                msgAdapter.notifyInsert(userMessageVO)
            }
            scrollBottom()
            if (GlobalParams.unReadNewsNum > 0) {
                newsUnreadTv.text = MessageFormat.format("{0}", GlobalParams.unReadNewsNum)
                newsUnreadTv.visibility = View.VISIBLE
            } else {
                newsUnreadTv.visibility = View.GONE
            }
        }
    }

    /**
     * 天线连接状态变化
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bleContent: String?) {
        // Every String event reaches this handler, so any posted string refreshes the button. Only
        // the two connection literals change the satellite view.
        refreshStatus()
        if ("onConnectError" == bleContent) {
            satelliteView.visibility = View.GONE
        } else if ("onConnectSuccess" == bleContent) {
            satelliteView.visibility = View.VISIBLE
        }
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdSnrInfo: BDSnrInfo?) {
        // The event's content is not read; refreshSign asks BeidouBoxParams for the current level.
        refreshSign()
    }

    /**
     * 发送倒计时
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(delaySeconds: Integer) {
        // Shows the countdown in seconds, so 12 becomes 12s. Image rows refresh only while
        // ImgSendManager reports a send in progress.
        countdownTv.text = "${delaySeconds}s"
        if (ImgSendManager.getInstance().isSend()) {
            msgAdapter.notifyItemImgData()
        }
    }

    /**
     * 初始化消息
     */
    fun initMsg() {

        // Builds the adapter once. Later calls only push msgList again through updateMessageList.
        if (!this::msgAdapter.isInitialized) {
            msgAdapter = MsgAdapter(this, msgList)
            msgAdapter.setHasStableIds(true)
            msgAdapter.setDataMap()
            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            messageRV.layoutManager = layoutManager
            messageRV.adapter = msgAdapter

            // 设置在尾部添加数据
            layoutManager.setStackFromEnd(true)

            msgAdapter.setOnItemClickListener(object : MsgAdapter.OnItemClickListener {

                override fun onItemMapClickListener(view: View?, longitude: String?, latitude: String?) {

                    // Both coordinates must be non-empty. The popup is created once and reused
                    // with new coordinates, and any failure while creating or showing it is
                    // printed, not thrown.
                    if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                        try {
                            if (!this@SendCommonMsgActivity::chooseMapPopupWindow.isInitialized) {
                                chooseMapPopupWindow =
                                        ChooseMapPopupWindow(this@SendCommonMsgActivity, longitude!!, latitude!!, this@SendCommonMsgActivity)
                            } else {
                                chooseMapPopupWindow.setLonLat(longitude!!, latitude!!)
                            }
                            chooseMapPopupWindow.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        toast("当前定位信息有误!")
                    }

                }

                override fun onItemResendClickListener(view: View?, userMessageVO: UserMessageVO?, pos: Int) {
                    userMessageVO?.let {
                        resendMsg(it, pos)
                    }
                }

                // A null original path is sent as empty text, so the viewer always receives both
                // extras.
                override fun viewPic(filePath: String?, fileOriginalPath: String?) {
                    val intent = Intent()
                    intent.setClass(this@SendCommonMsgActivity, ChatViewPictureActivity_::class.java)
                    intent.putExtra("filePath", filePath)
                    intent.putExtra("fileOriginalPath", fileOriginalPath ?: "")
                    startActivity(intent)
                }

                // Deletes the row from the database first, then removes it from msgList at the
                // adapter position, so position must index the same list. The conversation cache
                // then points at the new last message, or is cleared when none remain.
                override fun onDel(userMessageVO: UserMessageVO, isScr: Boolean, position: Int) {
                    userMessageVO.delete()
                    msgList.removeAt(position)
                    var size = msgList.size
                    if (size > 0) {
                        size -= 1
                        //更新会话消息
                        BoxContact.cacheFromBoxId(
                                receiverNumber,
                                msgList[size].msgType,
                                msgList[size].content
                        )
                    } else {
                        BoxContact.cacheFromBoxId(
                                receiverNumber,
                                ""
                        )
                    }


                    // Turning auto-scroll off keeps the view in place after the delete.
                    isScrollToBottom = false
                    updateMessageList(msgList)
                    refreshStatus()

                }

                override fun onCopy(userMessageVO: UserMessageVO) {
                    // Uses the android.text ClipboardManager, whose text property sets plain
                    // clipboard text.
                    val cmb: ClipboardManager =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.text = userMessageVO.content
                    toast("已复制到剪切板")
                }

                override fun onCancelSend(userMessageVO: UserMessageVO) {
                    refreshStatus()
                }
            })

        } else {

            updateMessageList(msgList)
        }
    }


    @Click(R.id.headLeft)
    fun headLeft() {
        // Returns RESULT_OK to the caller, as the back key does, and also hides the keyboard
        // first.
        hideKeyboard()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 更新数据和UI展示
     */
    private fun updateMessageList(messageList: MutableList<UserMessageVO>?) {

        // A null list does nothing. Otherwise the adapter receives the list and the view scrolls
        // if the flag allows.
        messageList?.let {
            msgAdapter.notifyData(messageList)
            scrollBottom()
        }
    }

    /**
     * 滚动到底部
     */
    fun scrollBottom() {
        if (isScrollToBottom) {
            // The last index comes from the adapter's item count, not from msgList.
            messageRV.layoutManager?.scrollToPosition(messageRV.adapter!!.itemCount - 1)
        }
    }


    /**
     * 设置发送按钮背景图
     */
    private var sendBtnBlueDB: Drawable? = null

    /**
     * Grey is used when WeChat or advanced SMS has no login, when no receiver is set, or when
     * three or more messages are pending.
     */
    private var sendBtnGrayDB: Drawable? = null


    /**
     * 等待发送的消息数量
     */
    private var waitSendMsgNum = 0

    /**
     * 发送中的消息数量
     */
    private var sendingMsgNum = 0

    /**
     * 根据状态更新UI
     */
    private fun refreshStatus() {
        // The early returns only change the look, and the button stays clickable in every case.
        // checkSend enforces the real limits when it is pressed.
        if(!isLogin()){
            if(msgMode== WX_MSG || msgMode== AD_SMS_MSG){
                setSendBtn(true, "发送", sendBtnGrayDB)
                return
            }
        }

        // 未选择联系人
        if (receiverNumber.isNullOrEmpty()) {
            setSendBtn(true, "发送", sendBtnGrayDB)
            return
        }

        // The count runs inside an Observable passed through ObservableUtils.observe. It reads
        // database rows for this receiver and the current account token, not the adapter list that
        // checkSend uses, so the two counts can differ.
        ObservableUtils.observe(Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                val list: MutableList<UserMessageVO> =
                        SQLite.select().from(UserMessageVO::class.java)
                                .where(
                                        UserMessageVO_Table.receiverNumber.eq(receiverNumber),
                                        UserMessageVO_Table.account.eq(Constant.token_value)
                                )
                                .queryList()

                // Status 4 rows count as waiting and status 3 rows as sending. The emitted flag is
                // true at three or more in total, so 1 waiting plus 2 sending gives true and a
                // grey button.
                var waitNum = 0
                var sendNum = 0

                for (vo in list) {
                    when (vo.status) {
                        4 -> {
                            waitNum++
                        }
                        3 -> {
                            sendNum++
                        }
                    }
                }

                // These fields feed only the log lines in checkSend.
                waitSendMsgNum = waitNum
                sendingMsgNum = sendNum
                emitter.onNext(waitSendMsgNum + sendingMsgNum >= 3)
                emitter.onComplete()
            }
        })).subscribe(object : Consumer<Boolean> {

            override fun accept(aBoolean: Boolean) {
                if (aBoolean) {
                    setSendBtn(true, "发送", sendBtnGrayDB)
                } else {
                    setSendBtn(true, "发送", sendBtnBlueDB)
                }
            }
        })
    }

    /**
     * 设置发送按钮的样式
     */
    fun setSendBtn(status: Boolean, text: String?, drawable: Drawable?) {
        // status only sets clickability, and every caller here passes true.
        sendBtn.isClickable = status
        sendBtn.text = text
        sendBtn.background = drawable
    }

    /**
     * 设置录音的Dialog
     */
    private fun initVoiceDialog() {
        // The dialog returns a recorded PCM file, and getPcmSeconds gives its length. One second
        // or less is rejected with a toast, so 1 fails and 2 is sent. The dialog is dismissed
        // after every branch.
        mVoiceDialog = VoiceDialog(
                this,
                object : VoiceDialog.OnCloseListener {
                    override fun onClick(dialog: Dialog, filePath: String) {

                        val second: Int = FileUtils.getPcmSeconds(filePath)

                        if (1 >= second) {
                            toast("录音时间太短！")
                        } else if (receiverNumber == "110110110") {
                            // Voice is sent with ioType 2, message type 1 and the measured
                            // seconds.
                            senBdCenterMsg(filePath, 2, 1, second, null)
                        } else {
                            sendBdMsg(filePath, 2, 1, second, null)
                        }

                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                })
    }

    /**
     * 接收文本消息
     */
    fun receiveMessage(content: String?, fromNumber: String) {
        // Builds a received-text record from the arguments. fromNumber must parse as an Int, at
        // most 2147483647, or toInt throws NumberFormatException before anything is stored.
        val bdtxInfo = BDTXInfo().apply {
            this.content = content
            this.fromNumber = fromNumber.toInt()
            this.messageType = 2
        }

        // The row is inserted before the cache update and the post, so any subscriber that queries
        // the database already finds it.
        val vo = ConvertToUserMsgTool.convertMessage(bdtxInfo)
        vo.insert()

        //更新消息缓存
        BoxContact.cacheFromBoxId(bdtxInfo.fromNumber.toString(), vo.msgType, vo.content, vo.longitude, vo.latitude, false)

        //设置固定的经纬度
        vo.latitude = "40.009493"
        vo.longitude = "116.478538"

        DeviceTrackVO.insertTrack(1, vo)

        // Posted on the default bus. eventBus(UserMessageVO) here shows it only when its
        // receiverNumber equals the open conversation.
        EventBus.getDefault().post(vo)
    }

    /**
     * 对返回键的操作重写
     */
    override fun onBackPressed() {
        // Same result as headLeft, but the keyboard is not hidden first.
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * Releases what can outlive the screen: the image-send callback, the map popup if one was
     * created, and any pending WHAT_HINT_TEXT reload.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard()
        ImgSendManager.getInstance().setSendPicCallback(null)
        if (this@SendCommonMsgActivity::chooseMapPopupWindow.isInitialized) {
            chooseMapPopupWindow.dismiss()
        }
        weakHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Created on the first map tap in the message list and reused afterwards. onDestroy and
     * initMsg check isInitialized before using it.
     */
    lateinit var chooseMapPopupWindow: ChooseMapPopupWindow

    /**
     * Called with the chosen map key and the message coordinates. Each known key limits the intent
     * to that map app's package, and tengxun first converts the point with BDToGPS type 1. Any
     * other key leaves the intent open to any app that handles geo URIs.
     */
    override fun sendMsg(map: String?, longitude: String, latitude: String) {
        var pointLatLng = GeoPoint(latitude.toDouble(), longitude.toDouble())
        val intent = Intent()
        when (map) {
            "baidu" -> {
                intent.setPackage("com.baidu.BaiduMap")
            }
            "gaode" -> {
                intent.setPackage("com.autonavi.minimap")
            }
            "othermap:" -> {
            }
            "tengxun" -> {
                pointLatLng = BDToGPS.castToOtherPoint(pointLatLng, 1)
                intent.setPackage("com.tencent.map")
            }
        }
        val loc = "geo:%f,%f"
        val lat = pointLatLng.latitude
        val lon = pointLatLng.longitude
        // %f prints six decimals with a decimal point; e.g. 40.009493 and 116.478538 give
        // "geo:40.009493,116.478538".
        val str = loc.format(Locale.US, lat, lon)
        // Locale.US keeps a decimal point in the URI whatever the device locale, so a comma can
        // never replace it.
        val data = Uri.parse(str)
        intent.action = Intent.ACTION_VIEW
        intent.data = data
        // If the package is not installed or nothing handles the URI, startActivity throws and a
        // toast is shown. The popup is hidden either way.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                    this,
                    "没有找到可用的地图应用",
                    Toast.LENGTH_SHORT
            ).show()
        }
        chooseMapPopupWindow.hide()
    }

    override fun onPause() {
        super.onPause()
        // Stops voice playback, then saves draft text, mode and the location flag (as Y or N)
        // under keys that include the current receiver number. init reads back the mode and the
        // location flag.
        if (AudioTrackManager.getInstance().isStart()) {
            AudioTrackManager.getInstance().stopPlay()
        }
        val inputMsg = getTextStr(sendMessageEdit)
        SharePreManager.addAttribute("input_msg$receiverNumber", inputMsg)
        SharePreManager.addAttribute("msg_mode$receiverNumber", msgMode)
        if (locationInfo.isChecked) {
            SharePreManager.addAttribute("msg_loc$receiverNumber", "Y")
        } else {
            SharePreManager.addAttribute("msg_loc$receiverNumber", "N")
        }
    }

    @OnActivityResult(CHOICE_PIC)
    fun selectPick(resultCode: Int, data: Intent?) {
        // Turns the picked content URI into a file path through the MediaStore DATA column of the
        // first row, then opens EditPicActivity with it. The edited result comes back under
        // AD_SMS_MSG. The !! on data.data and on the cursor throws if either is null.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return
            }
            val selectedImage = data.data!!
            val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
            val c = this.contentResolver.query(
                    selectedImage,
                    filePathColumn,
                    null,
                    null,
                    null
            )!!
            c.moveToFirst()
            val columnIndex = c.getColumnIndex(filePathColumn[0])
            val picPath = c.getString(columnIndex)
            c.close()
            val intent = Intent()
            intent.setClass(this, EditPicActivity_::class.java)
            intent.putExtra("path", picPath)
            startActivityForResult(intent, SendCommonMsgActivity.AD_SMS_MSG)
        }
    }

    @OnActivityResult(AD_SMS_MSG)
    fun pickPic(resultCode: Int?, data: Intent?) {
        // resultCode is nullable here, and comparing it with == handles null. saveFile is the
        // edited image and saveOriginalFile the original. Sending with ioType 3 and type 2 makes
        // the send methods attach compressLevel and the zip list.
        if (resultCode == RESULT_OK) {
            val saveFile = data?.getStringExtra("saveFile")
            val saveOriginalFile = data?.getStringExtra("saveOriginalFile")
            // The !! throws if data is null. The default of 1.0 applies when the extra is missing.
            compressLevel = data?.getDoubleExtra("compressLevel", 1.0)!!
            if (receiverNumber == "110110110") {
                senBdCenterMsg(saveFile, 3, 2, 0, saveOriginalFile)
            } else {
                sendBdMsg(saveFile, 3, 2, 0, saveOriginalFile)
            }
            refreshStatus()
        }
    }

    @OnActivityResult(CAMERA_RQ)
    fun camera(resultCode: Int) {
        if (resultCode == RESULT_OK) {
            // Reads the path that ImgSendManager holds in cameraPath, then makes the same
            // EditPicActivity round trip as selectPick.
            val filePath = ImgSendManager.cameraPath
            val intent = Intent()
            intent.setClass(this, EditPicActivity_::class.java)
            intent.putExtra("path", filePath)
            startActivityForResult(intent, SendCommonMsgActivity.AD_SMS_MSG)
        }
    }

    @Click(R.id.satelliteMsgTip)
    fun satelliteMsgTip() {
        // Each tip handler reuses the dialog set up by MsgTipDialog.init, replacing its title,
        // icon and two texts before showing it.
        val satelliteDB = getDrawable(R.drawable.send_satellite_msg)!!
        val one = getString(R.string.satellite_one_tip)
        val two = getString(R.string.satellite_two_tip)
        MsgTipDialog.setDialog(
                "北斗消息",
                satelliteDB,
                one,
                two
        )
        MsgTipDialog.show()
    }

    @Click(R.id.wxMsgTip)
    fun wxMsgTip() {
        val wxMsgDB = getDrawable(R.drawable.wx_msg)!!
        val one = getString(R.string.wx_one_tip)
        val two = getString(R.string.wx_two_tip)
        MsgTipDialog.setDialog(
                "微信消息",
                wxMsgDB,
                one,
                two
        )
        MsgTipDialog.show()
    }

    @Click(R.id.generalSmsTip)
    fun generalSmsTip() {
        val wxMsgDB = getDrawable(R.drawable.general_sms)!!
        val one = getString(R.string.general_sms_one_tip)
        val two = getString(R.string.general_sms_two_tip)
        MsgTipDialog.setDialog(
                "简单短信",
                wxMsgDB,
                one,
                two
        )
        MsgTipDialog.show()
    }

    @Click(R.id.advancedSmsTip)
    fun advancedSmsTip() {
        val wxMsgDB = getDrawable(R.drawable.advanced_sms)!!
        val one = getString(R.string.advanced_sms_one_tip)
        val two = getString(R.string.advanced_sms_two_tip)
        // The advanced-SMS title uses setDialogHtml because it carries a font tag around its small
        // note.
        MsgTipDialog.setDialogHtml(
                "高级短信<font color= \\\"#e6e6e6\\\"><small>（2星豆/条）</small></font>",
                wxMsgDB,
                one,
                two
        )
        MsgTipDialog.show()
    }

    @Click(R.id.wxMsgImg)
    fun wxMsgImg() {
        // Switches mode only when logged in. Otherwise it opens LoginActivity and leaves msgMode
        // as it was.
        if (isLogin()) {
            msgCenterTipTv.text = "微信消息"
            msgIco.background = getDrawable(R.drawable.wx_msg)
            msgMode = SendCommonMsgActivity.WX_MSG
        } else {
            val intent = Intent()
            intent.setClass(this, LoginActivity_::class.java)
            startActivity(intent)
            toast("登录才可以使用微信消息")
        }
    }

    @Click(R.id.generalSmsImg)
    fun generalSmsImg() {
        // Unchecks location first, because simple SMS cannot carry a position. This switch needs
        // no login.
        if(locationInfo.isChecked){
            locationInfo.isChecked=false
            toast("简单短信无法携带位置!")
        }
        msgCenterTipTv.text = "简单短信"
        msgIco.background = getDrawable(R.drawable.general_sms)
        msgMode = SendCommonMsgActivity.GA_SMS_MSG
    }

    @Click(R.id.advancedSmsImg)
    fun advancedSmsImg() {
        // Same login gate as wxMsgImg, for the advanced-SMS mode.
        if (isLogin()) {
            msgCenterTipTv.text = "高级短信"
            msgIco.background = getDrawable(R.drawable.advanced_sms)
            msgMode = SendCommonMsgActivity.AD_SMS_MSG
        } else {
            val intent = Intent()
            intent.setClass(this, LoginActivity_::class.java)
            startActivity(intent)
            toast("登录才可以使用高级短信")
        }
    }

    fun resendMsg(userMessageVO: UserMessageVO, pos: Int) {
        // checkSend runs before the confirmation dialog, with the same limits as a new send.
        if (!checkSend(true)) {
            return
        }
        CustomDialog(
                this,
                "是否重新发送?",
                "发送内容:${userMessageVO.content}",
                3,
                object : CustomDialog.OnCloseListener {
                    override fun onOk(dialog: Dialog, action: String, view: View) {

                        userMessageVO.status = if (BeidouBoxParams.isBoxConnectNormal) {
                            if (SendManager.msgQueue.queue.size <= 0) {
                                if (!ImgSendManager.getInstance().isSend()) {
                                    3
                                } else {
                                    3
                                }
                            } else {
                                3
                            }
                        } else {
                            3
                        }

                        // With the box connected, a voice message longer than
                        // BeidouBoxParams.getMaxSeconds is set to status 2, saved with update, and
                        // abandoned with a toast. The dialog closes and the list does not scroll.
                        if (BeidouBoxParams.isBoxConnectNormal) {
                            // 是语音消息，并且大于最大发送长度
                            if ((userMessageVO.msgType == 1) && (userMessageVO.seconds > BeidouBoxParams.getMaxSeconds())) {
                                userMessageVO.status = 2
                                userMessageVO.update()
                                toast("发送失败，卡号不满足发送要求")
                                isScrollToBottom = false
                                msgAdapter.notifyChanged(userMessageVO.id, 2)
                                dialog?.dismiss()
                                return
                            }
                        }

                        // Routing matches new sends: the literal center number goes to
                        // senBdCenterMsg, and any other number goes to resendMsg with the current
                        // sendMode.
                        if (receiverNumber == "110110110") {
                            SendManager.senBdCenterMsg(userMessageVO, locationInfo.isChecked)
                        } else {
                            SendManager.resendMsg(userMessageVO, sendMode, locationInfo.isChecked)
                        }


                        isScrollToBottom = false
                        msgAdapter.notifyChanged(
                                userMessageVO.id,
                                if (BeidouBoxParams.isBoxConnectNormal) {
                                    if (SendManager.msgQueue.queue.size <= 0) {
                                        if (!ImgSendManager.getInstance().isSend()) {
                                            3
                                        } else {
                                            3
                                        }
                                    } else {
                                        3
                                    }
                                } else {
                                    3
                                }
                        )

                        dialog?.dismiss()
                    }
                }
        ).show()
    }


    private fun initEmojiList() {
        // Reads the EmojiExpression.json asset into Emoji objects with Gson and splits them with
        // StringUtil.splitList in groups of 20. The number of groups returned sets the number of
        // pages.
        val data = FileUtil.getAssetsFile(this, "EmojiExpression.json")
        val emojiList = Gson().fromJson<MutableList<Emoji>>(data, object : TypeToken<MutableList<Emoji?>?>() {}.type)
        this.emojiList = StringUtil.splitList(emojiList, 20)
        initEmojiAdapter(this.emojiList.size)
    }

    /**
     * Filled by initEmojiList before initEmojiAdapter indexes into it page by page.
     */
    private var emojiList: MutableList<MutableList<Emoji>> = mutableListOf()

    private fun initEmojiAdapter(totalPage: Int) {
        // Cleared first, so a repeated call does not stack extra pages.
        gridList.clear()
        for (i in 0 until totalPage) {
            //每个GridView作为一个view
            val gridView: GridView = layoutInflater.inflate(R.layout.gridview_emoji, null) as GridView
            //将表情数据放到数据适配器中
            val emojiFaceList: MutableList<Emoji> = emojiList[i]
            expressionAdapter = ExpressionAdapter(layoutInflater, emojiFaceList)
            gridView.adapter = expressionAdapter
            //点击表情后添加到输入框，最后一格为删除键
            gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // A position equal to the page size is the cell past the last emoji. It sends
                    // a DEL key-down to the input, which removes the character before the cursor.
                    // On a page of 20, positions 0 to 19 append their emoji and position 20
                    // deletes.
                    if (position == emojiFaceList.size) {
                        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                        sendMessageEdit.dispatchKeyEvent(event)
                    } else {
                        //获得选中的表情符
                        val bitmap: Emoji = emojiFaceList[position]
                        //在末尾追加表情字符串
                        sendMessageEdit.append(bitmap.emoji)
                    }
                }
            }
            gridList.add(gridView)
        }
        val adapterPager = EmojiPageAdapter(gridList)
        emojiExpressionVp.adapter = adapterPager
        gotoInitData(gridList)
    }

    /**
     * 设置小圆点
     * @param gridViewList
     */
    private fun gotoInitData(gridViewList: List<GridView>?) {
        if (gridViewList != null) {
            // Adds one 8 dp dot per page and draws the first as selected. The 20 in setMargins is
            // in pixels, not dp.
            dotLayout.removeAllViews()
            val count = gridViewList.size
            for (i in 0 until count) {
                val imageView = ImageView(this)
                if (i == 0) {
                    imageView.setImageResource(R.drawable.shape_dot_select)
                } else {
                    imageView.setImageResource(R.drawable.shape_dot_nomal)
                }
                val layoutParams = LinearLayout.LayoutParams(
                        AppUtil.dip2px(this, 8f),
                        AppUtil.dip2px(this, 8f)
                )
                layoutParams.setMargins(20, 0, 0, 0)
                dotLayout.addView(imageView, layoutParams)
            }
            // One page or none hides the dots, since there is nothing to switch between.
            if (dotLayout.childCount <= 1) {
                dotLayout.visibility = View.GONE
            } else {
                dotLayout.visibility = View.VISIBLE
            }

            // Keeps up to six pages on each side alive, so swiping does not rebuild grids.
            emojiExpressionVp.offscreenPageLimit = 6
            emojiExpressionVp.currentItem = 0

            // 翻页时切换选中的小圆点
            emojiExpressionVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
                // Resets every other dot and selects the one at position. This relies on dots and
                // pages having the same order and count.
                override fun onPageSelected(position: Int) {
                    val count = dotLayout.childCount
                    for (i in 0 until count) {
                        if (i != position) {
                            val childAt = dotLayout.getChildAt(i) as ImageView
                            childAt.setImageResource(R.drawable.shape_dot_nomal)
                        }
                    }
                    val childAt = dotLayout.getChildAt(position) as ImageView
                    childAt.setImageResource(R.drawable.shape_dot_select)
                }
            })


        }
    }

    fun refreshSign() {
        // Maps the box signal level to an icon and label. 0 is poor and 1 is fair. 2, 3 and any
        // other value, negatives included, show good, with signal3, signal4 and signal5
        // respectively.
        when (BeidouBoxParams.getBdSignal()) {
            0 -> {
                signalIcon.setImageResource(R.mipmap.signal1)
                sigTipTv.text = "差"
            }
            1 -> {
                signalIcon.setImageResource(R.mipmap.signal2)
                sigTipTv.text = "一般"
            }
            2 -> {
                signalIcon.setImageResource(R.mipmap.signal3)
                sigTipTv.text = "良好"
            }
            3 -> {
                signalIcon.setImageResource(R.mipmap.signal4)
                sigTipTv.text = "良好"
            }
            else -> {
                signalIcon.setImageResource(R.mipmap.signal5)
                sigTipTv.text = "良好"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initContacts()
    }

    fun initContacts() {
        when (receiverNumber?.length) {
            11 -> {

            }
            else -> {
            }
        }
    }

    /**
     * READ_CONTACTS is declared for the contact entry. The click is bound to contactLL, although
     * the method is named after contactIV.
     */
    @NeedPermission(
            permissions = ["android.permission.READ_CONTACTS"],
            rationale = "need_contacts_permission",
            reject = "no_contacts_permission"
    )
    @Click(R.id.contactLL)
    fun contactIV() {
        // Woven form: the body runs in contactIV_aroundBody4, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_2`, this, this)
        `SendCommonMsgActivity$AjcClosure5`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * 处理返回联系人的电话号码
     */
    @OnActivityResult(SendCommonMsgActivity.ADD_CONTACT_CODE)
    fun getContactResult(resultCode: Int, data: Intent?) {
        // Only an 11-character number is taken. receiverNumber and isResultContact must be set
        // before setText, so the watcher sees the flag and skips its delayed reload, because
        // loadingResultMsg has just run directly.
        if (resultCode == RESULT_OK && data != null) {
            val contact = getPhoneNum(data)

            // An empty or null number is ignored. Kotlin's nullable equals returns false for a
            // null number, so the null check after it still catches that case.
            if (!(contact.number.equals("") || contact.number == null)) {
                if (contact.number?.length == 11) {
                    receiverNumber = contact.number
                    receiverName = contact.name
                    isResultContact=true
                    loadingResultMsg()
                    selectNumberEdit.setText(receiverNumber)
                }
            }
        }
    }


    /**
     * 隐藏语音和图片入口
     */
    fun handleWXOrADMsg() {
        // init calls this in every mode, so the voice and picture entries stay hidden. The
        // companion bodies still apply their own mode checks.
        voice.isEnabled = false
        voice.visibility=View.GONE
        picture.visibility = View.GONE
    }
    /**
     * Bound to the main looper, so the delayed reload runs loadingResultMsg on the UI thread. If
     * the activity has already been collected, the message is dropped.
     */
    class WeakReferenceHandler(activity: SendCommonMsgActivity) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<SendCommonMsgActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            mRef.get()?.apply {
                if(msg.what== WHAT_HINT_TEXT){
                    loadingResultMsg()
                }
            }
        }
    }
    @SuppressLint("CheckResult")
    fun loadingResultMsg(){
        // Clears the field list and the adapter at once, then queries the current receiver and
        // account inside the Observable. The subscriber pushes the result to the adapter and
        // refreshes the send button.
        showLoading("加载中...")
        msgList.clear()
        msgAdapter.clear()
        ObservableUtils.observe(Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                val msgList: MutableList<UserMessageVO> =
                        SQLite.select().from(UserMessageVO::class.java)
                                .where(
                                        UserMessageVO_Table.receiverNumber.eq(receiverNumber),
                                        UserMessageVO_Table.account.eq(Constant.token_value)
                                )
                                .queryList()
                // Reassigning the field means later readers, onDel included, work on this new list
                // instance rather than the one the adapter was built with.
                this@SendCommonMsgActivity.msgList = msgList
                emitter.onNext(this@SendCommonMsgActivity.msgList.size >= 3)
                emitter.onComplete()
            }
        })).subscribe { t ->
            hideLoading()
            updateMessageList(msgList)
            refreshStatus()
        }

    }
}
