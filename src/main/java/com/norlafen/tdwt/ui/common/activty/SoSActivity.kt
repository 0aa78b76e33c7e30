/*
 * Drives an SOS screen that builds an emergency message from a chosen emergency code, health code
 * and head count, plus typed text or a recorded voice clip, and sends it through the Beidou box to
 * the centre number. init fills the preset phrases and three bottom-select dialogs, whose
 * callbacks set emergencyStatus, healthStatus and num; sendBdMsg later packs these with a position
 * read from BeidouBoxParams. Every send first passes checkSend, then stores one local record per
 * emergency contact and starts a cooldown. refreshStatus keeps the send button label in step, and
 * is driven by EventBus events and a main-thread Handler.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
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
import com.norlafen.tdwt.ui.common.dialog.BottomSelectDialog
import com.norlafen.tdwt.ui.common.dialog.VoiceDialog
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.ItemVO
import com.norlafen.tdwt.ui.common.vo.Position
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.gson.EmergencyContacts
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.FileUtil
import com.norlafen.tdwt.util.FileUtils
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo

import java.text.MessageFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class SoSActivity : BaseActivity() {
    lateinit var title: TextView

    lateinit var shortcutTermCb: CheckBox

    lateinit var isShowTipCb: CheckBox

    lateinit var customLL: LinearLayout

    lateinit var sendMessageEdit: EditText

    lateinit var voiceInputBtn: Button

    lateinit var input_countTV: TextView

    lateinit var sendBtn: TextView

    lateinit var electricTv: TextView

    lateinit var bodyTv: TextView

    lateinit var numTv: TextView

    lateinit var message_1: TextView
    lateinit var message_2: TextView
    lateinit var message_3: TextView
    lateinit var message_4: TextView
    lateinit var message_5: TextView
    lateinit var message_6: TextView

    /**
     * Recipients of the local message copies, rebuilt in onResume from the user profile plus any
     * number passed at launch. Entries whose index is "contacts" are the launch or picked contact;
     * onResume and getContactResult overwrite the first such entry instead of adding another.
     */
    var emergencyContacts: ArrayList<EmergencyContacts>? = ArrayList<EmergencyContacts>()

    private var max_text_size = 0

    /**
     * Gray marks the disabled button states and light blue the enabled send state; refreshStatus
     * needs both to be loaded.
     */
    var lineColorDrawable: Drawable? = null
    var lightBlueDrawable: Drawable? = null

    /**
     * Filled from launch extras. A non-empty phoneNumber adds a temporary contact and becomes the
     * target number in the packed message; when it is null, "" is sent instead. After one
     * successful send it also makes the screen return RESULT_OK and close.
     */
    private var phoneNumber:String? = null
    private var phoneName:String? = null


    /**
     * Order matters here. The drawables are loaded before refreshStatus so it has backgrounds to
     * set, and isRefreshing is set first because refreshStatus returns at once while it is false.
     * The dialogs must also exist before the electricLL, bodyLL and numLL handlers can run.
     */
    override fun init() {
        title.text = "SOS"

        max_text_size = BdReceiveManager.getInstance().send_size

        phoneNumber = intent.getStringExtra(PHONE_NUM)
        phoneName = intent.getStringExtra(PHONE_NAME)

        initMsgRegister()
        lineColorDrawable = resources.getDrawable(R.drawable.button_gray_bg)
        lightBlueDrawable = resources.getDrawable(R.drawable.btn_light_blue_cilck_bg)

        initVoiceDialog()
        isRefreshing = true
        refreshStatus()
        shortcutTermCb.isChecked = true
        // The !! throws if the stored flag comes back null. The first time the flag is false, true
        // is saved, so the tip checkbox starts checked on later launches.
        isShowTipCb.isChecked = SharePreManager.getAttributeBoolean("sos_fold_flag")!!
        if(!isShowTipCb.isChecked){
            SharePreManager.addAttribute("sos_fold_flag",true)
        }
        initCustom()
        initExigency()
        initBody()
        initNum()
        // Both codes start at "00", the same code the transform functions return for an index they
        // do not map.
        emergencyStatus = "00"
        healthStatus = "00"
        // Focusing or tapping the edit box forces the tip checkbox on if it is off.
        sendMessageEdit
            .setOnFocusChangeListener { v: View?, hasFocus:Boolean ->
                if(!isShowTipCb.isChecked){
                    isShowTipCb.isChecked = true
                }
            }
        sendMessageEdit
            .setOnClickListener {
                if(!isShowTipCb.isChecked){
                    isShowTipCb.isChecked = true
                }
            }
    }

    fun initContacts(){
        emergencyContacts?.clear()
        val userInfo: UserVO? = getUserInfo()
        // The cast throws if the profile holds a list that is not an ArrayList. A null userInfo or
        // null list leaves emergencyContacts null until the launch number, if any, creates a new
        // list.
        emergencyContacts = userInfo?.emergencyContacts as ArrayList<EmergencyContacts>?
        val phoneNumber = phoneNumber
        // 由启动参数传入的号码作为临时联系人追加到列表
        if (!phoneNumber.isNullOrEmpty()) {
            // With no name extra, the number itself becomes the display name.
            val name =
                if (phoneName.isNullOrEmpty()) phoneNumber else phoneName!!
            if (emergencyContacts == null) {
                emergencyContacts = ArrayList()
            }
            emergencyContacts!!.add(EmergencyContacts("contacts", name, phoneNumber))
        }
    }

    /**
     * Runs each time the screen comes back, for example from the contact settings screen, so the
     * list is rebuilt from the profile. A contact picked earlier (handContacts) is then
     * re-applied: it replaces the first "contacts" entry, such as the launch-number one, or is
     * appended when there is none.
     */
    override fun onResume() {
        super.onResume()
        initContacts()
        val picked = handContacts
        if (picked != null) {
            if (emergencyContacts == null) {
                emergencyContacts = ArrayList()
            }
            val i = emergencyContacts!!.indexOfFirst { it.index == "contacts" }
            if (i >= 0) emergencyContacts!![i] = picked else emergencyContacts!!.add(picked)
        }
    }

    /**
     * Adds one row per sos_content string. Tapping a row replaces the edit box text with that
     * string.
     */
    fun initCustom() {
        val mesList = resources.getStringArray(R.array.sos_content)
        for (s in mesList) {
            val inflate = LayoutInflater.from(this).inflate(R.layout.black_text_item, null, false)
            var messageTv = inflate.findViewById<TextView>(R.id.message)
            messageTv.text = s
            inflate.setOnClickListener { sendMessageEdit.setText(s) }
            customLL.addView(inflate)
        }
    }

    /**
     * Sends the edit box text as message type 0 with zero seconds; sendBdMsg performs every check.
     */
    fun sendBtn() {
        sendBdMsg(0, 0, getTextStr(sendMessageEdit))
    }

    /**
     * These three click handlers only show the dialogs built in initExigency, initBody and
     * initNum.
     */
    fun electricLL() {
        BottomSelectDialog.show(exigencyDialog)
    }

    fun bodyLL() {
        BottomSelectDialog.show(bodyDialog)
    }

    fun numLL() {
        BottomSelectDialog.show(numDialog)
    }

    /**
     * Two-character emergency code packed into the message. "FF" blocks sending in sendBdMsg and
     * voiceInputBtn, and the emergency dialog sets the code through emergencyTransform.
     */
    var emergencyStatus: String = "FF"

    var emergency: RadioGroup.OnCheckedChangeListener? = null
    lateinit var exigencyDialog: BottomSelectDialog

    lateinit var bodyDialog: BottomSelectDialog

    var healthStatus: String = "FF"

    var bodyStatus: RadioGroup.OnCheckedChangeListener? = null

    /**
     * Head count packed into the message. It stays 1 until a dialog choice maps its position
     * through packKeyVal.
     */
    var num = 1

    lateinit var numDialog: BottomSelectDialog

    /**
     * Each ItemVO takes its array index as id. The selected position becomes the shown label and,
     * through emergencyTransform, the code.
     */
    fun initExigency() {
        var temArray = ArrayList<ItemVO>()
        val exigency = resources.getStringArray(R.array.sos_exigency)
        for (i in exigency.indices) {
            temArray.add(ItemVO(i, exigency[i], ""))
        }
        exigencyDialog = BottomSelectDialog(
            this,
            "紧急情况",
            temArray,
            0,
            object : BottomSelectDialog.OnItemClickListener {
                override fun onSelect(postion: Int, option: String) {
                    electricTv.text = option
                    emergencyStatus = emergencyTransform(postion)
                }
            })
    }

    /**
     * Same pattern as initExigency over sos_body; the position is turned into healthStatus by
     * healthTransform.
     */
    fun initBody() {
        var temArray = ArrayList<ItemVO>()
        val body = resources.getStringArray(R.array.sos_body)
        for (i in body.indices) {
            temArray.add(ItemVO(i, body[i], ""))
        }
        bodyDialog = BottomSelectDialog(
            this,
            "身体情况",
            temArray,
            0,
            object : BottomSelectDialog.OnItemClickListener {
                override fun onSelect(postion: Int, option: String) {
                    bodyTv.text = option
                    healthStatus = healthTransform(postion)
                }
            })
    }

    /**
     * Head counts indexed by the sos_num dialog position; for example, position 3 gives 30.
     * sos_num may have at most eight entries, or onSelect indexes past the end and throws.
     */
    val packKeyVal = intArrayOf(10, 15, 20, 30, 50, 100, 200, 250)

    /**
     * The option text is only displayed. The value sent is taken from packKeyVal at the same
     * position, so the two arrays must stay aligned.
     */
    fun initNum() {
        var temArray = ArrayList<ItemVO>()
        val nums = resources.getStringArray(R.array.sos_num)
        for (i in nums.indices) {
            temArray.add(ItemVO(i, nums[i], ""))
        }
        numDialog = BottomSelectDialog(
            this,
            "人数",
            temArray,
            0,
            object : BottomSelectDialog.OnItemClickListener {
                override fun onSelect(postion: Int, option: String) {
                    numTv.text = option
                    num = packKeyVal[postion]
                }
            })
    }

    /**
     * Positions 0 to 3 give "01" to "04". Any other position, such as a fifth array entry at index
     * 4, gives "00".
     */
    fun healthTransform(index: Int): String {
        return when (index) {
            0 -> "01"
            1 -> "02"
            2 -> "03"
            3 -> "04"
            else -> "00"
        }
    }

    /**
     * For positions 0 to 10 the code is the position plus one. Position 11, or a negative
     * position, falls back to "00".
     */
    fun emergencyTransform(index: Int): String {
        return when (index) {
            0 -> "01"
            // Each position gives its own code, continuing in hex: for example position 9 gives
            // "0A".
            1 -> "02"
            2 -> "03"
            3 -> "04"
            4 -> "05"
            5 -> "06"
            6 -> "07"
            7 -> "08"
            8 -> "09"
            9 -> "0A"
            10 -> "0B"
            else -> "00"
        }
    }

    /**
     * Shows or hides the preset phrase list.
     */
    fun shortcutTermCb(isChecked: Boolean) {
        if (isChecked) {
            customLL.visibility = View.VISIBLE
        } else {
            customLL.visibility = View.GONE
        }
    }

    /**
     * Switches between typing and hold-to-talk. In voice mode the preset list is hidden too, since
     * it only fills the edit box. With DEVICE_MODE 2 the switch is refused with a toast.
     */
    fun voice(voiceClick: Boolean) {
        if (Constant.DEVICE_MODE == 2) {
            toast("当前信道不支持发送语音/图片")
            return
        }
        if (voiceClick) {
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


    /**
     * 是否具备发送北斗信息的资格
     *
     * @return 是否可以发送
     */
    fun checkSend(): Boolean {
        // Checks run in this order, and the first failure shows its toast and returns false: box
        // connected, no image being sent, sentWaitSec zero, both GPS strings non-empty, at least
        // one contact, and signal at least 1.
        if (!BeidouBoxParams.isBoxConnectNormal) {
            toast(
                getString(
                    R.string.please_connect_the_terminal_first
                )
            )
            return false
        }
        if (ImgSendManager.getInstance().isSend) {
            toast("图片正在发送中!")
            return false
        }
        // 发送频度消息
        if (SendManager.sentWaitSec != 0) {
            toast(getString(R.string.not_enough_frequency))
            return false
        }
        if (TextUtils.isEmpty(
                BeidouBoxParams.gpsLongitude
            ) || TextUtils.isEmpty(BeidouBoxParams.gpsLatitude)
        ) {
            toast("未获取到定位信息")
            return false
        }
        // 检查是否添加紧急联系人
        if (emergencyContacts == null || emergencyContacts!!.isEmpty()) {
            toast("未绑定紧急联系人!")
            return false
        }
        if (BeidouBoxParams.getBdSignal() < 1) {
            toast(
                getString(
                    R.string.please_move_the_terminal_location
                )
            )
            return false
        }
        return true
    }

    @NeedPermission(
        permissions = [Manifest.permission.RECORD_AUDIO],
        rationale = "need_microphone_permission", reject = "no_microphone_permission"
    )
    /**
     * Receives every touch on the hold-to-talk button. Only ACTION_DOWN runs the status and send
     * checks and starts recording through isSendVoice. While the dialog is showing, each event,
     * including the down that opened it, is forwarded to dialogTouch, which is how later moves and
     * the release reach the dialog.
     */
    fun voiceInputBtn(event: MotionEvent) {
        if (Constant.DEVICE_MODE == 2) {
            toast("当前信道不支持发送语音/图片")
            return
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            if("FF" == emergencyStatus){
                toast("请选择紧急情况！")
                return
            }
            if("FF" == healthStatus){
                toast("请选择身体状况！")
                return
            }
            if (!checkSend()) {
                return
            }
            mVoiceDialog.isSendVoice(this@SoSActivity)
        }
        if (mVoiceDialog.isShowing) {
            mVoiceDialog.dialogTouch(event)
        }
    }

    /**
     * 自定义语音对话框
     */
    lateinit var mVoiceDialog: VoiceDialog
    /**
     * When recording ends the dialog returns a PCM file path. A clip of one second or less is
     * refused; a longer one is sent as message type 1 with its length. The dialog is dismissed in
     * both cases.
     */
    private fun initVoiceDialog() {
        mVoiceDialog = VoiceDialog(this, object : VoiceDialog.OnCloseListener {
            override fun onClick(
                dialog: Dialog,
                pcmPath: String
            ) {
                val gpsData = FileUtils.getPcmSeconds(pcmPath)
                if (1 >= gpsData) {
                    toast("录音时间太短！")
                } else {
                    sendBdMsg(1, gpsData, pcmPath)
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * 发送文本信息
     *
     * @param msgType     消息类型
     * @param seconds     语音时长
     * @param chatContent 聊天内容
     */
    private fun sendBdMsg(
        msgType: Int,
        seconds: Int,
        chatContent: String
    ) {
        // checkSend runs before the empty-content check. Voice sends pass the PCM path as
        // chatContent, so only text sends can fail on empty content.
        if (!checkSend()) {
            return
        }
        if ("" == chatContent) {
            toast("请输入内容");
            return;
        }
        if("FF" == emergencyStatus){
            toast("请选择紧急情况！")
            return
        }
        if("FF" == healthStatus){
            toast("请选择身体状况！")
            return
        }
        val position = Position()
        if ("" != BeidouBoxParams.gpsLongitude && "" != BeidouBoxParams.gpsLatitude && BeidouBoxParams.gpsLongitude.contains(
                "°"
            )
        ) {
            val _longitude = StringUtil.changeToStr(
                BeidouBoxParams.gpsLongitude
            )
            position.longitude = _longitude.toDouble()
            val _latitude = StringUtil.changeToStr(
                BeidouBoxParams.gpsLatitude
            )
            position.latitude = _latitude.toDouble()
        } else {
            position.longitude = BeidouBoxParams.gpsLongitude.toDouble()
            position.latitude = BeidouBoxParams.gpsLatitude.toDouble()
        }
        position.altitude = BeidouBoxParams.gpsAltitude
        val timeStamp = DateUtils.getTimeStamp().toLong()
        position.time = timeStamp
        // Packs the target number, message type, position, both status codes, content (text or PCM
        // path), duration and head count into one payload.
        val message = ConvertToBdMsgTool.castUserMessageTo0x13(
            phoneNumber?:"",
            msgType,
            position,
            emergencyStatus,
            healthStatus,
            chatContent,
            seconds,num
        )
        // Local records are written before the payload is handed to SendManager, so they stay
        // stored even if sendMsg throws.
        insertMsg(msgType, seconds, chatContent)
        SendManager.sendMsg(
            GlobalParams.rdCentreNumber,
            message
        )
        sendMessageEdit.setText("")
        // Starts the cooldown that checkSend and refreshStatus read through sentWaitSec; the flag
        // is true only for voice sends.
        SendManager.startNewSentWaitSecTimer(
            msgType == 1
        )
        // When launched with a number, the screen reports RESULT_OK and closes after the first
        // send.
        if(!phoneNumber.isNullOrEmpty()){
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    /**
     * Writes one outgoing record per emergency contact, so three contacts give three rows with the
     * same content. Text records are prefixed with the chosen dialog labels, for example
     * 紧急情况:label,身体状况:label,备注:text, while voice records store the PCM path. Each record is also
     * appended to SendManager.lastMsgList and cached through BoxContact. Map tiles are requested
     * only while a network is available.
     */
    fun insertMsg(
        msgType: Int,
        seconds: Int,
        content: String
    ) {
        if (emergencyContacts != null) {
            for (emergencyContact in emergencyContacts!!) {
                val userModel = UserMessageVO()
                userModel.setSendTime(DateUtils.getDateLongSerial())
                userModel.setSendNumber(BeidouBoxParams.userCardNumber)
                userModel.setReceiverNumber(emergencyContact.phone)
                userModel.setMsgType(msgType)
                userModel.setSeconds(seconds)
                if (msgType == 0) {
                    val sb = StringBuffer()
                    //紧急情况
                    if("FF" != emergencyStatus){
                        sb.append("紧急情况:").append(electricTv.text)
                        sb.append(",")
                    }else{
                        sb.append("紧急情况:无,")
                    }
                    //身体状况
                    if("FF" != healthStatus){
                        sb.append("身体状况:").append(bodyTv.text)
                        sb.append(",")
                    }else{
                        sb.append("身体状况:无,")
                    }
                    sb.append("备注:"+content)
                    userModel.setContent(sb.toString())
                } else {
                    userModel.setContent(content)
                }
                userModel.setIoType(4)
                userModel.setRead(true)
                userModel.setAccount(Constant.token_value)
                userModel.setMsgSource("北斗消息")
                userModel.setStatus(3)
                // The object returned by setUserLoc, not userModel, is the one inserted, passed to
                // downloadTiles and listed.
                var savedUserMessageVO: UserMessageVO =
                    SendManager.setUserLoc(userModel)
                savedUserMessageVO.insert()

                if (AppUtil.isHaveNetwork()) {
                    SendManager.downloadTiles(
                        FileUtil.getMapPicFile(),
                        savedUserMessageVO
                    )
                }

                var msgArray: MutableList<UserMessageVO> =
                    SendManager.lastMsgList
                msgArray.add(savedUserMessageVO)
                BoxContact.cacheFromBoxId(
                    emergencyContact.phone, emergencyContact.name, msgType, content, true
                )
            }
        }
    }

    /**
     * Contact chosen in getContactResult. It is kept apart from the list so onResume can re-apply
     * it after rebuilding the list.
     */
    var handContacts: EmergencyContacts? = null
    /**
     * On an OK result with data, stores receiverNumber under last_sos_number.
     */
    fun resultContact(
        resultCode: Int?,
        data: Intent?
    ) {
        if (resultCode != null && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val receiverNumber = data.getStringExtra("receiverNumber")
                val receiverName = data.getStringExtra("receiverName")
                SharePreManager.addAttribute("last_sos_number", receiverNumber)
            }
        }
    }

    /**
     * Accepts a picked number only on RESULT_OK, when it has exactly 11 characters and the list
     * holds fewer than three contacts. With three or more, the pick is dropped and no preference
     * is saved. The pick replaces the first "contacts" entry or is appended, a null name falls
     * back to the number, and both are saved as last_sos_number and last_sos_name.
     */
    fun getContactResult(
        code: Int,
        data: Intent?
    ) {
        if (code == Activity.RESULT_OK) {
            if (data != null) {
                val phoneNum = getPhoneNum(data)
                if (phoneNum.number != "" && phoneNum.number != null && phoneNum.number.length == 11) {
                    if (emergencyContacts == null) {
                        emergencyContacts = ArrayList()
                    }
                    if (emergencyContacts!!.size >= 3) {
                        return
                    }

                    if (emergencyContacts != null) {
                        var isContains = false
                        var index = 0 //列表索引
                        for (emergencyContact in emergencyContacts!!) {
                            if (emergencyContact.index == "contacts") {
                                handContacts = EmergencyContacts(
                                    "contacts",
                                    phoneNum.name ?: phoneNum.number, phoneNum.number
                                )
                                emergencyContacts!![index] = handContacts!!
                                isContains = true
                                break
                            }
                            index++
                        }
                        if (!isContains) {
                            handContacts = EmergencyContacts(
                                "contacts",
                                phoneNum.name ?: phoneNum.number, phoneNum.number
                            )
                            emergencyContacts!!.add(handContacts!!)
                        }
                    }
                    SharePreManager.addAttribute("last_sos_number", phoneNum.number)
                    SharePreManager.addAttribute("last_sos_name", phoneNum.name)
                }
            }
        }
    }

    fun headLeft() {
        finish()
    }

    /**
     * Contacts edited on that screen take effect on return, because onResume rebuilds the list.
     */
    fun setting() {
        val intent = Intent()
        intent.setClass(this, EmergencyContactActivity_::class.java)
        startActivity(intent)
    }
    /***********
     * 通过EventBus
     * 接收信号强度值
     **********
     * @param bdSnrInfo
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdSnrInfo: BDSnrInfo?) {
        if (SendManager.sentWaitSec > 0) {
            return
        }
        refreshStatus()
    }

    /**
     * 蓝牙连接出错时更新发送按钮
     *
     * @param bleContent
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bleContent: String) {
        // Only "onConnectError" changes the button; any other string is ignored.
        when (bleContent) {
            "onConnectError" -> noConBtn()
            else -> {}
        }
    }

    /**
     * Runs on a background thread, so it posts REFRESH_STATUS_CODE to adapterHandler instead of
     * touching views. The received value is only logged.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.ASYNC)
    fun eventBus(delaySeconds: Integer) {
        Log.e("delaySeconds", delaySeconds.toString() + "")
        run {
            val msg = Message()
            msg.what = REFRESH_STATUS_CODE
            adapterHandler.sendMessage(msg)
        }
    }

    /**
     * Picks the button state in priority order. With no box it shows 未连接. A running cooldown shows
     * its seconds and disables the button; for example, 12 gives "12S". A signal below 1 shows
     * 信号差. Otherwise the button reads 发送 and is enabled.
     */
    private fun refreshStatus() {
        if (!isRefreshing) {
            return
        }
        if (BeidouBoxParams.isBoxConnectNormal) {
            val bdSignal = BeidouBoxParams.getBdSignal()
            if (SendManager.sentWaitSec > 0) {
                sendBtn.setClickable(false)
                sendBtn.setText(MessageFormat.format("{0}S", SendManager.sentWaitSec))
                sendBtn.setBackground(lineColorDrawable)
            } else if (bdSignal < 1) {
                sendBtn.setClickable(false)
                sendBtn.setText("信号差")
                sendBtn.setBackground(lineColorDrawable)
            } else {
                sendBtn.setClickable(true)
                sendBtn.setText("发送")
                sendBtn.setBackground(lightBlueDrawable)
            }
        } else {
            noConBtn()
        }
    }

    fun noConBtn() {
        sendBtn.setClickable(false)
        sendBtn.setText("未连接")
        sendBtn.setBackground(lineColorDrawable)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so refreshStatus may update views from here.
     */
    @SuppressLint("HandlerLeak")
    private val adapterHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == REFRESH_STATUS_CODE) {
                refreshStatus()
            }
        }
    }

    /**
     * PHONE_NUM and PHONE_NAME are the launch extra keys read in init; REFRESH_STATUS_CODE is the
     * only message adapterHandler acts on.
     */
    companion object {
        const val PHONE_NUM = "phone_num"
        const val PHONE_NAME = "phone_name"
        const val REFRESH_STATUS_CODE = 5
    }

    /**
     * Makes the group visible and slides it in from one width to the right over 1100 ms, and
     * fillAfter keeps the end position. Before layout the width is 0, so the group appears without
     * sliding.
     */
    fun showLeft(radioGroup: RadioGroup) {
        radioGroup.visibility = View.VISIBLE
        val animation = TranslateAnimation(radioGroup.width.toFloat(), 0f, 0f, 0f)
        animation.duration = 1100
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }
        })
        radioGroup.startAnimation(animation)
    }

    /**
     * Slides the group up by its own height over 500 ms. onAnimationEnd then removes the listener,
     * clears the animation and sets GONE, so the view ends hidden, not just shifted.
     */
    fun hideTop(radioGroup: RadioGroup) {
        val animation = TranslateAnimation(0f, 0f, 0f, -(radioGroup.height.toFloat()))
        animation.duration = 500
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                radioGroup.animation?.setAnimationListener(null)
                radioGroup.clearAnimation()
                radioGroup.visibility = View.GONE

            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        radioGroup.startAnimation(animation)
    }

    /**
     * Returns an unstarted 500 ms animation that moves the view down by its own full height, since
     * the final Y of 1.0 is relative to the view itself; callers must start it.
     */
    fun moveToViewLocation(): TranslateAnimation {
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f
        )
        animation.duration = 500
        return animation
    }
}
