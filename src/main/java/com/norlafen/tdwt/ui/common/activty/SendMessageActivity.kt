/*
 * Runs a chat screen that writes and sends messages to one receiver, either through the satellite
 * box link or through phone-number channels picked by a mode code, and shows the stored
 * conversation. init reads the receiver from the intent. Without one, it shows an address form
 * whose mode icons check the typed number and then switch to the chat layout. Each send builds a
 * UserMessageVO, hands it to SendManager, updates the BoxContact cache and inserts it into
 * MsgAdapter, while EventBus events and a one-second coroutine loop keep the list and the send
 * button current. The draft text, mode and location checkbox are saved per receiver in onPause and
 * restored in init, and the three @NeedPermission handlers run their bodies through AspectJ join
 * points built from companion static parts.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Vibrator
import android.provider.MediaStore
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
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
import com.norlafen.tdwt.util.ObservableUtils
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo
import com.raizlabs.android.dbflow.sql.language.SQLite

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

import java.text.MessageFormat

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.CheckedChange
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Fullscreen
import org.androidannotations.annotations.NoTitle
import org.androidannotations.annotations.OnActivityResult
import org.androidannotations.annotations.OptionsItem
import org.androidannotations.annotations.OptionsMenu
import org.androidannotations.annotations.TextChange
import org.androidannotations.annotations.Touch
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.osmdroid.util.GeoPoint
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

@SuppressLint("NonConstantResourceId", "Registered")
@Fullscreen
@EActivity(R.layout.activity_send_message)
@OptionsMenu(R.menu.nav_menu_right)
@NoTitle
open class SendMessageActivity : BaseActivity() ,ChooseMapPopupWindow.SendMsgHandler{
    /**
     * Shows receiverName when it is set, otherwise receiverNumber, or the fixed compose title when
     * the intent carried no receiver.
     */
    @ViewById
    lateinit var title: TextView

    @ViewById
    lateinit var wxIco: ImageView

    @ViewById
    lateinit var generalSmsIco: ImageView

    @ViewById
    lateinit var advancedSmsIco: ImageView

    @ViewById
    lateinit var sendBtn: Button

    /**
     * Address entry row, visible only in compose mode; it hides once a mode icon accepts the typed
     * number.
     */
    @ViewById
    lateinit var receiveAddressLL: RelativeLayout

    @ViewById
    lateinit var address: EditText

    @ViewById
    lateinit var msgIco: ImageView

    @ViewById
    lateinit var msgArrowImg: ImageView

    @ViewById
    lateinit var sendMessageEdit: EditText

    @ViewById
    lateinit var messageLL: LinearLayout

    @ViewById
    lateinit var sendLayout: LinearLayout

    @ViewById
    lateinit var errorTipTv: TextView

    @ViewById
    lateinit var errorView: View

    /**
     * Panel of mode icons shown with the address form; tipHideDown slides it away and swaps in the
     * chat layout.
     */
    @ViewById
    lateinit var bottomLL: ScrollView

    @ViewById
    lateinit var messageRV: RecyclerView

    /**
     * Its checked state is passed to SendManager on every send and resend, and saved per receiver;
     * simple SMS forces it off.
     */
    @ViewById
    lateinit var locationInfo: CheckBox

    @ViewById
    lateinit var msgCenterTipTv: TextView

    @ViewById
    lateinit var bdMsgTipRL: RelativeLayout

    @ViewById
    lateinit var wxMsgTipRl: RelativeLayout

    @ViewById
    lateinit var generalSmsRl: RelativeLayout

    @ViewById
    lateinit var advancedRl: RelativeLayout

    /**
     * Its isSelected flag mirrors its visibility, through isShowMsgTypeLL, so msgTypeTipLL can
     * toggle it.
     */
    @ViewById
    lateinit var msgTypeListLL: LinearLayout

    /**
     * The satellite area and the three phone-channel areas are hidden by number length, so only
     * the areas for the current kind of receiver stay offered.
     */
    @ViewById
    lateinit var satelliteMsgAreaLL: RelativeLayout

    @ViewById
    lateinit var wxMsgAreaLL: RelativeLayout

    @ViewById
    lateinit var generalSmsAreaLL: RelativeLayout

    @ViewById
    lateinit var advancedSmsAreaLL: RelativeLayout

    @ViewById
    lateinit var satelliteIco: ImageView

    @ViewById
    lateinit var dotLayout: LinearLayout

    @ViewById
    lateinit var emojiExpressionVp: ViewPager

    /**
     * A LinearLayout used as a toggle: isSelected records whether the shortcut panel customSv is
     * open.
     */
    @ViewById
    lateinit var shortcutsCB: LinearLayout

    @ViewById
    lateinit var voiceInputBtn: Button

    @ViewById
    lateinit var emoImg: ImageView

    @ViewById
    lateinit var inputArea: RelativeLayout

    @ViewById
    lateinit var emoLayout: LinearLayout

    /**
     * Unread badge; the UserMessageVO event shows it only while GlobalParams.unReadNewsNum is
     * above zero.
     */
    @ViewById
    lateinit var newsUnreadTv: TextView

    @ViewById
    lateinit var lastInputContentTv: TextView

    /**
     * Switches between text input and the hold-to-talk voiceInputBtn.
     */
    @ViewById
    lateinit var voice: CheckBox

    @ViewById
    lateinit var selectControlLL: LinearLayout

    @ViewById
    lateinit var shortcutTermsImg: ImageView

    @ViewById
    lateinit var msgTypeTipLL: LinearLayout

    @ViewById
    lateinit var msgTypeTv: TextView

    @ViewById
    lateinit var customLL: LinearLayout

    /**
     * Scroll container for the shortcut phrases that initCustomContent adds to customLL.
     */
    @ViewById
    lateinit var customSv: ScrollView

    /**
     * The order matters: msgList exists before initMsg, the receiver fields are read before
     * initMsg queries by receiverNumber, and both button drawables are loaded before refreshStatus
     * and autoRefresh use them.
     */
    @AfterViews
    public override fun init() {
        initMsgRegister()
        msgList = ArrayList()
        bgMainDrawable = getDrawable(R.color.backgroundMain)
        // A null receiverNumber selects compose mode; later code treats it as set only after
        // satelliteIco or isCheckAddress fills it from the address field.
        receiverNumber = intent.getStringExtra("receiverNumber")
        receiverName = intent.getStringExtra("receiverName")
        sendMode = SharePreManager.getAttribute("msg_mode").toString()

        // Prepares the shared tip dialog with satellite content; the tip click handlers later swap
        // its content through setDialog before each show.
        MsgTipDialog.init(
            this,
            title = "北斗消息",
            bgDrawable = getDrawable(R.drawable.send_satellite_msg)!!,
            ruleString = getString(R.string.satellite_one_tip),
            fileSizeTip = getString(R.string.satellite_two_tip)
        )
        // Compose mode: the address form and mode icons show and the conversation stays hidden
        // until a mode icon accepts a number.
        if (receiverNumber == null) {
            title.text = "发消息"
            //没有收件号码时，显示填写收件地址
            receiveAddressLL.visibility = View.VISIBLE
            bottomLL.visibility = View.VISIBLE
            messageLL.visibility = View.GONE
            sendLayout.visibility = View.GONE
            // Posted so it runs after layout, because tipAnimate starts each row at minus its
            // measured height, which is zero before layout.
            receiveAddressLL.post {
                slideDown()
            }
        } else {
            //恢复缓存中的输入内容
            val inputContent: String? =
                SharePreManager.getAttribute("input_msg" + receiverNumber)
            // Restores the per-receiver draft that onPause saved under "input_msg" plus the
            // number.
            if (inputContent != "") {
                sendMessageEdit.setText(inputContent)
            }
            bottomLL.visibility = View.GONE
            messageLL.visibility = View.VISIBLE
            sendLayout.visibility = View.VISIBLE
            if (receiverName.isNullOrEmpty()) {
                title.text = receiverNumber
            } else {
                title.text = receiverName
            }
            receiveAddressLL.visibility = View.GONE

            //判断用户是否勾选了位置
            if ("Y" == SharePreManager.getAttribute("msg_loc" + receiverNumber)) {
                locationInfo.isChecked = true
            }
            // Length decides the channel family. An 11-character number restores its saved
            // phone-channel mode and hides the satellite area, while any other length, such as a
            // 7-digit box number, forces SATE_MSG and hides the three phone areas.
            if (receiverNumber!!.length == 11) {
                msgMode =
                    SharePreManager.getAttributeInt("msg_mode" + receiverNumber)
                // Only WX_MSG and AD_SMS_MSG are kept as saved; any other stored value falls to
                // simple SMS and is rewritten as GA_SMS_MSG, so msgMode always ends as a known
                // phone code here.
                when (msgMode) {
                    WX_MSG -> {
                        msgCenterTipTv.text = "微信消息"
                        msgIco.background = getDrawable(R.drawable.wx_msg)
                    }
                    AD_SMS_MSG -> {
                        msgCenterTipTv.text = "高级短信"
                        msgIco.background = getDrawable(R.drawable.advanced_sms)
                    }
                    else -> {
                        msgCenterTipTv.text = "简单短信"
                        msgIco.background = getDrawable(R.drawable.general_sms)
                        msgMode = GA_SMS_MSG
                    }
                }
                satelliteMsgAreaLL.visibility = View.GONE
            } else {
                msgCenterTipTv.text = "北斗消息"
                msgIco.background = getDrawable(R.drawable.send_satellite_msg)
                msgMode = SATE_MSG
                wxMsgAreaLL.visibility = View.GONE
                generalSmsAreaLL.visibility = View.GONE
                advancedSmsAreaLL.visibility = View.GONE
            }
            msgArrowImg.background = getDrawable(R.drawable.bottom_arrow)
            receiverNumber?.let { BoxContact.cacheFromBoxId(it) }
        }
        initMsg()
        // Both drawables go to setSendBtn; if they were not loaded before refreshStatus runs, the
        // button background would be set to null.
        sendBtnBlueDB = ContextCompat.getDrawable(
            this@SendMessageActivity, R.drawable.button_blue_bg
        )
        sendBtnGrayDB = ContextCompat.getDrawable(
            this@SendMessageActivity, R.drawable.button_gray_bg
        )

        initVoiceDialog()
        initCustomContent()
        // Showing the keyboard closes the type list and the shortcut panel; hiding it reopens only
        // the type list.
        SoftKeyBoardListener.setListener(
            this,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    isShowMsgTypeLL(false)
                    isShowCustomLL(false)
                }

                override fun keyBoardHide(height: Int) {
                    isShowMsgTypeLL(true)
                }
            })
        initEmojiList()
        refreshStatus()
        autoRefresh()
        // The type list starts closed even though the first keyboard-hide callback would open it.
        isShowMsgTypeLL(false)
    }

    /**
     * The click arrives after the CheckBox has toggled, so unchecking here undoes the toggle while
     * simple SMS is active, since it cannot carry a location.
     */
    @Click
    fun locationInfo() {
        if (msgMode == GA_SMS_MSG) {
            toast("简单短信无法携带地址!")
            locationInfo.isChecked = false
        }
    }

    @Click
    @NeedPermission(
        permissions = [Manifest.permission.CAMERA],
        rationale = "need_camera_permission",
        reject = "no_camera_permission"
    )
    fun picture() {
        // Woven form: the body runs in picture_aroundBody0, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this)
        `SendMessageActivity$AjcClosure1`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * Opening the shortcut panel closes the keyboard, the emoji pager and the type list, so only
     * one bottom panel is open at a time; emoImg and msgTypeTipLL follow the same rule.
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
            isShowMsgTypeLL(false)
        }
    }

    @Click
    fun emoImg() {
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

    /**
     * Also called from isCheckAddress, where it acts as a toggle before the list is forced shut.
     */
    @Click
    fun msgTypeTipLL() {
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

    /**
     * Voice is refused when Constant.DEVICE_MODE is 2 or the mode is not SATE_MSG; on those paths
     * the CheckBox keeps its new checked state. When checked, the text input, panels and selection
     * controls hide and the hold-to-talk button shows.
     */
    @CheckedChange
    fun voice(isChecked: Boolean) {
        if (Constant.DEVICE_MODE == 2) {
            toast("当前信道不支持发送语音/图片")
            return
        }
        if (msgMode != SATE_MSG) {
            toast("只能北斗消息发送语音!")
            return
        }
        if (isChecked) {
            hideKeyboard()
            inputArea.visibility = View.GONE
            voiceInputBtn.visibility = View.VISIBLE
            isShowCustomLL(false)
            isShowMsgTypeLL(false)
            emoLayout.visibility = View.GONE
            emoImg.isSelected = false
            selectControlLL.visibility = View.GONE
        } else {
            inputArea.visibility = View.VISIBLE
            voiceInputBtn.visibility = View.GONE
            isShowMsgTypeLL(true)
            selectControlLL.visibility = View.VISIBLE
        }
    }

    /**
     * The arrow image flips with the state, and shortcutsCB.isSelected is the flag that
     * shortcutsCB() reads to decide whether to close or open.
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
     * Same pattern for the message-type list: arrow image, visibility and isSelected always change
     * together.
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
     * Saved phrases are one string joined by "~a-", split and reversed, then followed by the fixed
     * resource phrases. For example, "a~a-b" gives rows b, a and then the fixed array; an empty
     * saved string splits into one empty entry, which still gets a row.
     */
    fun initCustomContent() {
        val contentStr = SharePreManager.getAttribute("ok_custom_content")
        val fixedArray = resources.getStringArray(R.array.fixed_msg)
        var contentList: MutableList<String> = mutableListOf()
        contentStr?.let {
            contentList = it.split("~a-").reversed().toMutableList()
        }
        contentList.addAll(fixedArray)
        for (name in contentList) {
            val ll =
                LayoutInflater.from(this@SendMessageActivity).inflate(R.layout.custom_item, null, false)
            val itemTv: TextView = ll.findViewById(R.id.textName)
            // Tapping a row copies its text into the input field without sending; the delete icon
            // on each row stays hidden.
            ll.setOnClickListener {
                sendMessageEdit.setText(itemTv.text)
            }
            val delImg = ll.findViewById<ImageView>(R.id.del_custom)
            delImg.visibility = View.GONE
            itemTv.text = name
            customLL.addView(ll)
        }
    }

    /**
     * Blocks sending while the location-report service runs and opens its settings screen instead.
     * Otherwise it counts messages in the adapter: with the box disconnected only status 4 counts,
     * and when connected status 3 or 4 counts. Three or more block, so with the box connected, two
     * status-3 rows and one status-4 row give 3 and the send is refused.
     */
    fun checkSend(isPic: Boolean): Boolean {
        if (isServiceWork("com.norlafen.tdwt.ui.common.service.LocationReportService")) {
            toast("自动位置上报启动中，发消息前请关闭.")
            val relativeIntent = Intent()
            relativeIntent.setClass(this, PositionReportingActivity_::class.java)
            startActivity(relativeIntent)
            return false
        }
        if (!BeidouBoxParams.isBoxConnectNormal) {
            val allMsgList = msgAdapter.getDataList()
            var num = 0
            for (msg in allMsgList) {
                if (msg.status == 4) {
                    num++
                }
            }
            if (num >= 3) {
                toast(R.string.send_satellite_activity_wait_send_msg_limit)
                return false
            }
        } else {
            val allMsgList = msgAdapter.getDataList()
            var num = 0
            for (msg in allMsgList) {
                if (msg.status == 3 || msg.status == 4) {
                    num++
                }
            }
            if (num >= 3) {
                toast(R.string.send_satellite_activity_sending_msg_limit)
                return false
            }
        }
        return true
    }

    @Click
    @NeedPermission(
        permissions = [Manifest.permission.READ_CONTACTS],
        rationale = "need_contacts_permission",
        reject = "no_contacts_permission"
    )
    fun chooseConTactImg() {
        // Woven form: the body runs in chooseConTactImg_aroundBody4, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_2`, this, this)
        `SendMessageActivity$AjcClosure5`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * Fills the address field and keeps the contact name, so the title shows the name once a mode
     * icon accepts the number; a contact without a number is ignored.
     */
    @OnActivityResult(SELECT_CONTACT_CODE)
    open fun getContactResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val contacts = getPhoneNum(data)
            if (contacts.number == null) {
                return
            }
            address.setText(contacts.number)
            receiverName = contacts.name
        }
    }

    /**
     * Checks run in order: the send limits, non-empty text, and for simple SMS the
     * StringUtil.checkname test. The receiver 110110110 is then routed to senBdCenterMsg and every
     * other receiver to sendBdMsg.
     */
    @Click
    fun sendBtn() {
        if (!checkSend(true)) {
            return
        }
        val content: String = getTextStr(sendMessageEdit)
        if (content == "") {
            toast("发送内容不能为空")
            return
        }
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
     * The msgType argument is stored as ioType and msgChileType as msgType. Callers pass (1, 0)
     * for text, (2, 1) with the recorded seconds for voice, and (3, 2) with the original file path
     * for pictures.
     */
    fun sendBdMsg(
        content: String?,
        msgType: Int,
        msgChileType: Int,
        seconds: Int,
        saveOriginalFile: String?
    ) {
        // Forces the scrollBottom at the end to scroll, even if a resend or delete had turned
        // scrolling off.
        isScrollToBottom = true
        if (shortcutsCB.isSelected) {
            shortcutsCB.isSelected = false
        }
        //本地创建Msg对象
        val userMessageVO = UserMessageVO()
        userMessageVO.receiverNumber = receiverNumber
        userMessageVO.msgType = msgChileType
        userMessageVO.seconds = seconds
        userMessageVO.content = content
        //图片原图地址
        userMessageVO.originalImagePath = saveOriginalFile
        userMessageVO.ioType = msgType
        userMessageVO.isRead = true
        //判断连接，队列是否处于等待
        if (BeidouBoxParams.isBoxConnectNormal && SendManager.msgQueue
                .queue.size <= 0 && !ImgSendManager.getInstance().isSend()
        ) {
            userMessageVO.status = 3
        } else {
            userMessageVO.status = 3
        }
        // For pictures, the compressLevel from the last image-edit result and the singleton's
        // compressed list move onto the message, and the list is cleared so the next picture
        // cannot reuse it.
        if (msgChileType == 2) {
            userMessageVO.compressLevel = compressLevel
            userMessageVO.pIcZipList = ImgSendManager.getInstance().pIcZipList
            //置空图片压缩列表
            ImgSendManager.getInstance().pIcZipList = null
        }
        //发送消息
        SendManager.sendCurrentMsg(msgMode, sendMode, userMessageVO, locationInfo.isChecked)
        // Updates the contact preview with name and content, and records this number as the last
        // satellite receiver.
        BoxContact.cacheFromBoxId(receiverNumber, receiverName, msgChileType, content, true)
        SharePreManager.addAttribute("last_send_bd_message_number", receiverNumber)
        //清空编辑框
        sendMessageEdit.setText("")
        // The new row is inserted locally at once; later status changes arrive through the
        // EventBus subscribers.
        msgAdapter.notifyInsert(userMessageVO)
        scrollBottom()
    }

    /**
     * 发北斗中心消息
     */
    fun senBdCenterMsg(
        content: String?,
        msgType: Int,
        msgChileType: Int,
        seconds: Int,
        saveOriginalFile: String?
    ) {
        // Same steps as sendBdMsg with a fixed receiver and source label, but no mode or sendMode
        // goes to SendManager, the name is not cached and the last-receiver preference is not
        // written.
        isScrollToBottom = true
        if (shortcutsCB.isSelected) {
            shortcutsCB.isSelected = false
        }
        //本地创建Msg对象
        val userMessageVO = UserMessageVO()
        userMessageVO.receiverNumber = "110110110"
        userMessageVO.msgType = msgChileType
        userMessageVO.seconds = seconds
        userMessageVO.content = content
        //图片原图地址
        userMessageVO.originalImagePath = saveOriginalFile
        userMessageVO.ioType = msgType
        userMessageVO.isRead = true
        userMessageVO.msgSource = "北斗消息"
        //判断连接，队列是否处于等待
        if (BeidouBoxParams.isBoxConnectNormal && SendManager.msgQueue
                .queue.size <= 0 && !ImgSendManager.getInstance().isSend()
        ) {
            userMessageVO.status = 3
        } else {
            userMessageVO.status = 3
        }
        if (msgChileType == 2) {
            userMessageVO.compressLevel = compressLevel
            userMessageVO.pIcZipList = ImgSendManager.getInstance().pIcZipList
            //置空图片压缩列表
            ImgSendManager.getInstance().pIcZipList = null
        }
        //发送北斗中心消息
        SendManager.senBdCenterMsg(userMessageVO, locationInfo.isChecked)
        BoxContact.cacheFromBoxId(receiverNumber, msgChileType, userMessageVO.content, true)
        //清空编辑框
        sendMessageEdit.setText("")
        msgAdapter.notifyInsert(userMessageVO)
        scrollBottom()
    }


    /**
     * Sticky, so EventBus also delivers the most recent ResultNumberVo when the subscriber
     * registers; a matching number reloads the whole list from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    fun eventBus(resultNumberVo: ResultNumberVo) {
        if (receiverNumber == resultNumberVo.number) {
            initMsg()
        }
    }


    /**
     * Any picture-send status change only refreshes the image items of the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 2)
    fun eventBus(pic: PicSendStatus?) {
        pic?.let {
            msgAdapter.notifyItemImgData()
        }
    }


    /**
     * Events for other receivers are ignored. A matching message updates the contact cache and
     * lowers the unread counter; ioType 8 reloads the list from the database, and any other value
     * is inserted as a new row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    fun eventBus(userMessage: UserMessageVO?) {
        userMessage?.apply {
            //必须同一个num
            if (userMessage.receiverNumber.equals(this@SendMessageActivity.receiverNumber)) {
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
                    initMsg()
                } else {
                    msgAdapter.notifyInsert(userMessage)
                    scrollBottom()
                }
                if (GlobalParams.unReadNewsNum > 0) {
                    //未读消息数
                    newsUnreadTv.text = MessageFormat.format("{0}", GlobalParams.unReadNewsNum)
                    newsUnreadTv.visibility = View.VISIBLE
                } else {
                    newsUnreadTv.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Loads every stored message for this receiver and the current account token. The first call
     * builds the adapter, its listener and a layout manager with stackFromEnd, so the list opens
     * at the newest message; later calls only replace the data.
     */
    fun initMsg() {
        msgList = SQLite.select().from(
            UserMessageVO::class.java
        ).where(
            UserMessageVO_Table.receiverNumber.eq(receiverNumber),
            UserMessageVO_Table.account.eq(Constant.token_value)
        ).queryList()
        if (!this::msgAdapter.isInitialized) {
            msgAdapter = MsgAdapter(this, msgList)
            msgAdapter.setHasStableIds(true)
            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            messageRV.layoutManager = layoutManager
            messageRV.adapter = msgAdapter
            layoutManager.stackFromEnd = true
            msgAdapter.setOnItemClickListener(object : MsgAdapter.OnItemClickListener {
                // Empty coordinates are refused. The popup is built once and reused with new
                // coordinates; its choice comes back through sendMsg.
                override fun onItemMapClickListener(v: View?, lon: String?, lat: String?) {
                    if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
                        toast("当前定位信息有误!")
                        return
                    }
                    try {
                        if (::chooseMapPopupWindow.isInitialized) {
                            chooseMapPopupWindow.setLonLat(lon, lat)
                        } else {
                            chooseMapPopupWindow = ChooseMapPopupWindow(
                                this@SendMessageActivity,
                                lon,
                                lat,
                                this@SendMessageActivity
                            )
                        }
                        chooseMapPopupWindow.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Null messages are ignored; pos is handed on so resendMsg can refresh that one
                // row.
                override fun onItemResendClickListener(
                    v: View?,
                    userMessageVO: UserMessageVO?,
                    pos: Int
                ) {
                    if (userMessageVO != null) {
                        resendMsg(userMessageVO, pos)
                    }
                }

                override fun viewPic(v: String?, originalPath: String?) {
                    val relativeIntent = Intent()
                    relativeIntent.setClass(
                        this@SendMessageActivity,
                        ChatViewPictureActivity_::class.java
                    )
                    relativeIntent.putExtra("filePath", v)
                    relativeIntent.putExtra("fileOriginalPath", originalPath?:"")
                    startActivity(relativeIntent)
                }

                // Deletes the database row, then removes the same index from msgList, so position
                // must index msgList. The contact preview then falls back to the last remaining
                // message, or to an empty string when none are left.
                override fun onDel(
                    userMessageVO: UserMessageVO,
                    isScr: Boolean,
                    position: Int
                ) {
                    userMessageVO.delete()
                    msgList.removeAt(position)
                    if (msgList.size > 0) {
                        val last = msgList[msgList.size - 1]
                        BoxContact.cacheFromBoxId(
                            receiverNumber, last.msgType, last.content
                        )
                    } else {
                        BoxContact.cacheFromBoxId(
                            receiverNumber, ""
                        )
                    }
                    // isScr decides whether the following updateMessageList scrolls to the bottom.
                    isScrollToBottom = isScr
                    updateMessageList(msgList)
                    refreshStatus()
                }

                // Copies only the text content; for voice and picture messages that is the stored
                // file name or path.
                override fun onCopy(userMessage: UserMessageVO) {
                    val cmb =
                        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.text = userMessage.content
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
     * Leaves with RESULT_OK, as onBackPressed does, so the caller can refresh.
     */
    @OptionsItem(android.R.id.home)
    fun headLeft() {
        hideKeyboard()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Replaces the adapter data, then scrolls only if isScrollToBottom allows it.
     */
    private fun updateMessageList(messageList: MutableList<UserMessageVO>?) {
        if (messageList != null) {
            //刷新数据后滚动到底部
            msgAdapter.notifyData(messageList)
            scrollBottom()
        }
    }

    /**
     * 滚动到底部
     */
    fun scrollBottom() {
        //是否滚动到底部
        if (!isScrollToBottom) {
            return
        }
        // Scrolls to the adapter's last position; the layout manager is null only before initMsg
        // has set it.
        val layoutManager = messageRV.layoutManager
        if (layoutManager != null) {
            //滚动到最后一项
            layoutManager.scrollToPosition(messageRV.adapter!!.itemCount - 1)
        }
    }

    /**
     * Background for errorView, put back by the text-change handler after a red error state.
     */
    var bgMainDrawable: Drawable? = null
    private var sendBtnBlueDB: Drawable? = null
    private var sendBtnGrayDB: Drawable? = null
    /**
     * Picture compression level taken from the image-edit result; it defaults to 1.0 and is copied
     * onto each picture message.
     */
    var compressLevel = 1.0
    /**
     * Picks the button state by priority. An ongoing image send gives a disabled "发送中". With the
     * box connected, a positive SendManager.sentWaitSec gives a disabled countdown, for example
     * "5s", and otherwise an enabled button, blue when the signal is at least 1. With the box
     * disconnected, the button stays enabled and only turns gray once three or more status 3 or 4
     * rows are stored for this receiver.
     */
    private fun refreshStatus() {
        // 先检查图片发送状态
        val imgSendManager = ImgSendManager.getInstance()
        if (imgSendManager.isSend) {
            setSendBtn(false, "发送中", sendBtnGrayDB)
            msgAdapter.notifyItemImgData()
        } else if (BeidouBoxParams.isBoxConnectNormal) {
            val bdSignal = BeidouBoxParams.getBdSignal()
            // The countdown label is the raw seconds plus "s", refreshed by the one-second loop.
            if (SendManager.sentWaitSec > 0) {
                setSendBtn(
                    false, SendManager.sentWaitSec.toString() + "s", sendBtnGrayDB
                )
            } else {
                if (bdSignal >= 1) {
                    setSendBtn(true, "发送", sendBtnBlueDB)
                } else {
                    setSendBtn(true, "发送", sendBtnGrayDB)
                }
            }
        } else {
            //查询发送中和待发送的消息数量
            ObservableUtils.observe(Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
                val list =
                    SQLite.select().from(
                        UserMessageVO::class.java
                    ).where(
                        UserMessageVO_Table.receiverNumber.eq(receiverNumber),
                        UserMessageVO_Table.status.`in`(4, 3),
                        UserMessageVO_Table.account.eq(Constant.token_value)
                    ).queryList()
                emitter.onNext(list.size >= 3)
                emitter.onComplete()
            })).subscribe(Consumer { aBoolean: Boolean ->
                //大于等于3则按钮置灰
                if (aBoolean) {
                    setSendBtn(true, "发送", sendBtnGrayDB)
                } else {
                    //低于3则按钮为蓝色
                    setSendBtn(true, "发送", sendBtnBlueDB)
                }
            })
        }
    }

    /**
     * Parent job of uiScope; onDestroy cancels it, which ends the autoRefresh loop and any refresh
     * still pending.
     */
    private val uiViewModel: CompletableJob = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + uiViewModel)
    /**
     * Set to false by resend and row deletion so the list stays at the edited item; each new send
     * sets it back to true.
     */
    private var isScrollToBottom = true
    /**
     * isRefreshing stops a second loop from starting. Each pass waits about one second on the IO
     * dispatcher and then runs refreshStatus on Main, until isRefreshing turns false or uiScope is
     * cancelled.
     */
    fun autoRefresh() {
        if (isRefreshing) {
            return
        }
        isRefreshing = true
        uiScope.launch() {
            while (isRefreshing) {
                withContext(Dispatchers.IO) {
                    delay(1000)
                }
                refreshStatus()
            }
        }
    }

    /**
     * 控制发送按钮状态
     *
     * @param isClick      是否能点击
     * @param sendBtnStr   发送按钮文字
     * @param sendBtnColor 发送按钮背景
     */
    fun setSendBtn(isClick: Boolean, sendBtnStr: String?, sendBtnColor: Drawable?) {
        // Making the button unclickable blocks sendBtn while an image is sending or the countdown
        // runs.
        sendBtn.isClickable = isClick
        sendBtn.text = sendBtnStr
        sendBtn.background = sendBtnColor
    }

    /**
     * Created in init by initVoiceDialog, before voiceInputBtn can reach it.
     */
    lateinit var mVoiceDialog: VoiceDialog
    /**
     * Holds one of SATE_MSG, WX_MSG, GA_SMS_MSG or AD_SMS_MSG once a receiver is set; in compose
     * mode it stays 0 until a mode icon is chosen.
     */
    private var msgMode = 0

    /**
     * Recordings of one second or less are rejected. For example, 3 seconds sends the PCM name as
     * content with ioType 2 and msgType 1. The dialog is dismissed on both paths.
     */
    private fun initVoiceDialog() {
        mVoiceDialog = VoiceDialog(this@SendMessageActivity, object : VoiceDialog.OnCloseListener {
            override fun onClick(dialog: Dialog, pcmName: String?) {
                val seconds = FileUtils.getPcmSeconds(pcmName)
                if (1 >= seconds) {
                    toast("录音时间太短！")
                } else {
                    if (receiverNumber == "110110110") {
                        // 发给北斗中心的消息
                        senBdCenterMsg(
                            pcmName,
                            2,
                            1,
                            seconds,
                            null
                        )
                    } else {
                        sendBdMsg(
                            pcmName,
                            2,
                            1,
                            seconds,
                            null
                        )
                    }
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        })
    }

    @NeedPermission(
        permissions = [Manifest.permission.RECORD_AUDIO],
        rationale = "need_microphone_permission",
        reject = "no_microphone_permission"
    )
    @Touch
    fun voiceInputBtn(event: MotionEvent) {
        // Woven form: the body runs in voiceInputBtn_aroundBody2, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_1`, this, this, event)
        `SendMessageActivity$AjcClosure3`(arrayOf<Any>(this, event, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }


    /**
     * Null in compose mode. It also builds every per-receiver preference key, and Kotlin string
     * concatenation turns a null into "null" in those keys.
     */
    private var receiverNumber: String? = null
    private var receiverName: String? = null
    /**
     * Read once in init from the "msg_mode" preference and passed to SendManager on send and
     * resend.
     */
    lateinit var sendMode: String
    lateinit var msgList: MutableList<UserMessageVO>
    lateinit var msgAdapter: MsgAdapter
    /**
     * Builds an incoming BDTXInfo, converts and stores it, updates the contact cache, records a
     * track point and posts it on EventBus, where eventBus(UserMessageVO) inserts it if it matches
     * the open receiver. fromNumber must parse as an Int, or toInt throws NumberFormatException.
     */
    open fun receiveMessage(content: String? , fromNumber: String) {
        val msg = BDTXInfo()
        msg.content = content
        msg.fromNumber = fromNumber.toInt()
        msg.messageType = 2

        val userMessageVO = ConvertToUserMsgTool.convertMessage(msg)
        userMessageVO.insert()
        BoxContact.cacheFromBoxId(msg.fromNumber.toString(),userMessageVO.msgType, userMessageVO.content,userMessageVO.longitude,userMessageVO.latitude,false)

        // Set after the row is inserted and the cache updated, so only insertTrack and the posted
        // event see these coordinates.
        userMessageVO.latitude = "40.009493"
        userMessageVO.longitude = "116.478538"
        DeviceTrackVO.insertTrack(1,userMessageVO)
        EventBus.getDefault().post(userMessageVO)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Cancelling the job stops the refresh loop; the map popup is dismissed only if a map click
     * ever created it.
     */
    override fun onDestroy() {
        super.onDestroy()
        uiViewModel.cancel()
        hideKeyboard()
        if (::chooseMapPopupWindow.isInitialized) {
            chooseMapPopupWindow.dismiss()
        }
    }

    /**
     * Created on the first map click in the message list and reused for later clicks.
     */
    lateinit var chooseMapPopupWindow: ChooseMapPopupWindow

    /**
     * Builds a geo: URI. The keys "baidu" and "gaode" only pick a target package, "tengxun" also
     * converts the point through BDToGPS.castToOtherPoint, and any other key leaves the package
     * unset so any app handling geo URIs may open it. lat and lon must parse as doubles.
     */
    override fun sendMsg(mapPackageName: String?, lon: String, lat: String) {
        var gb: GeoPoint = GeoPoint(lat.toDouble(), lon.toDouble())
        var intent = Intent()
        when (mapPackageName) {
            "baidu" -> {
                intent.setPackage("com.baidu.BaiduMap")
            }
            "gaode" -> {
                intent.setPackage("com.autonavi.minimap")
            }
            "tengxun" -> {
                gb = BDToGPS.castToOtherPoint(gb, 1)
                intent.setPackage("com.tencent.map")
            }

            else -> {

            }
        }
        // Locale.US keeps a decimal point; %f gives six decimals, so latitude 39.9 and longitude
        // 116.4 become "geo:39.900000,116.400000".
        val uri: Uri =
            Uri.parse(String.format(java.util.Locale.US, "geo:%f,%f", gb.latitude, gb.longitude))
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        // With no app able to handle the intent, startActivity throws, which here turns into a
        // toast; the popup is hidden on both paths.
        try {
            startActivity(intent)
        } catch (ex: Exception) {
            Toast.makeText(this@SendMessageActivity, "没有找到可用的地图应用", Toast.LENGTH_SHORT).show()
        }
        chooseMapPopupWindow.hide()
    }

    /**
     * Stops any playing audio, then saves the draft, the mode and the location choice under keys
     * ending in receiverNumber, which init reads back on the next open.
     */
    override fun onPause() {
        super.onPause()
        if (AudioTrackManager.getInstance().isStart) {
            AudioTrackManager.getInstance().stopPlay()
        }
        //保存输入
        val input = getTextStr(sendMessageEdit)
        SharePreManager.addAttribute("input_msg" + receiverNumber, input)
        SharePreManager.addAttribute("msg_mode" + receiverNumber, msgMode)
        if (locationInfo.isChecked) {
            SharePreManager.addAttribute("msg_loc" + receiverNumber, "Y")
        } else {
            SharePreManager.addAttribute("msg_loc" + receiverNumber, "N")
        }
    }

    /**
     * Turns the gallery Uri into a file path through the MediaStore DATA column and opens the
     * image editor with request code 13, whose result arrives in pickPic.
     */
    @OnActivityResult(SELECT_PICTURE)
    fun selectPick(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return
            }
            val selectedImage = data.data
            val filePathColumns = arrayOf(MediaStore.Images.Media.DATA)
            val c: Cursor? = contentResolver.query(
                selectedImage!!,
                filePathColumns,
                null,
                null,
                null
            )
            c!!.moveToFirst()
            val columnIndex: Int = c.getColumnIndex(filePathColumns[0])
            val picPath: String = c.getString(columnIndex)
            c.close()
            val relativeIntent = Intent()
            relativeIntent.setClass(this, EditPicActivity_::class.java)
            relativeIntent.putExtra("path", picPath)
            startActivityForResult(relativeIntent, 13)
        }
    }

    /**
     * Receives the compressed picture, the original file and the compression level from the
     * editor, then sends with ioType 3 and msgType 2, routing receiver 110110110 to the center
     * method.
     */
    @OnActivityResult(13)
    open fun pickPic(resultCode: Int?, data: Intent?) {
        if (resultCode == RESULT_OK) {
            //压缩图与原图文件
            val zipPicture = data?.getStringExtra("saveFile")
            val saveOriginalFile = data?.getStringExtra("saveOriginalFile")

            compressLevel = data?.getDoubleExtra("compressLevel", 1.0)!!

            if (receiverNumber == "110110110") {
                // 发给北斗中心的消息
                senBdCenterMsg(
                    zipPicture,
                    3,
                    2,
                    0,
                    saveOriginalFile
                )
            } else {
                sendBdMsg(
                    zipPicture,
                    3,
                    2,
                    0,
                    saveOriginalFile
                )
            }
            refreshStatus()
        }
    }

    /**
     * The camera writes to ImgSendManager.cameraPath, which goes to the same editor and request
     * code 13 as a gallery pick.
     */
    @OnActivityResult(SELECT_CAMERA)
    fun camera(resultCode: Int) {
        if (resultCode == RESULT_OK) {
            val path = ImgSendManager.cameraPath
            val relativeIntent = Intent()
            relativeIntent.setClass(this, EditPicActivity_::class.java)
            relativeIntent.putExtra("path", path)
            startActivityForResult(relativeIntent, 13)
        }
    }

    /**
     * Only a minimum length is checked, so with length 11 a 10-character entry shows the error and
     * 11 or more pass. On success it sets title, label, icon and mode, loads history for the new
     * number, slides the icon panel away and opens the keyboard.
     */
    fun isCheckAddress(length: Int, msgTypePar: Int, msgChileTypePar: String, res: Int): Boolean {
        receiverNumber = getTextStr(address)
        val nnLength = receiverNumber!!.length
        if ("" != receiverNumber && nnLength >= length) {
            receiveAddressLL.visibility = View.GONE
            if (TextUtils.isEmpty(receiverName)) {
                title.text = receiverNumber
            } else {
                title.text = receiverName
            }
            msgCenterTipTv.text = msgChileTypePar
            msgIco.background = getDrawable(res)
            msgMode = msgTypePar
            initMsg()
            tipHideDown()
            // msgTypeTipLL toggles the list and also closes the emoji pager, the shortcut panel
            // and the keyboard; the isShowMsgTypeLL(false) below then forces the list shut.
            msgTypeTipLL()
            satelliteMsgAreaLL.visibility = View.GONE
            isShowMsgTypeLL(false)
            showInputKeybord(sendMessageEdit)
            return true
        } else {
            errorTipTv.text = "请输入正确的手机号码"
            errorTipTv.visibility = View.VISIBLE
            errorView.background = getDrawable(R.color.red_900)
            return false
        }
    }

    /**
     * Any edit clears the red error state that the mode-icon checks set.
     */
    @TextChange
    fun receiverNumber() {
        errorTipTv.visibility = View.GONE
        errorView.background = bgMainDrawable
    }

    /**
     * Box numbers must be 6 to 10 characters, so 7 characters are accepted and 11 are refused. It
     * follows the same steps as isCheckAddress but hides the three phone-channel areas instead of
     * the satellite area.
     */
    @Click
    fun satelliteIco() {
        receiverNumber = getTextStr(address)
        val length = receiverNumber!!.length
        if ("" != receiverNumber && length <= 10 && length >= 6) {
            receiveAddressLL.visibility = View.GONE
            if (TextUtils.isEmpty(receiverName)) {
                title.text = receiverNumber
            } else {
                title.text = receiverName
            }
            msgCenterTipTv.text = "北斗消息"
            msgIco.background = getDrawable(R.drawable.send_satellite_msg)
            msgMode = SATE_MSG
            initMsg()
            tipHideDown()
            wxMsgAreaLL.visibility = View.GONE
            generalSmsAreaLL.visibility = View.GONE
            advancedSmsAreaLL.visibility = View.GONE
            isShowMsgTypeLL(false)
            showInputKeybord(sendMessageEdit)
        } else {
            errorTipTv.text = "请输入正确的北斗号码"
            errorTipTv.visibility = View.VISIBLE
            errorView.background = getDrawable(R.color.red_900)
        }
    }

    /**
     * WeChat and advanced SMS need a login; without one, the login screen opens and no number is
     * checked.
     */
    @Click
    fun wxIco() {
        if (isLogin()) {
            isCheckAddress(11, WX_MSG, "微信消息", R.drawable.wx_msg)
        } else {
            toast("登录才可以使用微信消息")
            val relativeIntent = Intent()
            relativeIntent.setClass(this, LoginActivity_::class.java)
            startActivity(relativeIntent)
        }
    }

    @Click
    fun generalSmsIco() {
        isCheckAddress(11, GA_SMS_MSG, "简单短信", R.drawable.general_sms)
    }

    @Click
    fun advancedSmsIco() {
        if (isLogin()) {
            // The literal 13 equals AD_SMS_MSG.
            isCheckAddress(11, 13, "高级短信", R.drawable.advanced_sms)
        } else {
            toast("登录才可以使用高级短信")
            val relativeIntent = Intent()
            relativeIntent.setClass(this, LoginActivity_::class.java)
            startActivity(relativeIntent)
        }
    }

    /**
     * Tapping a tip row shakes the matching mode icon and vibrates for 200 milliseconds; the three
     * handlers below do the same for their own icons.
     */
    @Click
    fun bdMsgTipRL() {
        val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
        satelliteIco.startAnimation(shake)
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        v.vibrate(200)
    }

    @Click
    fun wxMsgTipRl() {
        val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
        wxIco.startAnimation(shake)
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        v.vibrate(200)
    }

    @Click
    fun generalSmsRl() {
        val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
        generalSmsIco.startAnimation(shake)
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        v.vibrate(200)
    }

    @Click
    fun advancedRl() {
        val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
        advancedSmsIco.startAnimation(shake)
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        v.vibrate(200)
    }

    /**
     * Four rows slide in one after another, each lasting 500 ms, with start offsets of 0, 300, 500
     * and 800 ms; the address field then takes focus.
     */
    fun slideDown() {
        bdMsgTipRL.tipAnimate(500, 0)
        wxMsgTipRl.tipAnimate(500, 300)
        generalSmsRl.tipAnimate(500, 500)
        advancedRl.tipAnimate(500, 800)
        address.requestFocus()
    }

    /**
     * Moves the row from minus its own height to its place. fillAfter keeps the end position, and
     * the listener clears the animation once it ends.
     */
    fun RelativeLayout.tipAnimate(duration: Long, timeLong: Long) {
        val animation = TranslateAnimation(
            0f,
            0f,
            -this.height.toFloat(),
            0f
        )
        animation.duration = duration
        animation.fillAfter = true
        animation.startOffset = timeLong
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                this@tipAnimate.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        this.startAnimation(animation)
    }

    /**
     * Slides the icon panel down by its height minus 100 pixels over 300 ms, so a 600-pixel panel
     * moves 500 pixels. Only when it ends is the panel hidden and the chat layout shown.
     */
    fun tipHideDown() {
        val animation = TranslateAnimation(
            0f,
            0f,
            0f,
            bottomLL.height.toFloat() - 100
        )
        animation.duration = 300
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                if (bottomLL.animation != null) {
                    bottomLL.animation.setAnimationListener(null)
                }
                bottomLL.clearAnimation()
                bottomLL.visibility = View.GONE
                sendLayout.visibility = View.VISIBLE
                messageLL.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        bottomLL.startAnimation(animation)
    }

    /**
     * Each tip click loads its own content into the dialog prepared in init before showing it; the
     * following handlers do the same.
     */
    @Click
    fun satelliteMsgTip() {
        MsgTipDialog.setDialog(
            title = "北斗消息",
            bgDrawable = getDrawable(R.drawable.send_satellite_msg)!!,
            ruleString = getString(R.string.satellite_one_tip),
            fileSizeTip = getString(R.string.satellite_two_tip)
        )
        MsgTipDialog.show()
    }

    @Click
    fun wxMsgTip() {
        MsgTipDialog.setDialog(
            title = "微信消息",
            bgDrawable = getDrawable(R.drawable.wx_msg)!!,
            ruleString = getString(R.string.wx_one_tip),
            fileSizeTip = getString(R.string.wx_two_tip)
        )
        MsgTipDialog.show()
    }


    @Click
    fun generalSmsTip() {
        MsgTipDialog.setDialog(
            title = "简单短信",
            bgDrawable = getDrawable(R.drawable.general_sms)!!,
            ruleString = getString(R.string.general_sms_one_tip),
            fileSizeTip = getString(R.string.general_sms_two_tip)
        )
        MsgTipDialog.show()
    }

    @Click
    fun advancedSmsTip() {
        // The title carries inline HTML markup, so the HTML variant of the dialog setter is used.
        MsgTipDialog.setDialogHtml(
            title = "高级短信" + "<font color= \\\"#e6e6e6\\\"><small>（2星豆/条）</small></font>",
            bgDrawable = getDrawable(R.drawable.advanced_sms)!!,
            ruleString = getString(R.string.advanced_sms_one_tip),
            fileSizeTip = getString(R.string.advanced_sms_two_tip)
        )
        MsgTipDialog.show()
    }

    /**
     * Switches mode only for a logged-in user and leaves the location checkbox as it is.
     */
    @Click
    fun wxMsgImg() {
        if (isLogin()) {
            msgCenterTipTv.text = "微信消息"
            msgIco.background = getDrawable(R.drawable.wx_msg)
            msgMode = WX_MSG
        } else {
            val relativeIntent = Intent()
            relativeIntent.setClass(this, LoginActivity_::class.java)
            startActivity(relativeIntent)
            toast("登录才可以使用微信消息")
        }
    }

    /**
     * Simple SMS cannot carry a location, so the checkbox is cleared before the mode switches.
     */
    @Click
    fun generalSmsImg() {
        if (locationInfo.isChecked) {
            locationInfo.isChecked = false
            toast("简单短信无法携带位置!")
        }
        msgCenterTipTv.text = "简单短信"
        msgIco.background = getDrawable(R.drawable.general_sms)
        msgMode = GA_SMS_MSG
    }

    @Click
    fun advancedSmsImg() {
        if (isLogin()) {
            msgCenterTipTv.text = "高级短信"
            msgIco.background = getDrawable(R.drawable.advanced_sms)
            msgMode = AD_SMS_MSG
        } else {
            val relativeIntent = Intent()
            relativeIntent.setClass(this, LoginActivity_::class.java)
            startActivity(relativeIntent)
            toast("登录才可以使用高级短信")
        }
    }

    /**
     * Checks the send limits first, then asks for confirmation. On OK, a voice message (msgType 1)
     * longer than BeidouBoxParams.getMaxSeconds while the box is connected is marked status 2,
     * saved and refreshed without sending; for example, a maximum of 10 with 12 seconds fails.
     * Otherwise it resends through the center or normal path and refreshes the row at status 3
     * without scrolling.
     */
    fun resendMsg(userMessageVO: UserMessageVO, pos: Int) {
        if (!checkSend(true)) {
            return
        }
        val customDialog =
            CustomDialog(this,
                "是否重新发送?",
                "发送内容:" + userMessageVO.content,
                3,
                object : CustomDialog.OnCloseListener {
                    override fun onOk(dialog: Dialog, content: String, view: View) {
                        //判断连接，队列是否处于等待
                        if (BeidouBoxParams.isBoxConnectNormal && SendManager.msgQueue
                                .queue.size <= 0 && !ImgSendManager.getInstance().isSend()
                        ) {
                            userMessageVO.status = 3
                        } else {
                            userMessageVO.status = 3
                        }
                        if (BeidouBoxParams.isBoxConnectNormal && userMessageVO.msgType == 1 && userMessageVO.seconds > BeidouBoxParams.getMaxSeconds()
                        ) {
                            userMessageVO.status = 2
                            userMessageVO.update()
                            toast("发送失败，卡号不满足发送要求")
                            isScrollToBottom = false
                            msgAdapter.notifyChanged(pos, 2)
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                            return
                        }
                        if (receiverNumber == "110110110") {
                            // 发给北斗中心的消息
                            SendManager.senBdCenterMsg(userMessageVO, locationInfo.isChecked)
                        } else {
                            SendManager.resendMsg(
                                userMessageVO,
                                sendMode,
                                locationInfo.isChecked
                            )
                            SharePreManager.addAttribute(
                                "last_send_bd_message_number",
                                receiverNumber
                            )
                        }

                        // Keeps the list where the user tapped, since only the row at pos changes.
                        isScrollToBottom = false

                        //判断连接，队列是否处于等待
                        if (!BeidouBoxParams.isBoxConnectNormal || SendManager.msgQueue
                                .queue.size > 0 || ImgSendManager.getInstance().isSend()
                        ) {
                            msgAdapter.notifyChanged(pos, 3)
                        } else {
                            msgAdapter.notifyChanged(pos, 3)
                        }
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    }
                })
        customDialog.show()
    }

    /**
     * One GridView per emoji page, handed to the pager adapter.
     */
    val gridList: MutableList<GridView> = ArrayList()
    private lateinit var expressionAdapter: ExpressionAdapter
    private var emojiList: List<List<Emoji>> = ArrayList()
    /**
     * Parses the asset list with Gson and groups it with StringUtil.splitList at 20; each group
     * becomes one pager page.
     */
    private fun initEmojiList() {
        val json = FileUtil.getAssetsFile(this, "EmojiExpression.json")
        val allServiceList: List<Emoji> =
            Gson().fromJson(json, object : TypeToken<List<Emoji>>() {}.type)
        val group = StringUtil.splitList(
            allServiceList,
            20
        ) as List<List<Emoji>>
        emojiList = group
        initEmojiAdapter(group.size)
    }

    /**
     * Builds one grid per page. Each adapter replaces the previous one in expressionAdapter, so
     * that field keeps only the last page's adapter.
     */
    private fun initEmojiAdapter(emojiPage: Int) {
        gridList?.clear()
        for (i in 0 until emojiPage) {
            val gridView = layoutInflater.inflate(R.layout.gridview_emoji, null) as GridView
            val emojiLess = emojiList!![i]
            expressionAdapter = ExpressionAdapter(layoutInflater, emojiLess)
            gridView.adapter = expressionAdapter
            // A click at index emojiLess.size, one past the last emoji, sends a DEL key-down to
            // the input field; on a full page of 20 that is index 20. Other indexes append that
            // emoji's text.
            gridView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id -> // 删除键的位置
                    if (position == emojiLess.size) {
                        // 代码模拟发送删除事件
                        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                        sendMessageEdit.dispatchKeyEvent(event)
                    } else {
                        sendMessageEdit.append(emojiLess[position].emoji)
                    }
                }
            gridList?.add(gridView)
        }
        emojiExpressionVp.setAdapter(EmojiPageAdapter(gridList))
        gotoInitData(gridList)
    }

    /**
     * Adds one dot per page with the first one selected; dots are 8 dp square with a 20-pixel left
     * margin, and the dot row is hidden when there is one page or none.
     */
    private fun gotoInitData(gridList: List<GridView>?) {
        if (gridList != null) {
            // 清空dotLayout
            dotLayout.removeAllViews()
            for (i in gridList.indices) {
                val dotImage = ImageView(this@SendMessageActivity)
                if (i == 0) {
                    dotImage.setImageResource(R.drawable.shape_dot_select)
                } else {
                    dotImage.setImageResource(R.drawable.shape_dot_nomal)
                }
                val params = LinearLayout.LayoutParams(
                    AppUtil.dip2px(
                        this@SendMessageActivity,
                        8f
                    ), AppUtil.dip2px(
                        this@SendMessageActivity, 8f
                    )
                )
                params.setMargins(20, 0, 0, 0)
                dotLayout.addView(dotImage, params)
            }
            //只有一个圆点时隐藏
            if (dotLayout.childCount <= 1) {
                dotLayout.visibility = View.GONE
            } else {
                dotLayout.visibility = View.VISIBLE
            }

            // 设置viewPager
            // 设置缓存
            emojiExpressionVp.offscreenPageLimit = 6
            emojiExpressionVp.currentItem = 0
            emojiExpressionVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Sets every other dot to normal and the chosen one to selected; this depends on
                // one dot per page, in page order.
                override fun onPageSelected(position: Int) {
                    val dotCount = dotLayout.childCount
                    for (i in 0 until dotCount) {
                        if (i != position) {
                            val dotView = dotLayout.getChildAt(i) as ImageView
                            dotView.setImageResource(R.drawable.shape_dot_nomal)
                        }
                    }
                    val dotView = dotLayout.getChildAt(position) as ImageView
                    dotView.setImageResource(R.drawable.shape_dot_select)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }


    companion object {
        /**
         * Static join-point parts for picture, voiceInputBtn and chooseConTactImg, filled once in
         * the companion init before any of them can build a join point.
         */
        private var `ajc$tjp_0`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_1`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_2`: JoinPoint.StaticPart? = null

        init {
            `ajc$preClinit`()
        }

        private fun `ajc$preClinit`() {
            val factory = Factory("SendMessageActivity.kt", SendMessageActivity::class.java)
            `ajc$tjp_0` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "picture", "com.norlafen.tdwt.ui.common.activty.SendMessageActivity", "", "", "", "void"), 379)
            `ajc$tjp_1` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "voiceInputBtn", "com.norlafen.tdwt.ui.common.activty.SendMessageActivity", "android.view.MotionEvent", "event", "", "void"), 1032)
            `ajc$tjp_2` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "chooseConTactImg", "com.norlafen.tdwt.ui.common.activty.SendMessageActivity", "", "", "", "void"), 554)
        }

        /**
         * Refuses pictures when Constant.DEVICE_MODE is 2 or the mode is not SATE_MSG, checks the
         * send limits, then lets ImgSendManager start image selection; any exception is printed
         * and the click ends.
         */
        @JvmStatic
        fun picture_aroundBody0(activity: SendMessageActivity, joinPoint: JoinPoint) {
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
                    val imgSendManager = ImgSendManager.getInstance()
                    imgSendManager.selectImg(this)
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * On ACTION_DOWN, the send limits are checked and recording starts through isSendVoice.
         * Every event, including that first one, goes to the dialog while it is showing, and the
         * button state refreshes after each event.
         */
        @JvmStatic
        fun voiceInputBtn_aroundBody2(activity: SendMessageActivity, event: MotionEvent, joinPoint: JoinPoint) {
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
        fun chooseConTactImg_aroundBody4(activity: SendMessageActivity, joinPoint: JoinPoint) {
            with(activity) {
                openContacts()
            }
        }

        /**
         * Request codes for contact, gallery and camera results; the image editor uses the literal
         * 13.
         */
        const val SELECT_CONTACT_CODE = 3
        const val SELECT_PICTURE = 20
        const val SELECT_CAMERA = 14
        /**
         * Mode codes kept in msgMode and saved per receiver in preferences, so changing these
         * values changes how saved modes restore in init.
         */
        const val SATE_MSG = 10
        const val WX_MSG = 11
        const val GA_SMS_MSG = 12
        const val AD_SMS_MSG = 13
    }
}
