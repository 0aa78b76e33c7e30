/*
 * Runs one chat screen for sending text, voice and image messages to a single receiver over a
 * Beidou box link, and for showing that receiver's saved conversation. init reads the receiver and
 * mode from the intent and preferences, loads the messages from the SQLite table through initMsg
 * into MsgAdapter, and wires the text watcher, emoji pages and quick-phrase list. Each send goes
 * through checkSend, then sendBdMsg or senBdCenterMsg, which build a UserMessageVO, hand it to
 * SendManager and insert it into the adapter. EventBus subscribers and refreshStatus keep the list
 * and the send button in step with send progress, signal and connection state. The draft, mode and
 * location flag are saved per receiver in onPause and the draft and mode are read back in init.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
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
import android.text.Html
import android.text.InputFilter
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

import androidx.constraintlayout.widget.ConstraintLayout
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
import kotlinx.coroutines.withContext
import com.norlafen.tdwt.base.AuthManger
import com.norlafen.compression.ZDCompression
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
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.EnglishToChineseInputFilter
import com.norlafen.tdwt.util.FileUtil
import com.norlafen.tdwt.util.FileUtils
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.util.ObservableUtils
import com.norlafen.tdwt.util.SimpleTextWatcher
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.lang.ref.WeakReference
import java.text.MessageFormat

import org.androidannotations.annotations.CheckedChange
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Touch
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.osmdroid.util.GeoPoint
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * Screen whose layout and view fields are bound through the EActivity and ViewById annotations, so
 * every lateinit view below is usable only after binding, which is before init runs; it also
 * answers the map chooser through SendMsgHandler.sendMsg.
 */
@EActivity(R.layout.activity_send_msg)
open class SendSatelliteMsgActivity : BaseActivity(), ChooseMapPopupWindow.SendMsgHandler {


    @ViewById
    lateinit var inputArea: RelativeLayout

    @ViewById
    lateinit var picture: ImageView

    /**
     * Runs when the voice checkbox changes. The checks return early with a toast, leaving the
     * checkbox in its new state, and only a checked SATE_MSG conversation with a 6 to 10 character
     * receiver reaches the layout swap.
     */
    @CheckedChange
    fun voice(isChecked: Boolean) {
        // A DEVICE_MODE of 2 refuses voice and image sending on this screen; picture_aroundBody0
        // and voiceInputBtn_aroundBody2 make the same check.
        if (Constant.DEVICE_MODE == 2) {
            toast("当前信道不支持发送语音/图片")
            return
        }
        if (receiverNumber.isNullOrEmpty()) {
            toast("请选择收件人")
            return
        }
        // For SATE_MSG a receiver number shorter than 6 or longer than 10 characters is refused,
        // e.g. "12345" or an 11 digit number; checkSend uses the same bounds.
        receiverNumber?.let { receiverNumber ->
            if (msgMode == SATE_MSG && (receiverNumber.length > 10 || receiverNumber.length < 6)) {
                toast("请输入正确的北斗卡号!")
                return
            }
        }

        if (msgMode != SATE_MSG) {
            toast("只能北斗消息发送语音!")
            return
        }
        // Checked swaps the text row for the hold-to-talk button and closes the keyboard,
        // quick-phrase and emoji panels so only one input is on screen; unchecked brings the text
        // row and control bar back.
        if (isChecked) {
            hideKeyboard()
            inputArea.visibility = View.GONE
            voiceInputBtn.visibility = View.VISIBLE
            isShowCustomLL(false)
            emoLayout.visibility = View.GONE
            emoImg.isSelected = false
            selectControlLL.visibility = View.GONE
        } else {
            inputArea.visibility = View.VISIBLE
            voiceInputBtn.visibility = View.GONE
            selectControlLL.visibility = View.VISIBLE
        }

    }

