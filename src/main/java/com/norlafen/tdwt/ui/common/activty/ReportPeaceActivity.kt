/*
 * Lets the user send a "report safe" message, typed, picked from stored and preset phrases, or
 * recorded as voice, through a connected Beidou terminal. Each send passes checkSend, then
 * sendBdMsg builds a Position from the terminal's GPS fields, packs it with the content into a
 * datagram and sends it to the centre number, while insertMsg saves a local record for every
 * emergency contact. The contact list is rebuilt on each resume from the stored user info plus the
 * intent's contact or one picked here. The send button's look comes from refreshStatus, which
 * EventBus handlers for signal, disconnect and countdown call. init runs after view binding and
 * must create mVoiceDialog before any touch reaches voiceInputBtn.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.norlafen.aop.permission.NeedPermission
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BdReceiveManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.ConvertToBdMsgTool
import com.norlafen.tdwt.bd.GlobalParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.dialog.VoiceDialog
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.Position
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.gson.EmergencyContacts
import com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.FileUtil
import com.norlafen.tdwt.util.FileUtils
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo

import java.text.MessageFormat

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.CheckedChange
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Fullscreen
import org.androidannotations.annotations.OnActivityResult
import org.androidannotations.annotations.Touch
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Fullscreen
@EActivity(resName = "activity_report_peace")
open class ReportPeaceActivity : BaseActivity() {
    @ViewById
    lateinit var title: TextView

    @ViewById
    lateinit var headLeft: ImageButton

    @ViewById
    lateinit var isShowTipCb: CheckBox

    @ViewById
    lateinit var customLL: LinearLayout

    /**
     * Contacts that insertMsg writes a record for on each send; checkSend refuses to send while
     * this is null or empty.
     */
    var emergencyContacts: ArrayList<EmergencyContacts>? = ArrayList()
    /**
     * Contact picked through the request-1 result; initContacts adds it back after each reload in
     * place of the intent's contact.
     */
    var handContacts: EmergencyContacts? = null
    /**
     * Read from PHONE_NUM in init; used as the address inside the datagram, and when non-empty a
     * successful send closes the screen with RESULT_OK.
     */
    private var phoneNumber: String? = null
    private var phoneName: String? = null
    private var max_text_size = 0

    @ViewById
    lateinit var sendMessageEdit: EditText

    /**
     * Gray background for the disabled button states and light blue for the enabled one; both are
     * loaded in init before refreshStatus first uses them.
     */
    var lineColorDrawable: Drawable? = null
    var lightBlueDrawable: Drawable? = null

    @ViewById
    lateinit var sendBtn: Button

    @ViewById
    lateinit var voiceInputBtn: Button

    @Click
    fun sendBtn() {
        // Message type 0 is text with zero seconds; the voice path sends type 1 with the clip
        // length.
        sendBdMsg(0, 0, getTextStr(sendMessageEdit))
    }

    /**
     * 语音转换按钮点击事件
     * 切换文字输入/语音输入
     */
    @CheckedChange
    fun voice(switch: Boolean) {
        // In device mode 2 the switch is refused with a toast saying the current channel can't
        // send voice or images.
        if (Constant.DEVICE_MODE == 2) {
            toast("当前信道不支持发送语音/图片")
            return
        }
        // Voice mode hides the text box and the phrase list and shows the hold-to-talk button;
        // switching off restores them.
        if (switch) {
            hideKeyboard()
            sendMessageEdit.visibility = View.GONE
            voiceInputBtn.visibility = View.VISIBLE
            customLL.visibility = View.GONE
        } else {
            sendMessageEdit.visibility = View.VISIBLE
            voiceInputBtn.visibility = View.GONE
            customLL.visibility = View.VISIBLE
        }
    }

    @NeedPermission(
        permissions = ["android.permission.RECORD_AUDIO"],
        rationale = "need_microphone_permission",
        reject = "no_microphone_permission"
    )
    @Touch
    fun voiceInputBtn(event: MotionEvent) {
        if (Constant.DEVICE_MODE == 2) {
            toast("当前信道不支持发送语音/图片")
            return
        }
        // The send checks run only on press, so a failed check keeps the dialog closed and the
        // later move and release events skip it.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (!checkSend()) {
                return
            }
            mVoiceDialog.isSendVoice(this)
        }
        if (mVoiceDialog.isShowing) {
            mVoiceDialog.dialogTouch(event)
        }
    }

    @AfterViews
    override fun init() {
        title.text = "报平安"
        phoneNumber = intent.getStringExtra(PHONE_NUM)
        phoneName = intent.getStringExtra(PHONE_NAME)
        max_text_size = BdReceiveManager.getInstance().send_size

        lineColorDrawable = resources.getDrawable(R.drawable.button_gray_bg)
        lightBlueDrawable = resources.getDrawable(R.drawable.btn_light_blue_cilck_bg)

        initVoiceDialog()
        initMsgRegister()
        // refreshStatus returns at once unless isRefreshing is true, so the flag is set before the
        // first call.
        isRefreshing = true
        refreshStatus()
        initCustom()
        // The box takes the stored "peace_fold_flag"; the !! throws if no boolean comes back. When
        // it is unchecked the flag is then stored as true, so later visits open checked while this
        // one stays unchecked until the text box is touched.
        isShowTipCb.isChecked = SharePreManager.getAttributeBoolean("peace_fold_flag")!!
        if (!isShowTipCb.isChecked) {
            SharePreManager.addAttribute(
                "peace_fold_flag", true
            )
        }

        // Any focus change, gained or lost, and any click on the text box check the box.
        sendMessageEdit.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!isShowTipCb.isChecked)
                    isShowTipCb.isChecked = true
            }

        }
        sendMessageEdit.setOnClickListener {
            if (!isShowTipCb.isChecked)
                isShowTipCb.isChecked = true
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up contacts changed in the settings screen that setting()
        // opens.
        initContacts()
    }

    fun initContacts() {
        emergencyContacts?.clear()
        // The list is reloaded on every resume so changes made in emergency-contact settings
        // appear. The contact passed in the intent, or one picked here in its place, is added
        // after the reload, so it is present once.
        emergencyContacts = getUserInfo()?.emergencyContacts as ArrayList<EmergencyContacts>?
        val number = phoneNumber
        val picked = handContacts
        if (picked != null) {
            // A contact picked on this screen takes the place of the one passed in the intent.
            if (emergencyContacts == null) emergencyContacts = ArrayList()
            emergencyContacts!!.add(picked)
        } else if (number != null && number.isNotEmpty()) {
            // With no name in the intent the number also serves as the display name.
            val name = if (phoneName.isNullOrEmpty()) number else phoneName!!
            if (emergencyContacts == null) emergencyContacts = ArrayList()
            emergencyContacts!!.add(EmergencyContacts("contacts", name, number))
        }
    }

    fun initCustom() {
        // Custom phrases are stored as one string joined by "~a-" and reversed on load, then the
        // preset array is appended: "A~a-B" gives B, A, then the presets.
        val messages = resources.getStringArray(R.array.safe_content)
        val customOkList: MutableList<String>
        val customContent = SharePreManager.getAttribute("ok_custom_content")
        if (customContent != null && customContent.isNotEmpty()) {
            customOkList = customContent.split("~a-").reversed().toMutableList()

        } else customOkList = mutableListOf()
        customOkList.addAll(messages)
        for (message in customOkList) {
            val view = LayoutInflater.from(this).inflate(R.layout.black_text_item, null, false)
            val textSend = view.findViewById<TextView>(R.id.message)
            textSend.text = message
            // Tapping a phrase only fills the text box; the send button still has to be pressed.
            view.setOnClickListener {
                sendMessageEdit.setText(message)
            }
            customLL.addView(view)

        }
    }

    /**
     * 语音输入Dialog配置
     * 用户点击发送语音/图片 触发, 弹出录音Dialog
     * 配置Dialog录音完成后的点击监听
     * UI操作
     */
    lateinit var mVoiceDialog: VoiceDialog


    private fun initVoiceDialog() {
        mVoiceDialog = VoiceDialog(this, object : VoiceDialog.OnCloseListener {
            override fun onClick(dialog: Dialog, content: String) {
                // content is the recording from the dialog; clips of one second or less are
                // refused with a too-short toast, longer ones go out as type 1. The dialog closes
                // in both cases.
                val messageSeconds: Int = FileUtils.getPcmSeconds(content)
                if (messageSeconds <= 1) {
                    toast("录音时间太短！")
                } else {
                    sendBdMsg(1, messageSeconds, content)
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * Checks run in a fixed order: terminal connected, no image being sent, frequency wait over,
     * GPS fix present, at least one contact, signal of 1 or more. The first that fails shows its
     * toast and returns false.
     */
    fun checkSend(): Boolean {
        if (!BeidouBoxParams.isBoxConnectNormal) {
            val msg = getString(R.string.please_connect_the_terminal_first)
            toast(msg)
            return false
        }
        if (ImgSendManager.getInstance().isSend()) {
            val msg = "图片正在发送中!"
            toast(msg)
            return false
        }
        if (SendManager.sentWaitSec != 0) {
            val msg = getString(R.string.not_enough_frequency)
            toast(msg)
            return false
        }
        if (TextUtils.isEmpty(BeidouBoxParams.gpsLongitude) || TextUtils.isEmpty(BeidouBoxParams.gpsLatitude)) {
            val msg = "未获取到定位信息"
            toast(msg)
            return false
        }
        if (emergencyContacts.isNullOrEmpty()) {
            val msg = "未绑定紧急联系人!"
            toast(msg)
            return false
        }
        if (BeidouBoxParams.getBdSignal() < 1) {
            val msg = getString(R.string.please_move_the_terminal_location)
            toast(msg)
            return false
        }
        return true
    }

    private fun sendBdMsg(msgType: Int, voiceTime: Int, content: String) {
        if (!checkSend()) {
            return
        }
        // Only the empty string is refused; text of spaces alone is sent.
        if ("" == content) {
            toast("请输入内容")
            return
        }
        val txtOfLatAndLng = Position()
        // 坐标经纬度转换 默认度分存储 这里解析为十进制
        if ("" != BeidouBoxParams.gpsLongitude
            && "" != BeidouBoxParams.gpsLatitude
            && BeidouBoxParams.gpsLongitude.contains("°")
        ) {
            val decimalLng =
                StringUtil.changeToStr(BeidouBoxParams.gpsLongitude)
            txtOfLatAndLng.setLongitude(decimalLng.toDouble())
            val decimalLtd =
                StringUtil.changeToStr(BeidouBoxParams.gpsLatitude)
            txtOfLatAndLng.setLatitude(decimalLtd.toDouble())
        } else {
            txtOfLatAndLng.setLongitude(BeidouBoxParams.gpsLongitude.toDouble())
            txtOfLatAndLng.setLatitude(BeidouBoxParams.gpsLatitude.toDouble())
        }
        txtOfLatAndLng.setAltitude(BeidouBoxParams.gpsAltitude)
        txtOfLatAndLng.setTime(DateUtils.getTimeStamp().toLong())

        val sendAddress = phoneNumber ?: ""
        val datagram = ConvertToBdMsgTool.castUserMessageTo0x14(
            sendAddress,
            content, msgType, txtOfLatAndLng, voiceTime
        )

        // Records are saved before the send, one per contact, while the datagram itself goes once
        // to GlobalParams.rdCentreNumber.
        insertMsg(msgType, voiceTime, content)
        val centreNumber = GlobalParams.rdCentreNumber
        SendManager.sendMsg(centreNumber, datagram)
        sendMessageEdit.setText("")

        // Starts the frequency wait, flagged for voice when msgType is 1; its ticks come back as
        // Integer events that refresh the button.
        SendManager.startNewSentWaitSecTimer(msgType == 1)
        // Opened without a number, the screen stays for more sends; opened with one, it finishes
        // with RESULT_OK after a single send.
        if (phoneNumber.isNullOrEmpty()) {
            return
        }
        setResult(RESULT_OK)
        finish()
    }

    /**
     * 给紧急联系人插入消息
     *
     * @param msgType
     * @param voiceTime
     * @param content
     */
    fun insertMsg(msgType: Int, voiceTime: Int, content: String) {
        // A null list returns without saving. Each record gets the same time, content, fixed type
        // and status values and the current account, differing only in receiver number.
        for (bdUserVo in emergencyContacts ?: return) {
            val userMessageVO = UserMessageVO()
            userMessageVO.setSendTime(DateUtils.getDateLongSerial())
            userMessageVO.setSendNumber(BeidouBoxParams.userCardNumber)
            userMessageVO.setReceiverNumber(bdUserVo.phone)
            userMessageVO.setMsgType(msgType)
            userMessageVO.setSeconds(voiceTime)
            userMessageVO.setContent(content)
            userMessageVO.setIoType(5)
            userMessageVO.setRead(true)
            userMessageVO.setMsgSource("北斗消息")
            userMessageVO.setStatus(3)
            userMessageVO.setAccount(Constant.token_value)
            // 保存发送位置信息
            val sendUserMessageVO = SendManager.setUserLoc(userMessageVO)
            sendUserMessageVO.insert()
            // Map tiles for the saved record are fetched only when a network is present; the
            // record is saved either way.
            if (AppUtil.isHaveNetwork()) {
                val mapFile = FileUtil.getMapPicFile()
                SendManager.downloadTiles(mapFile, sendUserMessageVO)
            }
            SendManager.lastMsgList.add(sendUserMessageVO)
            // Updates the contact cache with this contact's phone, name and the sent content.
            BoxContact.cacheFromBoxId(
                bdUserVo.phone, bdUserVo.name,
                msgType, content, true
            )
        }
    }

    /**
     * 获取联系人对象
     *
     * @param resultCode
     * @param data
     */
    @OnActivityResult(value = 1)
    fun getContactResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val bdContacts = getPhoneNum(data)
            // Only numbers of exactly 11 characters are accepted; anything else is silently
            // dropped.
            if (bdContacts.number == "" || bdContacts.number == null || bdContacts.number.length != 11
            ) {

                return
            }
            if (emergencyContacts == null) emergencyContacts = ArrayList()
            // The size check comes first, so with three entries the pick is dropped even when one
            // of them has the "contacts" index.
            if (emergencyContacts!!.size >= 3) {
                return
            }
            var identification = false
            var i = 0
            for (bdContact in emergencyContacts!!) {
                // An entry with the "contacts" index is replaced in place, so the list never holds
                // two hand-picked contacts; with none, the pick is appended.
                if (bdContact.index == "contacts") {
                    handContacts = EmergencyContacts(
                        "contacts",
                        bdContacts.name ?: bdContacts.number, bdContacts.number
                    )
                    emergencyContacts!![i]=handContacts!!
                    identification = true
                    break
                }
                i++
            }
            if (!identification) {
                handContacts = EmergencyContacts(
                    "contacts",
                    bdContacts.name ?: bdContacts.number, bdContacts.number
                )
                emergencyContacts!!.add(handContacts!!)
            }
            // Saves the pick as the last report-safe contact; the name may be null.
            SharePreManager.addAttribute("last_report_peace_number", bdContacts.number)
            SharePreManager.addAttribute("last_report_peace_name", bdContacts.name)
        }
    }

    /**
     * 通讯录返回后保存最近的报平安联系人
     *
     * @param resultCode
     * @param data
     */
    @OnActivityResult(value = 3)
    fun resultContact(resultCode: Int?, data: Intent?) {
        // This result only records the last contact in preferences and leaves emergencyContacts
        // unchanged.
        if (resultCode != null && resultCode == RESULT_OK && data != null) {
            val receiverNumber = data.getStringExtra("receiverNumber")
            val receiverName = data.getStringExtra("receiverName")
            SharePreManager.addAttribute("last_report_peace_number", receiverNumber)
            SharePreManager.addAttribute("last_report_peace_name", receiverName)
        }
    }

    @Click
    fun headLeft() {
        finish()
    }

    @Click
    fun setting() {
        val intent = Intent()
        intent.setClass(this, EmergencyContactActivity_::class.java)
        startActivity(intent)
    }

    private fun refreshStatus() {
        if (!isRefreshing) return
        // The countdown takes priority over the signal: 45 seconds left shows "45S" in gray, then
        // a signal under 1 shows the poor-signal label, otherwise the button is enabled in light
        // blue.
        if (BeidouBoxParams.isBoxConnectNormal) {
            val bdSignal = BeidouBoxParams.getBdSignal()
            if (SendManager.sentWaitSec > 0) {
                sendBtn.isClickable = false
                sendBtn.text = MessageFormat.format("{0}S", SendManager.sentWaitSec)
                sendBtn.background = lineColorDrawable
            } else if (bdSignal < 1) {
                sendBtn.isClickable = false
                sendBtn.text = "信号差"
                sendBtn.background = lineColorDrawable
            } else {
                sendBtn.isClickable = true
                sendBtn.text = "发送"
                sendBtn.background = lightBlueDrawable
            }
        } else {
            noConBtn()
        }
    }

    /**
     * Shows the not-connected label and disables the button; used both on refresh and on the
     * connect-error event.
     */
    fun noConBtn() {
        sendBtn.isClickable = false
        sendBtn.text = "未连接"
        sendBtn.background = lineColorDrawable

    }


    /**
     * 信号强度
     *
     * @param bdSnrInfo
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 2)
    fun eventBus(bdSnrInfo: BDSnrInfo) {
        // Signal events are ignored during the countdown so they don't replace the seconds label;
        // the countdown events refresh it instead.
        if (SendManager.sentWaitSec > 0)
            return
        refreshStatus()
    }

    /**
     * 断连串口
     *
     * @param strCode
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 2)
    fun eventBus(strCode: String) {
        // Only "onConnectError" is acted on; other strings pass through. As the subscription is
        // sticky, the last posted string is delivered again on registration.
        when (strCode) {
            "onConnectError"
            -> {
                noConBtn()
            }
        }
    }

    /**
     * 发送频度倒计时
     *
     * @param delaySeconds
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC, priority = 2)
    fun eventBus(delaySeconds: Integer) {
        // This handler runs on a background thread, so the refresh is posted to adapterHandler for
        // the main thread; refreshStatus reads the seconds from SendManager.sentWaitSec.
        val message = Message()
        message.what = REFRESH_STATUS_CODE
        adapterHandler.sendMessage(message)
    }

    /**
     * A Handler built with no arguments uses the looper of the creating thread, here the main
     * thread that constructs the activity, so handleMessage may touch views.
     */
    private val adapterHandler: Handler =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == REFRESH_STATUS_CODE) {
                    refreshStatus()
                }
            }
        }

    companion object {

        /**
         * Intent extra keys read in init for the contact's number and display name.
         */
        const val PHONE_NUM = "phone_num"
        const val PHONE_NAME = "phone_name"

        /**
         * The what value adapterHandler checks before refreshing the send button.
         */
        const val REFRESH_STATUS_CODE = 5
    }

}
