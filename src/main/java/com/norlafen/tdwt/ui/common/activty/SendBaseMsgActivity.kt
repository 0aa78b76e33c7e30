/*
 * Runs a chat screen for one receiver: init reads the receiver and mode from the intent and
 * preferences, loads stored messages into MsgAdapter, and wires the input, emoji pages, preset
 * phrases, voice dialog and mode radio group. A send passes checkSend, then sendBdMsg or
 * senBdCenterMsg build a UserMessageVO, hand it to SendManager, update the BoxContact cache and
 * append it to the list. EventBus subscribers and refreshStatus keep the list and send button in
 * step with link, signal and countdown state. onPause saves the draft and mode per receiver, and
 * init restores them.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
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
import android.widget.RadioButton
import android.widget.RadioGroup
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
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table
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
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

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

@EActivity
open class SendBaseMsgActivity : BaseActivity() ,ChooseMapPopupWindow.SendMsgHandler{

    @ViewById
    lateinit var title: TextView

    @ViewById
    lateinit var selectControlLL: ConstraintLayout

    @ViewById
    lateinit var sendMessageEdit: EditText

    @ViewById
    lateinit var messageLL: LinearLayout

    @ViewById
    lateinit var voiceInputBtn: Button

    @ViewById
    lateinit var messageRV: RecyclerView

    @ViewById
    lateinit var msgTypeTv: TextView

    @ViewById
    lateinit var sendBtn: Button

    //输入框模式
    @ViewById
    lateinit var inputArea: RelativeLayout

    @ViewById
    lateinit var voice: CheckBox

    @ViewById
    lateinit var picture: ImageView

    @ViewById
    lateinit var shortcutTermsImg: ImageView

    @ViewById
    lateinit var shortcutsCB: LinearLayout

    @ViewById
    lateinit var lastInputContentTv: TextView

    @ViewById
    lateinit var customSv: ScrollView

    @ViewById
    lateinit var locationInfo: CheckBox

    @ViewById
    lateinit var emoImg: ImageView

    @ViewById
    lateinit var smsMsgIv: RadioButton

    @ViewById
    lateinit var smsWxIv: RadioButton

    @ViewById
    lateinit var bottomGroup: RadioGroup

    @ViewById
    lateinit var sendHintTv: TextView

    @ViewById
    lateinit var emojiExpressionVp: ViewPager

    @ViewById
    lateinit var dotLayout: LinearLayout

    @ViewById
    lateinit var sendLayout: LinearLayout

    @ViewById
    lateinit var emoLayout:LinearLayout

    @ViewById
    lateinit var customLL: LinearLayout

    @ViewById
    lateinit var newsUnreadTv:TextView

    /**
     * Created by initVoiceDialog during init; voiceInputBtn reads it, so touches must not arrive
     * before init has run.
     */
    lateinit var mVoiceDialog: VoiceDialog

    /**
     * Becomes the only input filter when the user switches to WX mode, replacing the
     * EnglishToChineseInputFilter used in SMS mode; returning null keeps typed text as it is.
     */
    val inputNullFilter: InputFilter = InputNullFilter()

    companion object{
        // WX_MSG, GA_SMS_MSG, SOS_MSG, SAFETY_MSG and SATE_MSG are the values kept in msgMode;
        // SOS_MSG also serves as the request code for the image editor, and the CODE_ constants
        // are request codes for the screens this activity starts.
        const val  WX_MSG=11
        const val  GA_SMS_MSG= 12
        const val  SOS_MSG= 13
        const val  SAFETY_MSG= 14
        const val  CODE_SETTING=15
        const val  CODE_SOS= 31
        const val  CODE_REPORT= 32
        const val MSG_MODE = "currentMsgMode"
        const val SATE_MSG=10
        const val IS_BLANK_MSG= "isBlankMsg"

        const val WHAT_HINT_TEXT=1000
    }

    /**
     * One of the companion mode values once init has run; a value of -1 read from the intent means
     * no mode was passed.
     */
    private var msgMode:Int = 0

    private var receiverNumber:String?=null
    private var receiverName: String?=null
    lateinit var sendMode:String
    lateinit var msgList:MutableList<UserMessageVO>
    /**
     * Gates scrollBottom: sends set it to true, while deletes and resends set it to false so the
     * list keeps its position.
     */
    private var isScrollToBottom = true
    /**
     * Taken from the image editor's result in pickPic and copied onto each image message.
     */
    private var compressLevel:Double =1.0

    lateinit var msgAdapter:MsgAdapter
    lateinit var chooseMapPopupWindow:ChooseMapPopupWindow

    /**
     * Loaded in init and applied by setSendBtn; refreshStatus picks blue only when a send is
     * possible.
     */
    private var sendBtnBlueDB:Drawable?=null
    private var sendBtnGrayDB:Drawable?=null
    var isResultContact = false
    /**
     * Holds one GridView per emoji page and feeds EmojiPageAdapter; the dot indicator has one dot
     * per entry.
     */
    val gridList: MutableList<GridView> = ArrayList()
    /**
     * Pages of at most 20 emojis each, built by initEmojiList.
     */
    private var emojiList: List<MutableList<Emoji>> = ArrayList()
    private var expressionAdapter: ExpressionAdapter?= null

    private val TAG = "SendSatelliteMsgActivity"
    override fun init() {
        initMsgRegister()
        msgList = ArrayList()
        receiverNumber = intent.getStringExtra("receiverNumber")
        receiverName = intent.getStringExtra("receiverName")
        // A missing extra gives -1, which lets the mode saved for this receiver take over further
        // down.
        msgMode = intent.getIntExtra(MSG_MODE,-1)
        sendMode = SharePreManager.getAttribute("msg_mode").toString()
        MsgTipDialog.init(this, "北斗消息", this.getDrawable(R.drawable.send_satellite_msg)!!
            ,getString(R.string.satellite_one_tip),
            getString(R.string.satellite_two_tip))

        // Restores the draft that onPause saved under a key ending in the receiver number.
        val temp = SharePreManager.getAttribute("input_msg$receiverNumber")

        if (temp!=""){
            sendMessageEdit.setText(temp)
            // Puts the cursor at the end of the restored draft.
            temp?.let {
                sendMessageEdit.setSelection(it.length)
            }
        }

        if(receiverName.isNullOrEmpty() && receiverNumber.isNullOrEmpty()){
            title.text="北斗消息"
        }else if(receiverName.isNullOrEmpty()){
            title.text=receiverNumber
        }else{
            title.text=receiverName
        }
        //适配短信
       if(receiverNumber!!.length==11){
           if (msgMode==-1){
               msgMode = SharePreManager.getAttributeInt("msg_mode$receiverNumber")
           }
           // Example: no mode extra and a saved mode of 0 fall into else, which selects SMS,
           // stores GA_SMS_MSG and installs the SMS input filter.
           when(msgMode){
               GA_SMS_MSG->{
                   smsMsgIv.isSelected =true
                   smsWxIv.isSelected =false
                   sendHintTv.visibility = View.VISIBLE
                   sendMessageEdit.filters= arrayOf<InputFilter>(EnglishToChineseInputFilter())
               }
               WX_MSG ->{
                   smsWxIv.isSelected =true
                   smsMsgIv.isSelected =false
               }
               // SOS and safety modes keep msgMode but leave both radio buttons unselected.
               SOS_MSG,SAFETY_MSG->{
               }
               else -> {
                   smsMsgIv.isSelected =true
                   smsWxIv.isSelected =false
                   msgMode = GA_SMS_MSG
                   sendHintTv.visibility = View.VISIBLE
                   sendMessageEdit.filters= arrayOf<InputFilter>(EnglishToChineseInputFilter())
               }
           }
       }else{
           msgMode= SATE_MSG
       }
        // Location is attached by default in every mode except SMS; locationInfo() also unchecks
        // it if the user ticks it in SMS mode.
        locationInfo.isChecked = msgMode != GA_SMS_MSG

        // Called with only the receiver number; the overloads called after each send also pass the
        // name, content and type.
        BoxContact.cacheFromBoxId(receiverNumber)

        initMsg()

        sendBtnBlueDB = ContextCompat.getDrawable(this, R.drawable.btn_light_blue_cilck_bg)
        sendBtnGrayDB = ContextCompat.getDrawable(this, R.drawable.button_gray_bg)
        //初始化语音弹窗
        initVoiceDialog()
        initCustomContent()
        showInputKeybord(sendMessageEdit)
        // Showing the soft keyboard collapses the preset-phrase panel so that the two do not
        // stack.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
            override fun keyBoardShow(height: Int) {
                isShowCustomLL(false)
            }

            override fun keyBoardHide(height: Int) {
            }

        })
        initEmojiList()
        settingLastInputContent()
        // The callback holds a reference to this activity until onDestroy clears it.
        ImgSendManager.getInstance().sendPicCallback=SendPicCallbackImpl(this)
        // Must run after the send-button drawables are loaded, because setSendBtn applies one of
        // them.
        refreshStatus()

        handleWXOrADMsg ()

        // SMS mode cannot carry emoji or location, so both controls are hidden for it.
        if (msgMode==GA_SMS_MSG){
            emoImg.visibility = View.GONE
            locationInfo.visibility=View.GONE
        }else{
            emoImg.visibility = View.VISIBLE
            locationInfo.visibility=View.VISIBLE
        }

        // Caps the input at 70 characters by deleting the excess after each change; for example,
        // pasting 75 characters keeps the first 70. The delete fires this watcher again, which
        // then finds 70 characters and only refreshes the counter and the button.
        sendMessageEdit.addTextChangedListener(object
            : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length>70){
                    s?.delete(70,s.length)
                }
                settingLastInputContent()
                refreshStatus()
            }
        })

        // The label shows the box's GPS coordinates when both are known, and a waiting text
        // otherwise.
        if (BeidouBoxParams.gpsLongitude.isNotEmpty() && BeidouBoxParams.gpsLatitude.isNotEmpty()){
            locationInfo.text = "东经:"+BeidouBoxParams.gpsLongitude + "，北纬:"+BeidouBoxParams.gpsLatitude
        }else{
            locationInfo.text = "获取位置中"
        }


        // Handles mode changes and the SOS and safety shortcuts; the group reports only changes in
        // its checked button.
        bottomGroup.setOnCheckedChangeListener{ _, where->
            when(where){
                R.id.smsWxIv->{
                    // Re-selecting the current mode does nothing, which keeps the draft and the
                    // filters as they are.
                    if (msgMode==WX_MSG){
                        return@setOnCheckedChangeListener
                    }
                    settingLastInputContent()
                    msgMode=WX_MSG
                    smsWxIv.isSelected =true
                    smsMsgIv.isSelected =false
                    emoImg.visibility = View.VISIBLE
                    locationInfo.visibility=View.VISIBLE
                    sendHintTv.visibility = View.GONE
                    // Swapping in the pass-through filter removes the SMS-only input filter for WX
                    // mode.
                    sendMessageEdit.filters= arrayOf<InputFilter>(inputNullFilter)
                }
                R.id.smsMsgIv->{
                    if(msgMode == GA_SMS_MSG){
                        return@setOnCheckedChangeListener
                    }
                    // The draft is cleared when StringUtil.isChinese rejects it, because the SMS
                    // filter installed below acts only on new input and would not touch text
                    // already typed.
                    if (!StringUtil.isChinese(sendMessageEdit.text.toString())) {
                        sendMessageEdit.setText("")
                    }
                    settingLastInputContent()
                    msgMode= GA_SMS_MSG
                    smsMsgIv.isSelected =true
                    smsWxIv.isSelected =false
                    emoImg.visibility = View.GONE
                    locationInfo.visibility=View.GONE
                    sendHintTv.visibility = View.VISIBLE
                    sendMessageEdit.filters= arrayOf<InputFilter>(EnglishToChineseInputFilter())
                }
                R.id.smsSosIv->{
                    // Unchecking the group means that choosing SOS again next time counts as a
                    // change and fires this listener again.
                    bottomGroup.clearCheck()
                    val intent = Intent()
                    intent.setClass(this,SoSActivity_::class.java)
                    intent.putExtra("phone_num",receiverNumber)
                    intent.putExtra("phone_name",receiverName)
                    startActivityForResult(intent, CODE_SOS)
                }
                // Works like the SOS shortcut; startReport handles the result under CODE_REPORT.
                R.id.smsSafetyIv->{
                    bottomGroup.clearCheck()
                    val intent = Intent()
                    intent.setClass(this,ReportPeaceActivity_::class.java)
                    intent.putExtra("phone_num",receiverNumber)
                    intent.putExtra("phone_name",receiverName)
                    startActivityForResult(intent, CODE_REPORT)
                }
            }
        }

        // Monthly reset: when the month stored in limit_is_clear differs from DateUtils.getMonth()
        // and the box is connected, both per-card counters drop to 0. sendBtn writes the current
        // month on each counted send.
        if (SharePreManager.getAttribute("limit_is_clear")!=DateUtils.getMonth() && BeidouBoxParams.isBoxConnectNormal){
            val attributeInt = SharePreManager.getAttributeInt("sms_limit_num"+ BeidouBoxParams.userCardNumber)
            val bdNum = SharePreManager.getAttributeInt("bd_limit_num"+ BeidouBoxParams.userCardNumber)
            if (attributeInt>0){
                SharePreManager.addAttribute("sms_limit_num"+ BeidouBoxParams.userCardNumber,0)
            }
            if (bdNum>0){
                SharePreManager.addAttribute("bd_limit_num"+ BeidouBoxParams.userCardNumber,0)
            }
        }



    }


    @Click(R.id.locationInfo)
    fun locationInfo(){
        // In SMS mode the box is forced back off, but the label is still refreshed afterwards.
        if (msgMode == GA_SMS_MSG){
            toast("简单短信无法携带地址!")
            locationInfo.isChecked = false
        }

        if (BeidouBoxParams.gpsLongitude.isNotEmpty() && BeidouBoxParams.gpsLatitude.isNotEmpty()){
            locationInfo.text = "东经:"+BeidouBoxParams.gpsLongitude + "，北纬:"+BeidouBoxParams.gpsLatitude
        }else{
            locationInfo.text = "获取位置中"
        }
        settingLastInputContent()
    }

    @NeedPermission(permissions = [Manifest.permission.CAMERA],rationale = "need_camera_permission",reject = "no_camera_permission")
    @Click(R.id.picture)
    open fun picture() {
        // Image sending needs DEVICE_MODE other than 2, SATE_MSG mode and a passing
        // checkSend(false). Each failure shows a toast, and any exception is only printed.
        try {
            if (Constant.DEVICE_MODE==2){
                toast("当前信道不支持发送语音/图片")
                return
            }
            if (msgMode!= SATE_MSG){
                toast("只能北斗消息发送图片!")
                return
            }
            if (!checkSend(false)){
                return
            }
            ImgSendManager.getInstance().selectImg(this)
        }catch (e :Exception){
            e.printStackTrace()
        }
    }


    @Click(R.id.shortcutsCB)
    fun shortcutsCB(){
        // shortcutsCB.isSelected serves as the open flag. Opening the panel hides the keyboard and
        // the emoji panel so that only one panel shows at a time.
        if (shortcutsCB.isSelected){
            //隐藏
            isShowCustomLL(false)
        }else{
            hideInputKeyBord()
            isShowCustomLL(true)
            emoLayout.visibility=View.GONE
            emoImg.isSelected=false
        }
    }

    @Click(R.id.emoImg)
    fun emoImg(){
        // The image's selected state serves as the emoji panel's open flag; opening it closes the
        // preset panel and the keyboard.
        if(emoImg.isSelected){
            emoLayout.visibility=View.GONE
            emoImg.isSelected = false
        }else{
            emoImg.isSelected = true
            emoLayout.visibility=View.VISIBLE
            isShowCustomLL(false)
            hideInputKeyBord()
        }

    }

    @NeedPermission(permissions = [Manifest.permission.RECORD_AUDIO],rationale = "need_microphone_permission",reject = "no_microphone_permission")
    @Touch(R.id.voiceInputBtn)
    fun voiceInputBtn(event: MotionEvent) {
        if (Constant.DEVICE_MODE==2){
            toast("当前信道不支持发送语音/图片")
            return
        }
        // Only ACTION_DOWN runs checkSend and starts recording. Later events go to the dialog only
        // while it is showing, so when the check fails on the down event the rest of the gesture
        // is ignored apart from refreshStatus.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (!checkSend(true)){
                return
            }
            mVoiceDialog.isSendVoice(this)
        }
        if (mVoiceDialog.isShowing) {
            mVoiceDialog.dialogTouch(event)
        }
        refreshStatus()

    }

    @CheckedChange(R.id.voice)
    fun voice(isKeyBord: Boolean) {
        // isKeyBord set to true switches to the press-to-talk button and hides the text input,
        // emoji, preset and mode controls; false restores text input. The receiver checks repeat
        // those in checkSend, without the link and signal checks.
        if (Constant.DEVICE_MODE==2){
            toast("当前信道不支持发送语音/图片")
            return
        }
        if (receiverNumber.isNullOrEmpty()){
            toast("请选择收件人")
            return
        }
        // A satellite number must have 6 to 10 characters; for example, 11 or 5 characters are
        // rejected.
        if (receiverNumber != null && msgMode == SATE_MSG && (receiverNumber!!.length > 10 || receiverNumber!!.length < 6)) {
            toast("请输入正确的北斗卡号!")
            return
        }
        if (msgMode!= SATE_MSG){
            toast("只能北斗消息发送语音!")
            return
        }
        if (isKeyBord){
            hideKeyboard()
            inputArea.visibility=View.GONE
            voiceInputBtn.visibility=View.VISIBLE
            isShowCustomLL(false)
            emoLayout.visibility=View.GONE
            emoImg.isSelected=false
            selectControlLL.visibility= View.GONE
        }else{
            inputArea.visibility=View.VISIBLE
            voiceInputBtn.visibility=View.GONE
            selectControlLL.visibility= View.VISIBLE
        }
    }

    fun isShowCustomLL(isShow:Boolean){
        // Besides toggling the scroll view, this sets shortcutsCB.isSelected, the flag that
        // shortcutsCB() and the send methods read.
        if (isShow){
            shortcutTermsImg.setBackground(this.getDrawable(R.drawable.bottom_arrow))
            customSv.visibility=View.VISIBLE
        }else{
            shortcutTermsImg.setBackground(this.getDrawable(R.drawable.right_two_arrow))
            customSv.visibility=View.GONE
        }
        shortcutsCB.isSelected = isShow
    }



    fun initCustomContent(){
        // Saved phrases are stored as one string joined by "~a-". Splitting and reversing puts the
        // most recently appended phrase first, and the fixed array follows. For example, "a~a-b"
        // gives b, a, then the fixed entries.
        val tempX = SharePreManager.getAttribute("ok_custom_content")
        val fixed = resources.getStringArray(R.array.fixed_msg)
        var list = mutableListOf<String>()
        if(tempX!=null && tempX!!.isNotEmpty()){
            list=tempX.split("~a-").reversed().toMutableList()
        }
        list.addAll(fixed)
        list.forEach {
            val item =LayoutInflater.from(this).inflate(R.layout.custom_item,null,false)
            val textName = item.findViewById<TextView>(R.id.textName)
            // Tapping a row copies its text into the input; the delete icon is hidden because this
            // list is read-only.
            item.setOnClickListener(CustomContentClickListener(this,textName))
            val del_custom=item.findViewById<ImageView>(R.id.del_custom)
            del_custom.visibility=View.GONE
            textName.text=it
            customLL.addView(item)
        }
    }

    /**
     * 验证输入框
     */

    fun checkSend(isPic:Boolean):Boolean{
        //盒子没有链接正常连接
        if(!BeidouBoxParams.isBoxConnectNormal){
            // While the box link is down, calls open on SendManager.bdSend when it is set and
            // refuses this send, so the user has to retry after connecting.
            SendManager.bdSend?.open(this)
            toast(getString(R.string.please_connect_the_terminal_first))
            return false
        }

        // Sending is refused while LocationReportService is running, and the user is sent to the
        // position reporting screen.
        if (isServiceWork("com.norlafen.tdwt.ui.common.service.LocationReportService")){
            toast("自动位置上报启动中，发消息前请关闭.")
            //跳转至定位
            val intent = Intent()
            intent.setClass(this, PositionReportingActivity_::class.java)
            startActivity(intent)
            return false
        }

        // A signal level below 1 blocks every send.
        if (BeidouBoxParams.getBdSignal()<1){
            toast(getString(R.string.please_move_the_terminal_location))
            return false
        }

        if (receiverNumber.isNullOrEmpty()){
            toast("请选择收件人")
            return false
        }
        if (receiverNumber != null && msgMode == SATE_MSG && (receiverNumber!!.length > 10 || receiverNumber!!.length < 6)) {
            toast("请输入正确的北斗卡号!")
            return false
        }
        //校验是否设置昵称,北斗短信

        val nickName = SharePreManager.getAttribute("nickName")
        // SMS mode needs a nickname because sendBtn appends it to the text.
        if (msgMode == GA_SMS_MSG && (nickName==null || nickName.isEmpty())){
            toast("请先设置昵称")
            jumpChatSetting()
            return false
        }
        //没有连接盒子发送
        if(!BeidouBoxParams.isBoxConnectNormal){
            val count = msgAdapter.getDataList().count {
                it.status==4
            }
            return if(count>=3){
                toast(R.string.send_satellite_activity_wait_send_msg_limit)
                false
            }else{
                true
            }
        }else{
            // A new send is allowed only while fewer than 3 listed messages have status 3 or 4;
            // for example, two such messages pass and a third is refused.
            val count = msgAdapter.getDataList().count {
                it.status==3 || it.status==4
            }
            return if(count>=3){
                toast(R.string.send_satellite_activity_sending_msg_limit)
                false
            }else{
                true
            }
        }
    }

    //发送按钮
    @Click(R.id.sendBtn)
    fun sendBtn(){
        // checkSend runs before the text is read, so even an empty input needs a working link and
        // a receiver.
        if(!checkSend(true)){
            return
        }
        var text = getTextStr(sendMessageEdit)

        if (text == "") {
            toast("发送内容不能为空")
            return
        }

        //北斗短信加后缀
        text = if (msgMode == GA_SMS_MSG){
            text +"。来自${SharePreManager.getAttribute("nickName")}"
        }else{
            text
        }

        // Monthly per-card quotas: SMS sends go through while the stored count is at most 30,
        // which allows 31 sends a month, and other modes allow up to 1001. The count goes up
        // before the message is handed to SendManager.
        val smsLimitNum = SharePreManager.getAttributeInt("sms_limit_num"+ BeidouBoxParams.userCardNumber)
        val bdLimitNum = SharePreManager.getAttributeInt("bd_limit_num"+ BeidouBoxParams.userCardNumber)

        if (msgMode == GA_SMS_MSG){
            if (smsLimitNum>30){
                toast("当月已使用超过30条，下个月恢复额度")
                return
            }else{
                SharePreManager.addAttribute("sms_limit_num"+ BeidouBoxParams.userCardNumber,smsLimitNum+1)
                SharePreManager.addAttribute("limit_is_clear", DateUtils.getMonth())
            }
        }else{
            if(bdLimitNum>1000){
                toast("当月已使用超过1000条，下个月恢复额度")
                return
            }else{
                SharePreManager.addAttribute("bd_limit_num"+ BeidouBoxParams.userCardNumber,bdLimitNum+1)
                SharePreManager.addAttribute("limit_is_clear", DateUtils.getMonth())
            }
        }

        // The fixed number 110110110 takes the center-message path; every other receiver goes
        // through sendBdMsg.
        if (receiverNumber == "110110110"){
            senBdCenterMsg(text, 1,0,0,null)
        }else{
            sendBdMsg(text, 1,0,0,null)
        }
        // The input was cleared by the send method, so the button falls back to its disabled "发送"
        // state.
        refreshStatus()
    }


    /**
     * 发送卫星信息
     */
    fun sendBdMsg(content:String?,msgType:Int,msgChileType:Int,seconds:Int,saveOriginalFile:String?) {
        // The parameters swap roles: msgType is stored as ioType and msgChileType as the message's
        // msgType. Callers pass (1, 0) for text, (2, 1) for voice and (3, 2) for images.
        isScrollToBottom = true
        if (shortcutsCB.isSelected){
            shortcutsCB.isSelected=false
        }
        val msg = UserMessageVO().apply {
            receiverNumber = this@SendBaseMsgActivity.receiverNumber
            this.msgType = msgChileType
            this.seconds = seconds
            this.content = content
            originalImagePath = saveOriginalFile
            this.ioType = msgType
            isRead = true
        }

        if(BeidouBoxParams.isBoxConnectNormal && SendManager.msgQueue.queue.size <=0){
            if(!ImgSendManager.getInstance().isSend){
                msg.status = 3
            }else{
                msg.status = 3
            }
        }else{
            msg.status = 3
        }
        // Image messages take the pending compressed parts from ImgSendManager, and the field is
        // then cleared so that the parts go with this message only.
        if (msgChileType==2){
            msg.compressLevel = compressLevel
            msg.pIcZipList = ImgSendManager.getInstance().pIcZipList
            ImgSendManager.getInstance().pIcZipList=null
        }
        // Passes the current mode, send mode and location choice to SendManager, then updates this
        // contact's cached name, type and content.
        SendManager.sendCurrentMsg(msgMode,sendMode,msg,locationInfo.isChecked)
        BoxContact.cacheFromBoxId(receiverNumber,receiverName,msgChileType,content,true)
        //清空编辑框,刷新列表，滚动到底部
        sendMessageEdit.setText("")
        // The message is shown right away with the status set above; later status changes arrive
        // as ResultNumberVo events.
        msgAdapter.notifyInsert(msg)
        scrollBottom()
    }

    /**
     * 发送中心消息
     */
    fun senBdCenterMsg(content:String?,msgType:Int,msgChileType:Int,seconds:Int,saveOriginalFile:String?) {
        isScrollToBottom = true
        if (shortcutsCB.isSelected){
            shortcutsCB.isSelected=false
        }
        val msg = UserMessageVO().apply {
            // The receiver is fixed here rather than taken from the field, and msgSource marks the
            // message as a BeiDou message.
            receiverNumber = "110110110"
            this.msgType = msgChileType
            this.seconds = seconds
            this.content = content
            originalImagePath = saveOriginalFile
            this.ioType = msgType
            isRead = true
            msgSource  = "北斗消息"
        }

        if(BeidouBoxParams.isBoxConnectNormal && SendManager.msgQueue.queue.size <=0){
            if(!ImgSendManager.getInstance().isSend){
                msg.status = 3
            }else{
                msg.status = 3
            }
        }else{
            msg.status = 3
        }
        if (msgChileType==2){
            msg.compressLevel = compressLevel
            msg.pIcZipList = ImgSendManager.getInstance().pIcZipList
            ImgSendManager.getInstance().pIcZipList=null
        }
        // Center messages use SendManager.senBdCenterMsg without the mode and send-mode arguments;
        // the cache call that follows passes no name.
        SendManager.senBdCenterMsg(msg,locationInfo.isChecked)
        BoxContact.cacheFromBoxId(receiverNumber,msgChileType,msg.content,true)
        //清空编辑框,刷新列表，滚动到底部
        sendMessageEdit.setText("")
        msgAdapter.notifyInsert(msg)
        scrollBottom()
    }


    /**
     * Sticky subscriptions also get the last posted event of their type when the activity
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,priority = 1,sticky = true)
    fun eventBus(resultNumberVo: ResultNumberVo){
        // Only events for this receiver apply. The row at pos is updated unless that message is
        // still in SendManager's queue; an empty queue or no message mapped at pos always lets the
        // update through.
        if(receiverNumber == resultNumberVo.number){
            refreshStatus()
            val userMessage = msgAdapter.getDataMap(resultNumberVo.pos)
            if (SendManager.msgQueue.queue.size <=0 || userMessage==null || !SendManager.msgQueue.queue.contains(userMessage)){
                msgAdapter.notifyChanged(resultNumberVo.pos,resultNumberVo.status)
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,priority = 2,sticky = true)
    fun eventBus(pic: PicSendStatus?){
        if (pic!=null){
            refreshStatus()
            msgAdapter.notifyDataSetChanged()
        }

    }

    /**
     * An incoming message for this receiver is appended (ioType 8 through notifyReceivedImg), the
     * contact cache is updated, and the global unread count drops by one. The badge shows while
     * the count stays above 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,priority = 1,sticky = true)
    fun eventBus(userMessage: UserMessageVO?){
        if(userMessage!=null){
            if (userMessage.receiverNumber.equals(receiverNumber)){
                BoxContact.cacheFromBoxId(userMessage.receiverNumber,userMessage.msgType,userMessage.content,userMessage.longitude,userMessage.latitude,true)
                GlobalParams.unReadNewsNum--
                if(userMessage.ioType == 8){
                    msgAdapter.notifyReceivedImg(userMessage)
                }else{
                    msgAdapter.notifyInsert(userMessage)
                }
                scrollBottom()
                if(GlobalParams.unReadNewsNum>0) {
                    newsUnreadTv.text = MessageFormat.format("{0}", GlobalParams.unReadNewsNum)
                    newsUnreadTv.visibility = View.VISIBLE
                }else{
                    newsUnreadTv.visibility = View.GONE
                }
            }



        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN,priority = 2,sticky = true)
    fun eventBus(bleContent: String?){
        refreshStatus()
    }


    @Subscribe(threadMode = ThreadMode.MAIN,priority = 2,sticky = true)
    fun eventBus(bdSnrInfo: BDSnrInfo?){
        // Signal updates are skipped while SendManager.sentWaitSec is above 0.
        if (SendManager.sentWaitSec>0) return
        refreshStatus()
    }


    @Subscribe(threadMode = ThreadMode.MAIN,priority = 2,sticky = true)
    fun eventBus(delaySeconds: Int?){
        if (delaySeconds!=null){
            if(ImgSendManager.getInstance().isSend){
                msgAdapter.notifyItemImgData()
            }
            refreshStatus()
        }
    }


    /**
     * Runs the same receiver and account query as an async transaction; the list callback stores
     * the result and calls initMsg. The error and success callbacks only log.
     */
    fun asyncInitMsg(){
        SQLite.select().from(UserMessageVO::class.java)
            .where(UserMessageVO_Table.receiverNumber.eq(
                receiverNumber))
            .and(UserMessageVO_Table.account.eq(Constant.token_value)).async()
            .queryListResultCallback(object : QueryTransaction.QueryResultListCallback<UserMessageVO> {
                override fun onListQueryResult(
                    transaction: QueryTransaction<UserMessageVO>?,
                    tResult: MutableList<UserMessageVO>
                ) {
                    LogUtils.i(TAG,"onListQueryResult: ${Thread.currentThread().name}")
                    LogUtils.i(TAG,"onListQueryResult: ${tResult.size}")
                    msgList=tResult
                    initMsg()
                }

            })
            .error(object : Transaction.Error{
                override fun onError(transaction: Transaction, error: Throwable) {
                    LogUtils.i(TAG,"SyncList--error---${error.message}")

                }
            })
            .success(object : Transaction.Success{
                override fun onSuccess(it: Transaction) {
                    LogUtils.i(TAG,"SyncList---success--")

                }

            })
            .execute()
    }

    fun initMsg(){

        // Reloads this receiver's messages synchronously on the calling thread, replacing msgList
        // each time.
        msgList = SQLite.select().from(UserMessageVO::class.java)
            .where(UserMessageVO_Table.receiverNumber.eq(
                receiverNumber))
            .and(UserMessageVO_Table.account.eq(Constant.token_value).`in`(
                Constant.token_value,""
            )).queryList()

        // The first call builds the adapter, layout manager and item callbacks; later calls only
        // push the new list into the existing adapter.
        if (!::msgAdapter.isInitialized){
            msgAdapter= MsgAdapter(this, msgList)
            msgAdapter.setHasStableIds(true)
            msgAdapter.setDataMap()
            val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            messageRV.layoutManager = linearLayoutManager
            messageRV.adapter = msgAdapter
            //设置底部对其
            linearLayoutManager.stackFromEnd=true
            msgAdapter.setOnItemClickListener(object : MsgAdapter.OnItemClickListener {
                override fun onItemMapClickListener(view: View?,longitude:String?,latitude:String?) {
                    if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(
                            latitude
                        )
                    ) {
                        toast("当前定位信息有误!")
                        return
                    }
                    try {
                        // The popup is created once and then reused with new coordinates; sendMsg
                        // hides it after a map is chosen.
                        if (!::chooseMapPopupWindow.isInitialized) {
                            chooseMapPopupWindow =
                                ChooseMapPopupWindow(this@SendBaseMsgActivity, longitude, latitude, this@SendBaseMsgActivity )
                        } else {
                            chooseMapPopupWindow.setLonLat(longitude, latitude)
                        }
                        chooseMapPopupWindow.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onItemResendClickListener(
                    view: View?,
                    bean: UserMessageVO?,
                    pos: Int
                ) {
                    // A null bean is ignored; otherwise resendMsg runs checkSend and asks for
                    // confirmation.
                    bean?.let {
                        resendMsg(bean,pos)
                    }

                }

                override fun viewPic(path: String?,originalPath:String?) {
                    val intent = Intent()
                    intent.setClass(this@SendBaseMsgActivity, ChatViewPictureActivity_::class.java)
                    intent.putExtra("filePath", path)
                    intent.putExtra("fileOriginalPath", originalPath?:"")

                    startActivity(intent)
                }

                override fun onDel(userMessage: UserMessageVO, isScr: Boolean,position:Int) {
                    userMessage.delete()
                    // Assumes the adapter position indexes msgList directly. The contact preview
                    // then shows the new last message, or empty text when none are left.
                    msgList.removeAt(position)
                    if(msgList.size>0){
                        val msg = msgList[msgList.size-1]
                        BoxContact.cacheFromBoxId(
                            receiverNumber,
                            msg.msgType,
                            msg?.content
                        )
                    }else{
                        BoxContact.cacheFromBoxId(
                            receiverNumber,
                            ""
                        )
                    }
                    // Clearing the flag keeps the list where it is after a delete.
                    isScrollToBottom=false
                    updateMessageList(msgList)
                    refreshStatus()
                }

                override fun onCopy(userMessage: UserMessageVO) {
                    val msg = this@SendBaseMsgActivity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    msg.text = userMessage.content
                    toast("已复制到剪切板")
                }

                override fun onCancelSend(userMessage: UserMessageVO) {
                    refreshStatus()
                }
            })
        }else{
            updateMessageList(msgList)
        }
    }

    @Click(R.id.headleft)
    fun headLeft(){
        hideKeyboard()
        setResult(RESULT_OK)
        finish()
    }

    @Click(R.id.headRight)
    fun headRight(){
        hideKeyboard()
        jumpChatSetting()
    }

    fun jumpChatSetting(){
        val intent = Intent()
        intent.setClass(this,ChatSettingActivity_::class.java)
        intent.putExtra("friendName",receiverName)
        intent.putExtra("friendNumber",receiverNumber)
        // Settings can change the conversation only when it has at least one message.
        intent.putExtra("canSetting",msgAdapter.itemCount>0)
        startActivityForResult(intent, CODE_SETTING)
    }

    fun codeSettingResult(resultCode: Int,data: Intent?){
        // Handles CODE_SETTING results. A returned friendName renames the title and the cache;
        // clearRecord deletes this receiver's stored messages and empties the list; deleteFriend
        // deletes the messages and the contact row, then closes the screen.
        if(resultCode== RESULT_OK&& data !=null){
            val friendName = data.getStringExtra("friendName")
            LogUtils.e(TAG,"friendName: $friendName")
            friendName?.let {
                title.text=friendName
                BoxContact.updateFromBoxName(receiverNumber,friendName)
            }

            val clearRecord = data.getBooleanExtra("clearRecord",false)
            if(clearRecord){
                SQLite.delete().from(UserMessageVO::class.java)
                    .where(UserMessageVO_Table.receiverNumber.eq(
                        receiverNumber))
                    .and(UserMessageVO_Table.account.eq(Constant.token_value)).execute()

                BoxContact.cacheFromBoxId(
                    receiverNumber,
                    ""
                )
                msgAdapter.clear()
                refreshStatus()
            }
            val deleteFriend = data.getBooleanExtra("deleteFriend",false)
            if (deleteFriend){
                SQLite.delete().from(UserMessageVO::class.java)
                    .where(UserMessageVO_Table.receiverNumber.eq(
                        receiverNumber))
                    .and(UserMessageVO_Table.account.eq(Constant.token_value)).execute()
                SQLite.delete().from(BoxContact::class.java)
                    .where(BoxContact_Table.boxId.eq(
                        receiverNumber))
                    .and(BoxContact_Table.account.eq(Constant.token_value)).execute()
                this.finish()
            }
        }
    }


    /**
     * 设置底部为可见区域
     */
    private fun updateMessageList(list: MutableList<UserMessageVO>?) {
        // A null list does nothing.
        list?.let {
            msgAdapter.notifyData(it)
            scrollBottom()
        }
    }

    fun scrollBottom(){
        // Scrolls to the adapter's last item only while isScrollToBottom is set.
        if(isScrollToBottom){
            messageRV.layoutManager?.scrollToPosition(messageRV.adapter!!.itemCount-1)
        }
    }

    private fun refreshStatus(){
        //未连接盒子，或信号较差
        if(BeidouBoxParams.isBoxConnectNormal){
            val bdSignal = BeidouBoxParams.getBdSignal()
            if (SendManager.sentWaitSec>0){
                setSendBtn(false,MessageFormat.format("{0}S", SendManager.sentWaitSec),sendBtnGrayDB)
            }else if(bdSignal<1){
                setSendBtn(false,"信号差",sendBtnGrayDB)
            }else{
                val text = sendMessageEdit.text.toString()
                if(text.isEmpty()){
                    setSendBtn(false,"发送",sendBtnGrayDB)
                }else{
                    setSendBtn(true,"发送",sendBtnBlueDB)
                }
            }
        }else{
            setSendBtn(true,"未连接",sendBtnGrayDB)
        }
    }

    fun setSendBtn(isClick:Boolean,sendBtnText:String,res:Drawable?){
        // Clickability, label and background are always set together, so one call fully defines
        // the button state.
        sendBtn.isClickable=isClick
        sendBtn.text=sendBtnText
        sendBtn.background=res
    }

    /**
     * 初始化语音弹窗
     */
    private fun initVoiceDialog() {
        // Recordings of 1 second or less are dropped with a toast. Longer ones are sent with
        // ioType 2, msgType 1 and their length in seconds, and the dialog is dismissed either way.
        mVoiceDialog = VoiceDialog(this) { dialog, path ->
            val secs =FileUtils.getPcmSeconds(path)
            if (1>=secs){
                toast("录音时间太短！")
            }else{
                if (receiverNumber == "110110110"){
                    senBdCenterMsg(path, 2,1,secs,null)
                }else{
                    sendBdMsg(path, 2,1,secs,null)
                }
            }
            if (dialog.isShowing){
                dialog.dismiss()
            }
        }
    }

    fun receiveMessage(content:String?,fromNumber:String){
        // Builds a received message from text and a numeric sender, stores it, updates that
        // sender's contact, records a track and posts it, so that eventBus(UserMessageVO) shows it
        // when the sender is this receiver. parseInt throws when fromNumber is not numeric.
        val txInfo = BDTXInfo()
        txInfo.content=content
        txInfo.fromNumber=Integer.parseInt(fromNumber)
        txInfo.messageType= 2
        val msg =  ConvertToUserMsgTool.convertMessage(txInfo)
        msg.insert()
        BoxContact.cacheFromBoxId(
            txInfo.fromNumber.toString(),
            msg.msgType,
            msg.content,
            msg.longitude,
            msg.latitude,
            false
        )
        // The fixed coordinates are set after the contact cache call, so only the track and the
        // posted message carry them.
        msg.latitude="40.009493"
        msg.longitude="116.478538"
        DeviceTrackVO.insertTrack(1,msg)
        EventBus.getDefault().post(msg)
    }

    override fun onBackPressed() {
        // Returns RESULT_OK the same way headLeft does.
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard()

        // Clears the image callback so that ImgSendManager no longer references this activity.
        ImgSendManager.getInstance().setSendPicCallback(null)
        if(::chooseMapPopupWindow.isInitialized){
            chooseMapPopupWindow.dismiss()
        }

        // A draft on a conversation with no messages keeps the contact in the cache with empty
        // content, and a blank BoxContact is posted on the bus.
        if(!sendMessageEdit.text.isNullOrEmpty()&&msgList.isEmpty()){
            BoxContact.cacheFromBoxId(
                receiverNumber,
                receiverName,
                0,
                "",true
            )
            EventBus.getDefault().post(BoxContact())
        }
    }

    override fun sendMsg(map: String?,Longitude:String,Latitude: String) {
        // Throws NumberFormatException when either coordinate string is not a number.
        var p = GeoPoint(Latitude.toDouble(), Longitude.toDouble())
        val intent = Intent()
        // Each known map key limits the intent to one app package, and one key first converts the
        // point with BDToGPS type 1. An unknown key leaves the intent open to any app that handles
        // geo: URIs.
        when (map) {
            "baidu" -> {
                intent.setPackage("com.baidu.BaiduMap")
            }
            "gaode" -> {
                intent.setPackage("com.autonavi.minimap")
            }
            "tengxun" -> {
                p = BDToGPS.castToOtherPoint(p, 1)
                intent.setPackage("com.tencent.map")
            }
            "othermap:" -> {}
        }
        // Locale.US keeps a dot as the decimal mark; latitude 40.0 and longitude 116.5 give
        // geo:40.000000,116.500000.
        val uri = Uri.parse(String.format(java.util.Locale.US, "geo:%f,%f", p.latitude, p.longitude))
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        try {
            startActivity(intent)
        } catch (e: Exception) {
            // ActivityNotFoundException and any other launch failure end in the same toast.
            Toast.makeText(this,"没有找到可用的地图应用",Toast.LENGTH_SHORT).show()
        }
        chooseMapPopupWindow.hide()
    }


    override fun onPause() {
        super.onPause()
        // Stops playback, then saves the draft, mode and location choice under keys ending in the
        // receiver number; init reads the draft and mode back.
        if (AudioTrackManager.getInstance().isStart){
            AudioTrackManager.getInstance().stopPlay()
        }
        val input_msg = getTextStr(sendMessageEdit)
        SharePreManager.addAttribute("input_msg$receiverNumber",input_msg)
        SharePreManager.addAttribute("msg_mode$receiverNumber",msgMode)
        if(locationInfo.isChecked){
            SharePreManager.addAttribute("msg_loc$receiverNumber","Y")
        }else{
            SharePreManager.addAttribute("msg_loc$receiverNumber","N")
        }
    }

    /**
     * 选择图片后进入编辑
     */
    fun selectPick(resultCode:Int,data: Intent?){
        // Resolves the picked content URI to a file path through the MediaStore DATA column, then
        // opens the editor with request code SOS_MSG. A null URI or query result throws.
        if (resultCode== Activity.RESULT_OK){
            if (data==null)return
            val uri = data.data
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val actualImageCursor: Cursor =  contentResolver.query(uri!!,proj,null,null,null)!!
            actualImageCursor.moveToFirst()
            val path = actualImageCursor.getString(actualImageCursor.getColumnIndex(proj[0]))
            actualImageCursor.close()
            val intent = Intent()
            intent.setClass(this, EditPicActivity_::class.java)
            intent.putExtra("path",path)
            startActivityForResult(intent, SOS_MSG)
        }
    }

    fun pickPic(resultCode: Int?,data: Intent?){
        if(resultCode!=null && resultCode== RESULT_OK){
            val saveFile = data?.getStringExtra("saveFile")
            val saveOriginalFile = data?.getStringExtra("saveOriginalFile")
            // The extras read above are null when data is null; this return stops before anything
            // is sent.
            if (data==null)return
            // The editor's compression level is kept so that sendBdMsg can copy it onto the image
            // message; it defaults to 1.0.
            compressLevel = data.getDoubleExtra("compressLevel",1.0)
            if(receiverNumber == "110110110"){
                senBdCenterMsg(saveFile, 3,2,0,saveOriginalFile)
            }else{
                sendBdMsg(saveFile, 3,2,0,saveOriginalFile)
            }
            refreshStatus()
        }
    }

    fun camera(resultCode:Int){
        if(resultCode== RESULT_OK){
            // The camera result carries no data, so the path comes from ImgSendManager.cameraPath.
            val path = ImgSendManager.cameraPath
            val intent = Intent()
            intent.setClass(this, EditPicActivity_::class.java)
            intent.putExtra("path",path)
            startActivityForResult(intent, SOS_MSG)
        }
    }

    fun startSos(resultCode: Int){
        if (resultCode== RESULT_OK){
            // A successful SOS screen reloads the conversation from the database so that the
            // messages it sent show up.
            loadingResultMsg()
        }
    }

    fun startReport(resultCode: Int){
        // Same as startSos for the safety report screen.
        if (resultCode== RESULT_OK){
            loadingResultMsg()
        }
    }

    fun resendMsg(userMessage: UserMessageVO,pos:Int){
        // checkSend runs before the confirmation dialog, so a resend meets the same link, signal
        // and queue limits as a new send.
        if(!checkSend(true)){
            return
        }

        CustomDialog(this, "是否重新发送?", "发送内容:"+userMessage.content,3,
            object : CustomDialog.OnCloseListener {
                override fun onOk(dialog: Dialog, surplus: String, editText: View) {
                    if(BeidouBoxParams.isBoxConnectNormal && SendManager.msgQueue.queue.size <=0){
                        if(!ImgSendManager.getInstance().isSend){
                            userMessage.status = 3
                        }else{
                            userMessage.status = 3
                        }
                    }else{
                        userMessage.status = 3
                    }
                    // On a connected box, a voice message longer than
                    // BeidouBoxParams.getMaxSeconds() is marked status 2 and saved; for example,
                    // 20 seconds against a 15-second limit is refused.
                    if (BeidouBoxParams.isBoxConnectNormal && userMessage.msgType==1 && userMessage.seconds>BeidouBoxParams.getMaxSeconds()){
                        userMessage.status= 2
                        //更新发送状态和内容
                        userMessage.update()
                        toast("发送失败，卡号不满足发送要求")
                        this@SendBaseMsgActivity.isScrollToBottom=false
                        msgAdapter.notifyChanged(userMessage.id,2)
                        if (dialog!=null){
                            dialog.dismiss()
                        }
                        return
                    }

                    // Center messages go back through the center path, and others through
                    // SendManager.resendMsg with the send mode.
                    if(this@SendBaseMsgActivity.receiverNumber == "110110110"){
                        SendManager.senBdCenterMsg(userMessage,locationInfo.isChecked)
                    }else{
                        SendManager.resendMsg(userMessage,sendMode,locationInfo.isChecked)
                    }
                    this@SendBaseMsgActivity.isScrollToBottom=false
                    msgAdapter.notifyChanged(userMessage.id,if(BeidouBoxParams.isBoxConnectNormal && SendManager.msgQueue.queue.size <=0){
                        if(!ImgSendManager.getInstance().isSend){
                            3
                        }else{
                            3
                        }
                    }else{
                        3
                    })
                    if (dialog!=null){
                        dialog.dismiss()
                    }
                }

            }).show()
    }

    private fun initEmojiList(){
        // Loads the emoji asset and splits it into pages of 20; the asset must exist, because the
        // result is forced non-null.
        val json = FileUtil.getAssetsFile(this, "EmojiExpression.json")!!
        val gson = Gson()
        val type = object : TypeToken<List<Emoji>>() {}.type
        emojiList= StringUtil.splitList(gson.fromJson<List<Emoji>>(json,type),20)!!
        initEmojiAdapter(emojiList.size)
    }

    private fun initEmojiAdapter(count: Int) {
        gridList.clear()
        // Each page becomes one GridView. expressionAdapter ends up holding only the last page's
        // adapter.
        for (i in 0 until count) {
            val gridview = layoutInflater.inflate(R.layout.gridview_emoji, null) as GridView
            val emojis = emojiList[i]
            if (emojis!= null){
                expressionAdapter = ExpressionAdapter(layoutInflater, emojis)
                gridview.adapter = expressionAdapter
                gridview.onItemClickListener =
                    AdapterView.OnItemClickListener { _, _, position, _ ->
                        if (position == emojis.size) {
                            val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                            sendMessageEdit.dispatchKeyEvent(event)
                        } else {
                            sendMessageEdit.append(emojis[position].emoji)
                        }
                    }
                gridList.add(gridview)
            }
        }

        emojiExpressionVp.adapter=EmojiPageAdapter(gridList)
        //dot
        gotoInitData(gridList)
    }

    private fun gotoInitData(list: MutableList<GridView>?) {
        if (list != null) {
            // Rebuilds one 8dp dot per page with a 20px left margin; the first dot starts selected
            // to match page 0.
            dotLayout.removeAllViews()
            var imageView: ImageView
            for (i in list.indices) {
                imageView = ImageView(this)
                // 默认第一页，第一个点处于选择状态
                if (i == 0) {
                    imageView.setImageResource(R.drawable.shape_dot_select)
                } else {
                    imageView.setImageResource(R.drawable.shape_dot_nomal)
                }
                val layoutParams = LinearLayout.LayoutParams(
                    AppUtil.dip2px(
                        this,
                        8f
                    ), AppUtil.dip2px(this, 8f)
                )
                layoutParams.setMargins(20, 0, 0, 0)
                dotLayout.addView(imageView, layoutParams)
            }
            // A single page needs no indicator, so the dots are hidden.
            if (dotLayout.childCount<=1){
                dotLayout.visibility=View.GONE
            }else{
                dotLayout.visibility=View.VISIBLE
            }
            // Keeps up to six pages on each side of the current page alive.
            emojiExpressionVp.setOffscreenPageLimit(6)
            emojiExpressionVp.setCurrentItem(0)
            emojiExpressionVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Resets every dot, then marks the one at the selected position.
                override fun onPageSelected(position: Int) {
                    val childCount = dotLayout.childCount
                    for (i in 0 until childCount) {
                        if (i != position) {
                            val imageView = dotLayout.getChildAt(i) as ImageView
                            imageView.setImageResource(R.drawable.shape_dot_nomal)
                        }
                    }
                    val imageView = dotLayout.getChildAt(position) as ImageView
                    imageView.setImageResource(R.drawable.shape_dot_select)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }



    /**
     * 微信和短信模式下隐藏语音和图片
     */
    fun handleWXOrADMsg (){
        // WX and SMS modes hide and disable the voice toggle and hide the picture button; other
        // modes show both. This runs from init after msgMode is settled.
        val isPassment = when(msgMode){
            WX_MSG,GA_SMS_MSG->{
                true
            }
            else->{
                false
            }
        }
        when (isPassment){
            true ->{
                voice.visibility = View.GONE
                picture.visibility = View.GONE
                voice.isEnabled = false
            }
            else->{
                voice.visibility = View.VISIBLE
                picture.visibility = View.VISIBLE
                voice.isEnabled = true
            }
        }
    }


    fun loadingResultMsg(){
        // Clears the list and the adapter, re-queries inside an Observable, then in the consumer
        // hides the loading view and shows msgList. The consumer does not use the emitted flag (at
        // least 3 messages).
        showLoading("加载中...")
        msgList.clear()
        msgAdapter.clear()
        val observableInput = Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            msgList = SQLite.select().from(UserMessageVO::class.java)
                .where(UserMessageVO_Table.receiverNumber.eq(
                    receiverNumber))
                .and(UserMessageVO_Table.account.eq(Constant.token_value))
                .queryList()
            emitter.onNext(msgList.size >= 3)
            emitter.onComplete()
        })

        ObservableUtils.observe(observableInput)
            .subscribe(Consumer<Boolean> {
                hideLoading()
                updateMessageList(msgList)
                refreshStatus()
            })


    }

    fun settingLastInputContent(){
        val content = sendMessageEdit.text.toString()

        LogUtils.e(TAG,"settingLastInputContent: ${locationInfo.isChecked}")
        // The remaining count is 70 minus the current length; for example, 65 characters show 5.
        // Html.fromHtml colors the number.
        val str = "还可输入<font color='#259FF1'>${70 - content.length}</font>个字"
        lastInputContentTv.text=Html.fromHtml(str)
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Each ACTION_DOWN calls onUserInteraction; the window handles the event first, and
        // onTouchEvent gets only events the window did not consume.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            //用户关注并重置
            onUserInteraction()
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }
}

// Leaves every input unchanged
class InputNullFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: android.text.Spanned?, dstart: Int, dend: Int): CharSequence? = null
}

// Once an image has been sent, reset the current image and refresh the matching message
class SendPicCallbackImpl(private val activity: SendBaseMsgActivity) : ImgSendManager.SendPicCallback {
    override fun onFinish(id: Int, type: Int) {
        // Adapter changes are posted to the UI thread, and type is passed to notifyChanged as the
        // new status of row id.
        activity.runOnUiThread {
            activity.msgAdapter.currentImgIndex = -1
            activity.msgAdapter.notifyChanged(id, type)
        }
    }
}

// Tapping a preset text copies it into the input field
class CustomContentClickListener(private val activity: SendBaseMsgActivity, private val textName: TextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Replaces the whole draft; the input's text watcher then trims it to 70 characters and
        // updates the counter.
        activity.sendMessageEdit.setText(textName.text.toString())
    }
}