    /**
     * Recording needs RECORD_AUDIO; the NeedPermission annotation declares the permission with its
     * rationale and reject keys, and the touch handling itself lives in the companion's
     * voiceInputBtn_aroundBody2.
     */
    @NeedPermission(
        permissions = [Manifest.permission.RECORD_AUDIO],
        rationale = "need_microphone_permission",
        reject = "no_microphone_permission"
    )
    @Touch
    fun voiceInputBtn(event: MotionEvent) {
        // Woven form: the body runs in voiceInputBtn_aroundBody2, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_1`, this, this, event)
        SendSatelliteMsgActivityAjcClosure3(arrayOf<Any?>(this, event, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    @ViewById
    lateinit var voice: CheckBox

    @ViewById
    lateinit var selectControlLL: ConstraintLayout

    @ViewById
    lateinit var locationInfo: CheckBox

    @ViewById
    lateinit var emoImg: ImageView

    @ViewById
    lateinit var shortcutsCB: LinearLayout

    @ViewById
    lateinit var shortcutTermsImg: ImageView

    @ViewById
    lateinit var customSv: ScrollView

    @ViewById
    lateinit var emojiExpressionVp: ViewPager

    @ViewById
    lateinit var dotLayout: LinearLayout

    @ViewById
    lateinit var sendHintTv: TextView

    @ViewById
    lateinit var lastInputContentTv: TextView

    @ViewById
    lateinit var hintLayout: RelativeLayout

    @ViewById
    lateinit var hintIv: LinearLayout

    @ViewById
    lateinit var closeHintIv: ImageView

    @ViewById
    lateinit var emoLayout: LinearLayout

    @ViewById
    lateinit var customLL: LinearLayout

    @ViewById
    lateinit var title: TextView

    @ViewById
    lateinit var newsUnreadTv: TextView

    @ViewById
    lateinit var sendLayout: LinearLayout

    @ViewById
    lateinit var messageLL: LinearLayout

    @ViewById
    lateinit var sendMessageEdit: EditText

    @ViewById
    lateinit var msgTypeTv: TextView

    @ViewById
    lateinit var messageRV: RecyclerView

    @ViewById
    lateinit var voiceInputBtn: Button

    @ViewById
    lateinit var sendBtn: Button

    /**
     * Conversation mode, one of SATE_MSG, WX_MSG, GA_SMS_MSG or AD_SMS_MSG; -1 means the intent
     * gave none and init then settles it.
     */
    private var msgMode = -1

    private var receiverName: String? = null

    /**
     * Read from the "msg_mode" preference in init and passed unchanged to SendManager on each send
     * and resend.
     */
    lateinit var sendMode: String

    var isResultContact = false

    private val TAG = "SendSatelliteMsgActivity"


    /**
     * Sets up the screen in a fixed order: message registration, the empty msgList, intent extras,
     * then views that depend on msgMode and receiverNumber, then the adapter, dialogs, panels and
     * listeners, and last the card-size and monthly-counter settings.
     */
    @SuppressLint("CheckResult")
    override fun init() {

        initMsgRegister()

        // msgList must exist before initMsg replaces it and before any adapter callback touches
        // it.
        msgList = ArrayList()

        // The receiver comes from the intent; init then calls receiverNumber!!.length, so an
        // intent without this extra ends init with an exception.
        receiverNumber = intent.getStringExtra("receiverNumber")
        receiverName = intent.getStringExtra("receiverName")
        msgMode = intent.getIntExtra(MSG_MODE, -1)
        sendMode = SharePreManager.getAttribute("msg_mode").toString()
        // Gives MsgTipDialog this screen's title, icon and two tip texts.
        MsgTipDialog.init(
            this,
            "北斗消息",
            getDrawable(R.drawable.send_satellite_msg)!!,
            getString(R.string.satellite_one_tip),
            getString(R.string.satellite_two_tip)
        )

        // A draft saved by onPause under "input_msg" plus the receiver number is put back, with
        // the cursor moved to its end. This runs before the text watcher is attached, so the
        // restore does not trigger it.
        val msgInputContent = SharePreManager.getAttribute("input_msg$receiverNumber")
        if (msgInputContent != "") {
            sendMessageEdit.setText(msgInputContent)
            msgInputContent?.let { sendMessageEdit.setSelection(it.length) }
        }


        // Title falls back from name to number to the fixed "北斗消息" text when both are empty.
        if (receiverName.isNullOrEmpty() && receiverNumber.isNullOrEmpty()) {
            title.text = "北斗消息"
        } else if (receiverName.isNullOrEmpty()) {
            title.text = receiverNumber
        } else {
            title.text = receiverName
        }

        locationInfo.isChecked = true

        // An 11 character receiver is treated as a phone number: an unset mode is read from the
        // per-receiver "msg_mode" preference, and anything other than WX_MSG or AD_SMS_MSG becomes
        // GA_SMS_MSG with the hint shown and EnglishToChineseInputFilter on the input. Any other
        // length forces SATE_MSG.
        if (receiverNumber!!.length == 11) {
            if (msgMode == -1) {
                msgMode = SharePreManager.getAttributeInt("msg_mode$receiverNumber")
            }
            if (msgMode != WX_MSG && msgMode != AD_SMS_MSG) {
                msgMode = GA_SMS_MSG
                sendHintTv.visibility = View.VISIBLE
                sendMessageEdit.filters = arrayOf<InputFilter>(EnglishToChineseInputFilter())
            }
        } else {
            msgMode = SATE_MSG
        }
        //最近联系人加载及缓存
        BoxContact.cacheFromBoxId(receiverNumber)
        initMsg()
        // The blue and gray backgrounds are cached here because refreshStatus, first called a few
        // lines below, picks between them on every state change.
        sendBtnBlueDB = ContextCompat.getDrawable(this, R.drawable.btn_light_blue_cilck_bg)
        sendBtnGrayDB = ContextCompat.getDrawable(this, R.drawable.button_gray_bg)
        initVoiceDialog()
        initCustomContent()
        showInputKeybord(sendMessageEdit)
        // Opening the soft keyboard folds the quick-phrase panel so the two do not stack.
        SoftKeyBoardListener.setListener(this,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    isShowCustomLL(false)
                }

                override fun keyBoardHide(height: Int) {

                }
            })
        initEmojiList()
        settingLastInputContent()
        // Image progress from ImgSendManager reaches this screen through this callback; onDestroy
        // sets it back to null.
        ImgSendManager.getInstance().setSendPicCallback(SendSatelliteMsgPicCallback(this))
        refreshStatus()
        handleWXOrADMsg()
        // Caps the input at 70 characters by deleting the overflow, e.g. pasting to 75 leaves the
        // first 70, then updates the remaining-count label and the send button. The setText("") in
        // the send methods also passes through here, greying the button again.
        sendMessageEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length > 70 && s != null) {
                    s.delete(70, s.length)
                }
                settingLastInputContent()
                refreshStatus()
            }
        })

        // Chooses the byte budget handed to the image encoder in previewTvTask: card type 4 gives
        // 960, type 3 gives 400, any other type keeps 1720.
        if (BeidouBoxParams.cardType == 4) {
            sendBdByte = FOUR_LEVEL_CARD_BYTE
        }else if (BeidouBoxParams.cardType == 3) {
            sendBdByte = THREE_LEVEL_CARD_BYTE
        }

        // Shows the stored GPS pair only when both longitude and latitude are non-empty; otherwise
        // the "获取位置中" placeholder.
        val gpsLongitude = BeidouBoxParams.gpsLongitude
        if (gpsLongitude.length > 0) {
            val gpsLatitude = BeidouBoxParams.gpsLatitude
            if (gpsLatitude.length > 0) {
                locationInfo.text =

                    "东经:" + BeidouBoxParams.gpsLongitude + "，北纬:" + BeidouBoxParams.gpsLatitude
            } else {
                locationInfo.text = "获取位置中"
            }
        } else {
            locationInfo.text = "获取位置中"
        }

        // Once the stored "limit_is_clear" month differs from DateUtils.getMonth() and the box is
        // connected, both per-card monthly counters are reset to 0. The stored month is written
        // again only by sendBtn.
        if (SharePreManager.getAttribute("limit_is_clear") != DateUtils.getMonth() && BeidouBoxParams.isBoxConnectNormal) {
            val sms_limit_num =  SharePreManager.getAttributeInt("sms_limit_num" + BeidouBoxParams.userCardNumber)
            val bd_limit_num =  SharePreManager.getAttributeInt("bd_limit_num" + BeidouBoxParams.userCardNumber)
            if (sms_limit_num > 0) SharePreManager.addAttribute("sms_limit_num" + BeidouBoxParams.userCardNumber, 0)
            if (bd_limit_num > 0) SharePreManager.addAttribute("bd_limit_num" + BeidouBoxParams.userCardNumber, 0)
        }
    }

    /**
     * Location checkbox click. GA_SMS_MSG cannot carry a location, so the box is unchecked again
     * with a toast; the label is then refreshed the same way init does.
     */
    @Click
    fun locationInfo() {
        if (msgMode == GA_SMS_MSG) {
            toast("简单短信无法携带地址!")
            locationInfo.isChecked = false
        }

        val gpsLongitude = BeidouBoxParams.gpsLongitude
        if (gpsLongitude.length > 0) {
            val gpsLatitude = BeidouBoxParams.gpsLatitude
            if (gpsLatitude.length > 0) {
                locationInfo.text =
                    "东经:" + BeidouBoxParams.gpsLongitude + "，北纬:" + BeidouBoxParams.gpsLatitude
            } else {
                locationInfo.text = "获取位置中"
            }
        } else {
            locationInfo.text = "获取位置中"
        }

        settingLastInputContent()
    }

    /**
     * Image sending needs CAMERA as declared by NeedPermission; the checks and the picker call
     * live in the companion's picture_aroundBody0.
     */
    @Click
    @NeedPermission(
        permissions = [Manifest.permission.CAMERA],
        rationale = "need_camera_permission",
        reject = "no_camera_permission"
    )
    fun picture() {
        // Woven form: the body runs in picture_aroundBody0, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this)
        SendSatelliteMsgActivityAjcClosure1(arrayOf<Any?>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }


    /**
     * Created on first use; onDestroy touches it, so it is created at latest there.
     */
    private val weakHandler by lazy {
        WeakReferenceHandler(this)
    }

    /**
     * Posts to the main looper and holds the activity only weakly, so a queued message neither
     * keeps a finished screen alive nor runs on one.
     */
    class WeakReferenceHandler(obj: SendSatelliteMsgActivity) : Handler(
        Looper.getMainLooper()
    ) {
        private val mRef = WeakReference(obj)

        override fun handleMessage(msg: Message) {
            // A collected activity means the message is dropped; WHAT_HINT_TEXT is the only
            // handled code and reloads the conversation.
            val mSendSatelliteMsgActivity: SendSatelliteMsgActivity = mRef.get() ?: return
            when (msg.what) {
                WHAT_HINT_TEXT -> {
                    mSendSatelliteMsgActivity.loadingResultMsg()
                }
            }
        }
    }

    /**
     * Toggles the quick-phrase panel. Opening it hides the keyboard and closes the emoji panel, so
     * at most one of them is open.
     */
    @Click
    fun shortcutsCB() {
        if (shortcutsCB.isSelected) {
            isShowCustomLL(false)
        } else {
            hideInputKeyBord()
            isShowCustomLL(true)
            emoLayout.visibility = View.GONE
            emoImg.isSelected = false
        }
    }

    /**
     * Toggles the emoji panel, with emoImg.isSelected tracking its visibility; opening it closes
     * the quick-phrase panel and the keyboard.
     */
    @Click
    fun emoImg() {
        if (emoImg.isSelected) {
            emoLayout.visibility = View.GONE
            emoImg.isSelected = false
        } else {
            emoImg.isSelected = true
            emoLayout.visibility = View.VISIBLE
            isShowCustomLL(false)
            hideInputKeyBord()
        }

    }

    /**
     * Keeps the arrow icon, the scroll view's visibility and shortcutsCB.isSelected in agreement;
     * shortcutsCB reads that selected flag to decide whether to open or close.
     */
    fun isShowCustomLL(isShow: Boolean) {
        if (isShow) {
            shortcutTermsImg.background = getDrawable(R.drawable.bottom_arrow)
            customSv.visibility = View.VISIBLE
        } else {
            shortcutTermsImg.background = getDrawable(R.drawable.right_two_arrow)
            customSv.visibility = View.GONE
        }
        shortcutsCB.isSelected = isShow
    }


    /**
     * Fills the quick-phrase panel: user phrases from "ok_custom_content" first, then the fixed
     * resource array. Each call appends rows, so calling it twice would list every phrase twice.
     */
    @SuppressLint("LongLogTag")
    fun initCustomContent() {

        val customContent = SharePreManager.getAttribute("ok_custom_content")
        val datas = resources.getStringArray(R.array.fixed_msg)

        val dataList: MutableList<String> = ArrayList()
        customContent?.let {
            // The stored text is split on "~a-" and reversed, e.g. "a~a-b" lists "b" before "a";
            // an empty string adds nothing.
            if (it.isNotEmpty()) ArrayList<String>(it.split("~a-").reversed()).let {
                dataList.addAll(it)
            }
        }
        dataList.addAll(datas)
        dataList.forEach {
            val view = LayoutInflater.from(this).inflate(
                R.layout.custom_item, null, false
            )
            val textView = view.findViewById<TextView>(R.id.textName)
            // Each row's click is handled by SendSatelliteMsgCustomContentClickListener with the
            // row's own TextView; the delete icon is hidden on every row.
            view.setOnClickListener(SendSatelliteMsgCustomContentClickListener(this, textView))
            val delImg = view.findViewById<ImageView>(R.id.del_custom)
            delImg.visibility = View.GONE
            textView.text = it
            customLL.addView(view)
        }
    }


    /**
     * Gate used before each send, resend, voice press and image pick. Returns false after a toast,
     * or after asking SendManager.bdSend to open when the box is not connected. The isPic argument
     * is not read in the body.
     */
    fun checkSend(isPic: Boolean): Boolean {


        // A box that is not connected is rejected here before any other check.
        if (!BeidouBoxParams.isBoxConnectNormal) {
            SendManager.bdSend?.open(this)
            val str = getString(R.string.please_connect_the_terminal_first)
            toast(str)
            return false
        }
        // While LocationReportService runs, sending is refused and PositionReportingActivity_ is
        // opened so the user can stop it.
        if (isServiceWork("com.norlafen.tdwt.ui.common.service.LocationReportService")) {
            toast("自动位置上报启动中，发消息前请关闭.")
            val intent = Intent()
            intent.setClass(this, PositionReportingActivity_::class.java)
            startActivity(intent)
            return false
        }

        // A Beidou signal below 1 refuses sending.
        if (BeidouBoxParams.getBdSignal() < 1) {
            val str = getString(R.string.please_move_the_terminal_location)
            toast(str)
            return false
        }

        if (receiverNumber.isNullOrEmpty()) {
            toast("请选择收件人")
            return false
        }

        // Same receiver length bounds as the voice toggle: SATE_MSG numbers must have 6 to 10
        // characters.
        receiverNumber?.let { receiverNumber ->
            if (msgMode == SATE_MSG && (receiverNumber.length > 10 || receiverNumber.length < 6)) {
                toast("请输入正确的北斗卡号!")
                return false
            }
        }

        //限制未连接发送只限3条消息
        if (!BeidouBoxParams.isBoxConnectNormal) {
            var limit = 0
            msgAdapter.getDataList().forEach {
                if (it.status == 4) {
                    limit++
                }
            }
            if (limit >= 3) {
                toast(R.string.send_satellite_activity_wait_send_msg_limit)
                return false
            }
        } else {    //最大限制三条发送消息
            // Counts messages in the adapter with status 3 or 4; once there are 3, e.g. three
            // queued texts, a fourth send is refused until one of them changes status.
            var limit = 0
            msgAdapter.getDataList().forEach {
                if (it.status == 3 || it.status == 4) {
                    limit++
                }
            }

            if (limit >= 3) {
                toast(R.string.send_satellite_activity_sending_msg_limit)
                return false
            }
        }

        return true
    }

    /**
     * Send button: checkSend, a non-empty trimmed-by-getTextStr text, the monthly quota, then
     * dispatch by receiver.
     */
    @Click
    fun sendBtn() {
        if (!checkSend(true)) {
            return
        }
        val content = getTextStr(sendMessageEdit)
        if (content == "") {
            toast("发送内容不能为空")
            return
        }
        //累加卡月使用次数
        val sms_limit_num = SharePreManager.getAttributeInt("sms_limit_num" + BeidouBoxParams.userCardNumber)
        val bd_limit_num = SharePreManager.getAttributeInt("bd_limit_num" + BeidouBoxParams.userCardNumber)
        if (msgMode == GA_SMS_MSG) {
            if (sms_limit_num > 30) {
                toast("当月已使用超过30条，下个月恢复额度")
                return
            }
            SharePreManager.addAttribute("sms_limit_num" + BeidouBoxParams.userCardNumber, sms_limit_num + 1)
            // Storing the current month here is what stops init from resetting the counters again
            // in the same month.
            SharePreManager.addAttribute("limit_is_clear", DateUtils.getMonth())
        } else {
            if (bd_limit_num > 1000) {
                toast("当月已使用超过1000条，下个月恢复额度")
                return
            }
            SharePreManager.addAttribute("bd_limit_num" + BeidouBoxParams.userCardNumber, bd_limit_num + 1)
            SharePreManager.addAttribute("limit_is_clear", DateUtils.getMonth())
        }

        // The receiver number 110110110 is routed through senBdCenterMsg; every other receiver
        // uses sendBdMsg. Voice and image sends split the same way.
        if (receiverNumber == "110110110") {
            senBdCenterMsg(content, 1, 0, 0, null)
        } else {
            sendBdMsg(content, 1, 0, 0, null)
        }

        refreshStatus()
    }

    /**
     * @param msgType       消息收发类型(ioType)
     * @param msgChileType  文本->0  语音->1  图片->2
     */
    fun sendBdMsg(
        content: String?,
        msgType: Int,
        msgChileType: Int,
        seconds: Int,
        saveOriginalFile: String?
    ) {
        // Turns auto-scroll back on, since deleting or resending switches it off, so the new row
        // is scrolled into view.
        isScrollToBottom = true
        if (shortcutsCB.isSelected) {
            shortcutsCB.isSelected = false
        }
        // Builds the outgoing record: receiver, subtype, duration, content or file path, direction
        // in ioType, and marked read because it is the user's own message.
        val userMessage = UserMessageVO()
        userMessage.receiverNumber = receiverNumber
        userMessage.msgType = msgChileType
        userMessage.seconds = seconds
        userMessage.content = content
        userMessage.originalImagePath = saveOriginalFile
        userMessage.ioType = msgType
        userMessage.isRead = true
        // The new message gets status 3 on each branch, which is one of the two statuses checkSend
        // counts against its limit of 3.
        if (!BeidouBoxParams.isBoxConnectNormal) {
            userMessage.status = 3
        } else {
            if (SendManager.msgQueue.queue.size > 0) {
                userMessage.status = 3
            } else if (ImgSendManager.getInstance().isSend) {
                userMessage.status = 3
            } else {
                userMessage.status = 3
            }
        }
        // For images the packed data is moved from ImgSendManager into the message and cleared
        // there, so a later image cannot reuse it.
        if (msgChileType == 2) { //图片打包模式
            userMessage.compressLevel = compressLevel
            userMessage.pIcZipList = ImgSendManager.getInstance().pIcZipList
            ImgSendManager.getInstance().pIcZipList = null
        }

        // SendManager gets the conversation mode, the preference send mode and whether to attach
        // the location.
        SendManager.sendCurrentMsg(msgMode, sendMode, userMessage, locationInfo.isChecked)

        BoxContact.cacheFromBoxId(receiverNumber, receiverName, msgChileType, content, true)


        // Clearing the input fires the text watcher, which resets the counter label and the send
        // button.
        sendMessageEdit.setText("")

        //UI insert数据
        msgAdapter.notifyInsert(userMessage)
        // scrollBottom only moves when isScrollToBottom is true, which this method has just set.
        scrollBottom()
    }

    /**
     * @param msgType       消息收发类型(ioType)
     * @param msgChileType  文本->0  语音->1  图片->2
     */
    fun senBdCenterMsg(
        content: String?,
        msgType: Int,
        msgChileType: Int,
        seconds: Int,
        saveOriginalFile: String?
    ) {
        // Same flow as sendBdMsg, but the receiver is fixed to 110110110, msgSource is set, and
        // SendManager.senBdCenterMsg is used without a conversation mode.
        isScrollToBottom = true
        if (shortcutsCB.isSelected) {
            shortcutsCB.isSelected = false
        }
        val userMessage = UserMessageVO()
        userMessage.receiverNumber = "110110110"
        userMessage.msgType = msgChileType
        userMessage.seconds = seconds
        userMessage.content = content
        userMessage.originalImagePath = saveOriginalFile
        userMessage.ioType = msgType
        userMessage.isRead = true
        userMessage.msgSource = "北斗消息"
        if (!BeidouBoxParams.isBoxConnectNormal) {
            userMessage.status = 3
        } else {
            if (SendManager.msgQueue.queue.size > 0) {
                userMessage.status = 3
            } else if (ImgSendManager.getInstance().isSend) {
                userMessage.status = 3
            } else {
                userMessage.status = 3
            }
        }
        if (msgChileType == 2) { //图片打包模式
            userMessage.compressLevel = compressLevel
            userMessage.pIcZipList = ImgSendManager.getInstance().pIcZipList
            ImgSendManager.getInstance().pIcZipList = null
        }

        SendManager.senBdCenterMsg(userMessage, locationInfo.isChecked)
        //更新当前联系人
        BoxContact.cacheFromBoxId(receiverNumber, msgChileType, userMessage.content, true)


        sendMessageEdit.setText("")

        //UI insert数据
        msgAdapter.notifyInsert(userMessage)
        scrollBottom()
    }

    /**
     * Send button backgrounds loaded in init and chosen by refreshStatus; both are null until
     * then.
     */
    private var sendBtnBlueDB: Drawable? = null
    private var sendBtnGrayDB: Drawable? = null
    /**
     * Current receiver; set by init and replaced by getContactResult. It keys the database query,
     * the EventBus filters and every per-receiver preference.
     */
    private var receiverNumber: String? = null

    /**
     * Status updates for this receiver's messages. A message still present in SendManager's queue
     * keeps its row unchanged; otherwise the row at pos takes the new status. Being sticky, the
     * last posted update is also delivered when the subscriber is registered.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(resultNumberVo: ResultNumberVo) {
        if (receiverNumber == resultNumberVo.number) {
            refreshStatus()
            val dataMap = msgAdapter.getDataMap(resultNumberVo.pos)
            if (SendManager.msgQueue.queue.size > 0) {
                if (dataMap != null && SendManager.msgQueue.queue
                        .contains(dataMap)
                ) return
            }
            msgAdapter.notifyChanged(resultNumberVo.pos, resultNumberVo.status)

        }
    }


    /**
     * Any non-null picture status redraws the whole list and the send button.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(pic: PicSendStatus?) {
        if (pic != null) {
            refreshStatus()
            msgAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A message for the open conversation updates the contact cache, lowers the global unread
     * count and adds the row. ioType 8 is handed to notifyReceivedImg instead of being inserted as
     * a new row.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(userMessage: UserMessageVO?) {
        if (userMessage != null && userMessage.receiverNumber.equals(receiverNumber)) {
            //更新当前联系人
            BoxContact.cacheFromBoxId(
                userMessage.receiverNumber,
                userMessage.msgType,
                userMessage.content,
                userMessage.longitude,
                userMessage.latitude,
                true
            )
            GlobalParams.unReadNewsNum--
            if (userMessage.ioType == 8) {
                msgAdapter.notifyReceivedImg(userMessage)
            } else {
                msgAdapter.notifyInsert(userMessage)
            }
            scrollBottom()
            // The unread badge shows the remaining count, e.g. 3 shows "3", and hides at 0 or
            // below.
            if (GlobalParams.unReadNewsNum > 0) {
                newsUnreadTv.text = MessageFormat.format("{0}", GlobalParams.unReadNewsNum)
                newsUnreadTv.visibility = View.VISIBLE
            } else {
                newsUnreadTv.visibility = View.GONE
            }
        }

    }

    /**
     * Any String event only refreshes the send button.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bleContent: String?) {
        refreshStatus()
    }

    /**
     * While SendManager.sentWaitSec is above 0 the button shows the countdown, so signal updates
     * do not refresh it.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdSnrInfo: BDSnrInfo?) {
        if (SendManager.sentWaitSec > 0) {
            //发送中不需要
            return
        }
        refreshStatus()
    }

    /**
     * Any Integer event refreshes the button; during an image send it also updates the image rows.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(delaySeconds: Int?) {

        //发送图片
        if (ImgSendManager.getInstance().isSend) {
            msgAdapter.notifyItemImgData()
        }
        refreshStatus()
    }


    lateinit var msgList: MutableList<UserMessageVO>
    lateinit var msgAdapter: MsgAdapter


    /**
     * Asynchronous form of the conversation query, filtering on receiver and the current account
     * only. The callback stores the result and then calls initMsg, which queries again
     * synchronously and replaces msgList.
     */
    @SuppressLint("CheckResult")
    fun asyncInitMsg() {
        SQLite.select()
            .from<UserMessageVO>(UserMessageVO::class.java)
            .where(UserMessageVO_Table.receiverNumber.eq(receiverNumber),
                UserMessageVO_Table.account.eq(Constant.token_value))
            .async()
            .queryListResultCallback(object : QueryTransaction.QueryResultListCallback<UserMessageVO> {
                override fun onListQueryResult(transaction: QueryTransaction<UserMessageVO>,
                                               tResult: MutableList<UserMessageVO>) {
                    LogUtils.i(TAG, "onListQueryResult: ${Thread.currentThread().name}")
                    LogUtils.i(TAG, "onListQueryResult: ${tResult.size}")
                    msgList = tResult
                    initMsg()
                }
            }
            ).error(object : Transaction.Error {
                override fun onError(transaction: Transaction, error: Throwable) {
                    LogUtils.i(TAG, "SyncList--error---" + error.message)
                }
            }).success(object : Transaction.Success {
                override fun onSuccess(it: Transaction) {
                    LogUtils.i(TAG, "SyncList---success--")
                }

            }).execute()
    }

    /**
     * Reads the conversation for receiverNumber and Constant.token_value. On the first call it
     * creates the adapter, layout manager and row callbacks; later calls, such as after
     * getContactResult, just swap the data.
     */
    fun initMsg() {
        msgList = SQLite.select()
            .from(UserMessageVO::class.java)
            .where(
                UserMessageVO_Table.receiverNumber.eq(receiverNumber),
                UserMessageVO_Table.account.eq(Constant.token_value).`in`(Constant.token_value, "")
            ).queryList()

        if (!this::msgAdapter.isInitialized) {
            msgAdapter = MsgAdapter(this, msgList).apply {
                setHasStableIds(true)
                setDataMap()
            }
            val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            messageRV.layoutManager = linearLayoutManager
            messageRV.adapter = msgAdapter
            // Stack from end keeps a short list at the bottom, next to the input.
            linearLayoutManager.setStackFromEnd(true)
            msgAdapter.setOnItemClickListener(object : MsgAdapter.OnItemClickListener {
                override fun onItemMapClickListener(view: View?, longitude: String?, latitude: String?) {

                    if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                        toast("当前定位信息有误!")
                        return
                    }
                    try {
                        // One ChooseMapPopupWindow is built lazily and reused, with only its
                        // coordinates updated; this screen is its SendMsgHandler, so choosing a
                        // map lands in sendMsg.
                        if (!this@SendSatelliteMsgActivity::chooseMapPopupWindow.isInitialized) {
                            chooseMapPopupWindow =
                                ChooseMapPopupWindow(
                                    this@SendSatelliteMsgActivity,
                                    longitude,
                                    latitude,
                                    this@SendSatelliteMsgActivity
                                )
                        } else chooseMapPopupWindow.setLonLat(longitude, latitude)
                        chooseMapPopupWindow.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onItemResendClickListener(view: View?, userMessage: UserMessageVO?, pos: Int) {
                    userMessage?.let { resendMsg(it, pos) }
                }

                override fun viewPic(path: String?, originalPath: String?) {
                    val intent = Intent().apply {
                        setClass(
                            this@SendSatelliteMsgActivity,
                            ChatViewPictureActivity_::class.java
                        )
                        putExtra("filePath", path)
                        putExtra("fileOriginalPath", originalPath ?: "")
                    }
                    startActivity(intent)
                }

                // Delete removes the record from the database and from msgList by position, then
                // points the contact cache at the new last message, or an empty one when none
                // remain.
                override fun onDel(userMessage: UserMessageVO, isScr: Boolean, position: Int) {
                    userMessage.delete()
                    msgList.removeAt(position)
                    val size = msgList.size
                    if (size > 0) {
                        val vo = msgList[size - 1]
                        BoxContact.cacheFromBoxId(
                            receiverNumber,
                            vo.msgType,
                            vo.content
                        )
                    } else {
                        BoxContact.cacheFromBoxId(receiverNumber, "")
                    }
                    // Auto-scroll is switched off so the list keeps its place after the delete; it
                    // stays off until the next send.
                    isScrollToBottom = false
                    updateMessageList(msgList)
                    refreshStatus()
                }

                override fun onCopy(userMessage: UserMessageVO) {
                    val cm =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = userMessage.content
                    toast("已复制到剪切板")

                }

                override fun onCancelSend(userMessage: UserMessageVO) {
                    refreshStatus()
                }
            })

        } else {

            updateMessageList(msgList)
        }
    }

    /**
     * Title-bar back: closes the keyboard and finishes with RESULT_OK, as onBackPressed does.
     */
    @Click
    fun headLeft() {
        hideKeyboard()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Set true by the send methods and false after delete and resend; scrollBottom reads it.
     */
    private var isScrollToBottom: Boolean = true

    /**
     * A null list is ignored; otherwise the adapter takes it and the view scrolls if auto-scroll
     * is on.
     */
    private fun updateMessageList(msgList: MutableList<UserMessageVO>?) {
        msgList?.let {
            msgAdapter.notifyData(it)
            scrollBottom()
        }
    }

    /**
     * Scrolls to the last adapter position, itemCount - 1.
     */
    fun scrollBottom() {
        if (isScrollToBottom) {
            val layoutManager = messageRV.layoutManager
            if (layoutManager != null) {
                layoutManager.scrollToPosition(messageRV.adapter!!.itemCount - 1)
            }
        }
    }


    /**
     * Sets the send button from the connection state. When connected: a running countdown shows
     * "NS" (e.g. 12 gives "12S"), a signal below 1 shows "信号差", and an empty input shows "发送"
     * grey; these three are not clickable. Non-empty input gives a clickable blue "发送".
     */
    fun refreshStatus() {


        if (BeidouBoxParams.isBoxConnectNormal) {
            val bdSignal = BeidouBoxParams.getBdSignal()
            if (SendManager.sentWaitSec > 0) {
                setSendBtn(false, MessageFormat.format("{0}S", SendManager.sentWaitSec), sendBtnGrayDB)
            } else if (bdSignal < 1) {
                setSendBtn(false, "信号差", sendBtnGrayDB)
            } else {
                val inputMsgStr = sendMessageEdit.text.toString()
                if (TextUtils.isEmpty(inputMsgStr)) {
                    setSendBtn(false, "发送", sendBtnGrayDB)
                } else {
                    setSendBtn(true, "发送", sendBtnBlueDB)
                }
            }
        } else {
            // When not connected the button stays clickable, so a tap runs checkSend, which asks
            // SendManager.bdSend to open the link.
            setSendBtn(true, "未连接", sendBtnGrayDB)
        }
    }


    /**
     * Only clickability, label and background change; the button stays enabled, and setting
     * isClickable true is what lets a tap reach sendBtn again.
     */
    fun setSendBtn(isClick: Boolean, text: String, drawable: Drawable?) {
        sendBtn.isClickable = isClick //归位点击
        sendBtn.text = text
        sendBtn.background = drawable
    }


    /**
     * Created in init; voiceInputBtn_aroundBody2 uses it, so any touch before init has run would
     * fail on the lateinit field.
     */
    lateinit var mVoiceDialog: VoiceDialog
    private fun initVoiceDialog() {
        mVoiceDialog = VoiceDialog(this, object : VoiceDialog.OnCloseListener {
            @SuppressLint("CheckResult")
            override fun onClick(dialog: Dialog?, pcmPath: String?) {

                // A recording of 1 second or less is refused; longer ones go out as subtype 1 with
                // ioType 2 and the measured duration. The dialog is dismissed in both cases.
                val pcmSeconds = FileUtils.getPcmSeconds(pcmPath)
                if (1 >= pcmSeconds) {
                    toast("录音时间太短！")
                } else {

                    if (receiverNumber == "110110110") {
                        senBdCenterMsg(
                            pcmPath,
                            2,
                            1,
                            pcmSeconds,
                            null
                        )
                    } else {
                        sendBdMsg(
                            pcmPath,
                            2,
                            1,
                            pcmSeconds,
                            null
                        )
                    }
                }

                if (dialog!!.isShowing) {
                    dialog.dismiss()
                }
            }
        })
    }


    /**
     * Turns raw text from fromNumber into a stored incoming message: builds a BDTXInfo with
     * messageType 2, converts it, saves it, updates the contact cache and a device track, then
     * posts it so eventBus(UserMessageVO) shows it if that conversation is open.
     */
    fun receiveMessage(content: String?, fromNumber: String) {

        BDTXInfo().apply {

            this.content = content
            // toInt throws NumberFormatException when fromNumber is not a plain integer.
            this.fromNumber = fromNumber.toInt()
            this.messageType = 2
        }.let { info ->
            ConvertToUserMsgTool.convertMessage(info).also {
                it.insert() //保存数据库
                BoxContact.cacheFromBoxId(
                    info.fromNumber.toString(),
                    it.msgType,
                    it.content,
                    it.longitude,
                    it.latitude,
                    false
                )

                //测试数据
                it.latitude = "40.009493"
                it.longitude = "116.478538"
                DeviceTrackVO.insertTrack(1, it)

                EventBus.getDefault().post(it)
            }


        }
    }


    /**
     * Finishes with RESULT_OK, the same as headLeft but without closing the keyboard first.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * Unhooks what init and the rows attached: the image callback, the map popup if it was ever
     * built, and any pending handler messages, so nothing calls back into this finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard()
        ImgSendManager.getInstance().setSendPicCallback(null)
        if (this::chooseMapPopupWindow.isInitialized)
            chooseMapPopupWindow.dismiss()
        weakHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Opens the chosen map app at the given point. Known keys pin the intent to one app's package;
     * the "tengxun" key also converts the point with BDToGPS.castToOtherPoint(…, 1), and an
     * unmatched key leaves the geo: intent open to any handler.
     */
    override fun sendMsg(map: String?, longitude: String, latitude: String) {
        var geoPoint = GeoPoint(latitude.toDouble(), longitude.toDouble())
        val uri: Uri?

        val intent = Intent().apply {

            when (map) {
                "gaode" -> {
                    setPackage("com.autonavi.minimap")
                }

                "baidu" -> {

                    setPackage("com.baidu.BaiduMap")
                }

                "tengxun" -> {
                    geoPoint =
                        BDToGPS.castToOtherPoint(geoPoint, 1)
                    setPackage("com.tencent.map")
                }

                "othermap:" -> {
                }
            }

        }

        // Locale.US keeps a dot as the decimal mark; %f prints six decimals, e.g. latitude 30.5
        // and longitude 114.25 give "geo:30.500000,114.250000".
        val uriString = String.format(java.util.Locale.US, "geo:%f,%f", geoPoint.latitude, geoPoint.longitude)
        uri = Uri.parse(uriString)

        intent.action = "android.intent.action.VIEW"
        intent.data = uri

        // With no app able to open the intent, startActivity throws and a toast is shown instead.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                this@SendSatelliteMsgActivity, "没有找到可用的地图应用", Toast.LENGTH_SHORT
            ).show()
        }
        // The popup is hidden whether or not a map app opened.
        chooseMapPopupWindow.hide()

    }


    /**
     * Paths of the compressed image sent as the original and of the decoded preview, both set in
     * previewTvTask before they are read.
     */
    lateinit var saveFile: String

    lateinit var unZipFile: String


    /**
     * Stops audio playback and saves the draft, the mode and the location flag ("Y" or "N") per
     * receiver. init reads the draft and mode back.
     */
    override fun onPause() {
        super.onPause()
        if (AudioTrackManager.getInstance().isStart) {
            AudioTrackManager.getInstance().stopPlay()
        }


        val content = getTextStr(sendMessageEdit)
        SharePreManager.addAttribute("input_msg$receiverNumber", content)
        SharePreManager.addAttribute("msg_mode$receiverNumber", msgMode)
        if (locationInfo.isChecked) {
            SharePreManager.addAttribute("msg_loc" + receiverNumber, "Y")
        } else {
            SharePreManager.addAttribute("msg_loc" + receiverNumber, "N")
        }

    }

    /**
     * Byte budget passed to the image encoder; init lowers it from 1720 for card types 3 and 4.
     */
    private var sendBdByte = FIVE_LEVEL_CARD_BYTE

    /**
     * 压缩级别
     */
    var compressLevel: Double = 1.0


    /**
     * Passed to the image encoder and copied into compressLevel for the message once the image is
     * ready.
     */
    private var rightVal = 40
    lateinit var chooseMapPopupWindow: ChooseMapPopupWindow

    /**
     * Gallery result: resolves the picked URI to a file path through the MediaStore DATA column
     * and previews it. A cancelled result or null data does nothing.
     */
    fun selectPick(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            data ?: return
            val uri = data.data
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cr = contentResolver

            cr.query(uri!!, proj, null, null, null)!!.use {
                it.moveToFirst()
                val idx: Int = it.getColumnIndex(proj[0])
                val imgPath = it.getString(idx)
                previewTv(imgPath)
            }

        }
    }


    /**
     * Result carrying an already prepared image: the saved file, its original and the compression
     * level (1.0 if absent) are sent as an image, subtype 2 with ioType 3.
     */
    fun pickPic(resultCode: Int?, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val saveFile = data?.getStringExtra("saveFile")
            val saveOriginalFile = data?.getStringExtra("saveOriginalFile")
            data?.let {
                compressLevel = it.getDoubleExtra("compressLevel", 1.0)
                if (receiverNumber == "110110110") {
                    senBdCenterMsg(
                        saveFile,
                        3,
                        2,
                        0,
                        saveOriginalFile
                    )
                } else {
                    sendBdMsg(
                        saveFile,
                        3,
                        2,
                        0,
                        saveOriginalFile
                    )
                }

                refreshStatus()
            }
        }
    }


    /**
     * Camera result: the photo is read from ImgSendManager.cameraPath.
     */
    fun camera(resultCode: Int) {
        if (resultCode == RESULT_OK) {
            previewTv(ImgSendManager.cameraPath)
        }
    }

    /**
     * Starts the compress-and-send job on the main dispatcher; previewTvTask moves the heavy work
     * to IO.
     */
    fun previewTv(path: String) {
        LogUtils.e("rightVal:", "${rightVal}")
        CoroutineScope(Dispatchers.Main).launch {

            previewTvTask(path)
        }
    }


    /**
     * Shows a non-cancellable loader, then on IO: scales the picture to 1080 by 860, saves it,
     * encodes it with the online or offline encoder chosen by AuthManger, and decodes the result
     * to unZipFile for display. It then keeps only the configured share of the bytes, hides the
     * loader and sends unZipFile as the content with saveFile as the original.
     */
    private suspend fun previewTvTask(path: String) {
        //图片压缩 上传 显示
        showLoading("压缩中!")
        loadDialog?.setCancelable(false)
        // Both names take the same DateUtils.getDateShortSerial() value, so the send and preview
        // files share a serial and differ only by prefix.
        withContext(Dispatchers.IO) {
            saveFile = FileUtil.getSendImgFile() + "send" + DateUtils.getDateShortSerial() + ".jpg"
            unZipFile = FileUtil.getSendImgFile() + "unZip" + DateUtils.getDateShortSerial() + ".jpg"
            //保存压缩图
            FileUtils.saveBitmapFile(FileUtils.compressByResolution(path, 1080, 860), saveFile)
            val authManger = AuthManger.getAuthManger()
            // isPicOnline picks encoderImage, otherwise offNewImgZip; both take the saved file,
            // rightVal and sendBdByte.
            if (authManger.isPicOnline) {
                ImgSendManager.getInstance().pIcZipList = ZDCompression.getInstance().encoderImage(saveFile, rightVal, sendBdByte)
            } else {
                ImgSendManager.getInstance().pIcZipList = ZDCompression.getInstance().offNewImgZip(saveFile, rightVal, sendBdByte)
            }
            //用于图片压缩显示
            ZDCompression.getInstance().decodeJ2kImg(ImgSendManager.getInstance().pIcZipList, unZipFile)
            // "img_tran_rate" is a percentage, default 30; at 100 the encoded bytes are sent
            // whole.
            val prop = SharePreManager.getAttributeInt("img_tran_rate", 30).toFloat()
            val byteList = ImgSendManager.getInstance().pIcZipList
            //按传输比例截取压缩数据
            if (prop != 100f && byteList != null) {
                //放大倍数
                val scale: Float
                var newProp: Int
                val oldSize = byteList.size
                LogUtils.e("previewTv:", "Oldsize:$oldSize")
                // An empty byte list leaves only the IO block; the message is still built and sent
                // afterwards.
                if (oldSize < 1) return@withContext
                var newSize: Float
                //%
                newProp = prop.toInt()
                scale = newProp / 100f
                // Kept length is the size times the rate: 200 bytes at 30 give 60.0 and subList(0,
                // 60); at least one byte is always kept, e.g. 2 bytes at 30 give 0.6, which is
                // raised to 1.
                newSize = (oldSize * scale)
                LogUtils.e("previewTv:", "" + scale)
                LogUtils.e("previewTv:", "newSize:$newSize")
                if (newSize < 1) {
                    newSize = 1f
                }
                ImgSendManager.getInstance().pIcZipList = byteList.subList(0, newSize.toInt())
            }
        }
        hideLoading()

        // compressLevel is read by the send methods when they pack an image, so it must be set
        // before the send call.
        compressLevel = rightVal.toDouble()
        //发送
        if (receiverNumber == "110110110") {
            senBdCenterMsg(unZipFile, 3, 2, 0, saveFile)
        } else {
            sendBdMsg(unZipFile, 3, 2, 0, saveFile)
        }
        refreshStatus()
    }


    /**
     * Resend from a row: checkSend first, then a confirmation dialog whose OK either fails the
     * message or hands it back to SendManager.
     */
    fun resendMsg(userMessage: UserMessageVO, pos: Int) {
        if (!checkSend(true)) {
            return
        }

        CustomDialog(
            this,
            "是否重新发送?",
            "发送内容:" + userMessage.content,
            3,
            object : CustomDialog.OnCloseListener {
                override fun onOk(dialog: Dialog, text: String, customDialog: View) {
                    if (BeidouBoxParams.isBoxConnectNormal) {
                        if (SendManager.msgQueue.queue.size > 0) {
                            userMessage.status = 3
                        } else if (ImgSendManager.getInstance().isSend) {
                            userMessage.status = 3
                        } else {
                            userMessage.status = 3
                        }
                    } else {
                        userMessage.status = 3
                    }

                    //限制发送
                    if (BeidouBoxParams.isBoxConnectNormal &&
                        userMessage.msgType == 1 &&
                        userMessage.seconds > BeidouBoxParams.getMaxSeconds()
                    ) {
                        // A voice message longer than BeidouBoxParams.getMaxSeconds() on a
                        // connected box is marked status 2 in the database and the row, and is not
                        // sent.
                        userMessage.status = 2
                        userMessage.update()
                        toast("发送失败，卡号不满足发送要求")
                        isScrollToBottom = false
                        msgAdapter.notifyChanged(userMessage.id, 2)
                        dialog?.dismiss()
                        return
                    }

                    // Same receiver split as sendBtn: 110110110 goes through the centre call,
                    // others through SendManager.resendMsg with the preference send mode.
                    if (receiverNumber == "110110110") {
                        SendManager.senBdCenterMsg(
                            userMessage,
                            locationInfo.isChecked
                        )
                    } else {
                        SendManager.resendMsg(userMessage, sendMode, locationInfo.isChecked)
                    }
                    // Auto-scroll is switched off so the list keeps its place while the row
                    // changes.
                    isScrollToBottom = false
                    msgAdapter.notifyChanged(userMessage.id, 3)
                    dialog?.dismiss()
                }
            }).show()
    }


    /**
     * One GridView per emoji page, filled by initEmojiAdapter and shown through EmojiPageAdapter.
     */
    val gridList = mutableListOf<GridView>()
    private var emojiList = listOf<List<Emoji>>()
    private var expressionAdapter: ExpressionAdapter? = null

    /**
     * 初始化表情数据
     */
    private fun initEmojiList() {
        // Emoji data comes from the EmojiExpression.json asset and is split by
        // StringUtil.splitList with 20 per group, one group per page.
        var json = FileUtil.getAssetsFile(this, "EmojiExpression.json")
        val datas = Gson().fromJson<MutableList<Emoji>>(json, object : TypeToken<MutableList<Emoji>>() {}.type)

        emojiList = StringUtil.splitList(datas, 20)
        initEmojiAdapter(emojiList.size)
    }


    /**
     * Builds one grid per page; expressionAdapter ends up holding the last page's adapter only.
     */
    private fun initEmojiAdapter(emojiPage: Int) {
        gridList.clear()
        for (i in 0 until emojiPage) {
            val gridView = layoutInflater.inflate(R.layout.gridview_emoji, null) as GridView
            //将数据给每个表情页(每一页都是一个GridView)
            val oneList = emojiList[i]
            expressionAdapter = ExpressionAdapter(layoutInflater, oneList)
            gridView.adapter = expressionAdapter
            gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    // A click at oneList.size, one past the last emoji, is treated as delete and
                    // sends a DEL key to the input; any other position appends that emoji, and the
                    // text watcher then applies the 70 character cap.
                    if (pos == oneList.size) { //如果是删除按钮
                        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                        sendMessageEdit.dispatchKeyEvent(event)
                    } else {
                        sendMessageEdit.append(oneList[pos].emoji)
                    }
                }
            }

            gridList.add(gridView)
        }
        emojiExpressionVp.adapter = EmojiPageAdapter(gridList)
        gotoInitData(gridList)
    }

    /**
     * 添加圆点
     */
    private fun gotoInitData(gridViews: MutableList<GridView>?) {
        // Builds one 8dp dot per page with the first one selected, and hides the dot row when
        // there is at most one page.
        if (null != gridViews) {
            dotLayout.removeAllViews()
            val totalPage = gridViews.size
            for (i in 0 until totalPage) {
                val imageview = ImageView(this)
                if (i == 0) {
                    imageview.setImageResource(R.drawable.shape_dot_select)
                } else {
                    imageview.setImageResource(R.drawable.shape_dot_nomal)
                }
                val layoutParams = LinearLayout.LayoutParams(
                    AppUtil.dip2px(this, 8F),
                    AppUtil.dip2px(this, 8F)
                )
                layoutParams.setMargins(20, 0, 0, 0)
                dotLayout.addView(imageview, layoutParams)
            }
            if (dotLayout.childCount <= 1) {
                dotLayout.visibility = View.GONE
            } else {
                dotLayout.visibility = View.VISIBLE
            }
            // Keeps up to 6 pages on each side alive so swiping does not rebuild grids.
            emojiExpressionVp.offscreenPageLimit = 6 //左右附近页面数量
            emojiExpressionVp.currentItem = 0
            // The listener marks the dot at the selected position and resets all others. Each call
            // adds another listener, which is harmless as long as the method runs only from init.
            emojiExpressionVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    val count = dotLayout.childCount
                    for (i in 0 until count) {
                        if (i != position) {
                            val imageView = dotLayout.getChildAt(i) as ImageView
                            imageView.setImageResource(R.drawable.shape_dot_nomal)
                        }
                    }
                    val imageView: ImageView? =
                        dotLayout.getChildAt(position) as ImageView
                    imageView?.setImageResource(R.drawable.shape_dot_select)
                }
            })
        }
    }

    /**
     * Opens the address book in blank-message mode with SATE_MSG and request code 5; the returned
     * contact is applied by getContactResult.
     */
    @Click
    fun contactIV() {
        val intent = Intent()
        intent.setClass(this, AddressBookActivity_::class.java)
        intent.putExtra("isBlankMsg", true)
        intent.putExtra(MSG_MODE, SATE_MSG)
        startActivityForResult(intent, 5)
    }

    /**
     * The contact picked in the address book (isBlankMsg) becomes the receiver of the message being
     * written; the title shows it as init does and the list shows its conversation.
     */
    fun getContactResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            receiverNumber = data.getStringExtra("receiverNumber")
            receiverName = data.getStringExtra("receiverName")
            title.text = if (receiverName.isNullOrEmpty()) receiverNumber else receiverName
            initMsg()
        }
    }

    fun handleWXOrADMsg() {
        if (msgMode == WX_MSG) {
        } else if (msgMode == AD_SMS_MSG) {
        }
    }

    /**
     * Clears the list, reloads this receiver's messages for the current account through
     * ObservableUtils, then shows them and refreshes the button. The emitted flag, at least 3
     * messages, is not read by the consumer.
     */
    fun loadingResultMsg() {
        showLoading("加载中...")
        msgList.clear()
        msgAdapter.clear()
        ObservableUtils.observe(Observable.create(object : ObservableOnSubscribe<Boolean?> {
                override fun subscribe(emitter: ObservableEmitter<Boolean?>) {
                    msgList = SQLite.select()
                            .from(UserMessageVO::class.java)
                            .where(
                                    UserMessageVO_Table.receiverNumber.eq(receiverNumber),
                                    UserMessageVO_Table.account.eq(Constant.token_value)
                            ).queryList()
                    emitter.onNext(msgList.size >= 3)
                    emitter.onComplete()
                }
            })).subscribe(object : Consumer<Boolean?> {
                override fun accept(b: Boolean?) {
                    hideLoading()
                    updateMessageList(msgList)
                    refreshStatus()
                }
            })
    }

    /**
     * Hides the hint banner.
     */
    @Click
    fun closeHintIv() {
        hintLayout.visibility = View.GONE
    }

    /**
     * Remaining-character label against the 70 cap, e.g. 12 typed characters show 58 in blue.
     */
    fun settingLastInputContent() {
        val count = sendMessageEdit.text.toString()
        LogUtils.e(TAG, "settingLastInputContent: ${locationInfo.isChecked}")
        val desc = ("还可输入<font color='#259FF1'>" + (70 - count.length) + "</font>个字")
        lastInputContentTv.setText(Html.fromHtml(desc))
    }

    /**
     * Same order as Activity's default dispatch: onUserInteraction on ACTION_DOWN, the window's
     * views first, and onTouchEvent only when none consumed the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                onUserInteraction()
            }
        }
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * Join point static parts for picture and voiceInputBtn are built once when the class loads
     * and used by those methods through Factory.makeJP. The *_aroundBody methods hold the real
     * handler bodies, and the constants name intent keys, modes and byte budgets.
     */
    companion object {
        private var `ajc$tjp_0`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_1`: JoinPoint.StaticPart? = null

        init {
            `ajc$preClinit`()
        }

        private fun `ajc$preClinit`() {
            val factory = Factory("SendSatelliteMsgActivity.kt", SendSatelliteMsgActivity::class.java)
            `ajc$tjp_0` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "picture", "com.norlafen.tdwt.ui.common.activty.SendSatelliteMsgActivity", "", "", "", "void"), 434)
            `ajc$tjp_1` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "voiceInputBtn", "com.norlafen.tdwt.ui.common.activty.SendSatelliteMsgActivity", "android.view.MotionEvent", "event", "", "void"), 168)
        }

        /**
         * Image pick body: refuses when DEVICE_MODE is 2, outside SATE_MSG, when checkSend fails,
         * or while a send countdown runs; otherwise ImgSendManager opens the picker. Any exception
         * is only printed.
         */
        @JvmStatic
        fun picture_aroundBody0(activity: SendSatelliteMsgActivity, joinPoint: JoinPoint) {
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
                    if (SendManager.sentWaitSec > 0) {
                        toast("消息发送中")
                        return
                    }


                    ImgSendManager.getInstance().selectImg(this)


                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Voice press body: on ACTION_DOWN it runs the same checks as the image pick, minus the
         * mode check, and starts recording through mVoiceDialog. Every event, including MOVE and
         * UP, is forwarded to the dialog while it shows, and the send button is refreshed.
         */
        @JvmStatic
        fun voiceInputBtn_aroundBody2(activity: SendSatelliteMsgActivity, event: MotionEvent, joinPoint: JoinPoint) {
            with(activity) {
                if (Constant.DEVICE_MODE == 2) {
                    toast("当前信道不支持发送语音/图片")
                    return
                }
                // Only ACTION_DOWN is gated, so a press refused here never shows the dialog and
                // its later events skip dialogTouch.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (!checkSend(true)) {
                        return
                    }
                    if (SendManager.sentWaitSec > 0) {
                        toast("消息发送中")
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

        /**
         * Intent key for the conversation mode, read in init and set by contactIV.
         */
        const val MSG_MODE = "currentMsgMode"
        /**
         * Image byte budgets chosen by card type in init: 1720 by default, 960 for type 4 and 400
         * for type 3.
         */
        const val FIVE_LEVEL_CARD_BYTE = 1720
        const val FOUR_LEVEL_CARD_BYTE = 960
        const val THREE_LEVEL_CARD_BYTE = 400
        const val IS_BLANK_MSG = "isBlankMsg"
        /**
         * Conversation modes kept in msgMode; only SATE_MSG may send voice or images, and
         * GA_SMS_MSG cannot carry a location.
         */
        const val SATE_MSG = 10
        const val WX_MSG = 11
        const val GA_SMS_MSG = 12 //简单短信
        const val AD_SMS_MSG = 13
        /**
         * Message code handled by WeakReferenceHandler to reload the conversation.
         */
        const val WHAT_HINT_TEXT = 1000
    }

}
