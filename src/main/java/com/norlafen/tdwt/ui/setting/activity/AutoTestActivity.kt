/*
 * Runs a timed send test over the box. start_test_btn validates the inputs, resets the counters
 * and hands off to sendNext, which sends one message and reschedules itself on a main-thread
 * Handler until totalNumber is reached. The EventBus handlers count incoming messages and refresh
 * the status rows. stop_test_btn, headLeft and onDestroy clear the pending sends, and isTesting
 * keeps a callback that is already queued from sending after a stop.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.setting.adapter.AutoTestAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 自动发送测试: sends the content to the recipient a set number of times, one every sendFre
 * seconds, counts the messages the box receives meanwhile and logs both.
 */
open class AutoTestActivity : BaseActivity() {

    var setMessageNumberEt: EditText? = null
    var sendNumberTv: TextView? = null
    var receiveNumberTv: TextView? = null
    var successRateTv: TextView? = null
    var recipientTv: EditText? = null
    var startTestBtn: Button? = null
    var stopTestBtn: Button? = null
    var sendContentEt: EditText? = null
    var logRv: RecyclerView? = null
    var connectBoxLayout: LinearLayout? = null
    var signalLayout: RelativeLayout? = null
    var clear_log_btn: Button? = null
    var alreadySendContent: TextView? = null
    var selectModeBtn: View? = null
    var sendFre: EditText? = null
    var toobar: RelativeLayout? = null
    var headLeft: ImageButton? = null
    var title: TextView? = null
    var connectBoxImg: ImageView? = null
    var bdcCardNumTv: TextView? = null
    var signalIcon: ImageView? = null
    var connectLL: LinearLayout? = null
    var sigTip: TextView? = null
    var sigTv: TextView? = null
    var connectTv: TextView? = null

    private val logList: MutableList<String> = ArrayList()
    private lateinit var autoTestAdapter: AutoTestAdapter
    /**
     * Bound to the main looper, so the scheduled sends and the MAIN-thread EventBus handlers
     * change the counters on the same thread.
     */
    private val testHandler = Handler(Looper.getMainLooper())
    private var totalNumber = 0
    private var sendNumber = 0
    private var receiveNumber = 0
    /**
     * True from a valid start until the last send or a stop, and it blocks a second start while a
     * test is running.
     */
    private var isTesting = false

    override fun init() {
        title?.text = "自动发送测试"
        initMsgRegister()
        autoTestAdapter = AutoTestAdapter(this, logList)
        logRv?.layoutManager = LinearLayoutManager(this)
        logRv?.adapter = autoTestAdapter
        refreshStatus()
    }

    private fun refreshStatus() {
        connectTv?.text = if (BeidouBoxParams.isBoxConnectNormal) "已连接" else "未连接"
        bdcCardNumTv?.text = BeidouBoxParams.userCardNumber
        sigTv?.text = BeidouBoxParams.getBdSignal().toString()
        sendNumberTv?.text = sendNumber.toString()
        receiveNumberTv?.text = receiveNumber.toString()
        // Uses integer division, so 2 received out of 3 sent shows 66%. Every received message
        // counts, so the rate can pass 100%: 4 received out of 3 sent shows 133%.
        successRateTv?.text = if (sendNumber == 0) "0%" else "${receiveNumber * 100 / sendNumber}%"
    }

    fun headLeft() {
        stop_test_btn()
        finish()
    }

    fun connect_box_layout() {
        if (!BeidouBoxParams.isBoxConnectNormal) {
            // Opens the box only while it is not connected; if bdSend is null, nothing happens.
            SendManager.bdSend?.open(this)
        }
    }

    fun start_test_btn() {
        if (!BeidouBoxParams.isBoxConnectNormal) {
            toast(R.string.please_connect_the_terminal_first)
            return
        }
        if (isTesting) {
            toast("测试进行中")
            return
        }
        val recipient = getTextStr(recipientTv)
        val content = getTextStr(sendContentEt)
        // Empty or non-numeric input becomes 0 and is rejected by the checks below.
        val number = getTextStr(setMessageNumberEt).toIntOrNull() ?: 0
        val frequency = getTextStr(sendFre).toIntOrNull() ?: 0
        if ("" == recipient) {
            toast("请输入收信人")
            return
        }
        if ("" == content) {
            toast("请输入发送内容")
            return
        }
        if (number <= 0) {
            toast("请输入发送条数")
            return
        }
        if (frequency <= 0) {
            toast("请输入发送频度")
            return
        }
        // The counters reset only here, so a finished test's figures stay on screen until the next
        // start.
        totalNumber = number
        sendNumber = 0
        receiveNumber = 0
        isTesting = true
        addLog("开始测试：向$recipient 发送${number}条，间隔${frequency}秒")
        // The first message goes out at once; each later one follows after frequency seconds.
        sendNext(recipient, content, frequency)
    }

    private fun sendNext(recipient: String, content: String, frequency: Int) {
        if (!isTesting) return
        SendManager.sendMsg(recipient, content)
        sendNumber++
        alreadySendContent?.text = content
        addLog("第${sendNumber}条已发送：$content")
        refreshStatus()
        // With number 3 and frequency 5, messages go out at 0 s, 5 s and 10 s; the third send then
        // ends the test.
        if (sendNumber < totalNumber) {
            // The multiplication is done in Long, so a large number of seconds does not overflow
            // Int.
            testHandler.postDelayed({ sendNext(recipient, content, frequency) }, frequency * 1000L)
        } else {
            isTesting = false
            addLog("发送完成")
        }
    }

    fun stop_test_btn() {
        // Removes every pending send on this handler, even when no test is marked as running.
        testHandler.removeCallbacksAndMessages(null)
        if (isTesting) {
            isTesting = false
            addLog("测试已停止")
        }
    }

    fun clear_log_btn() {
        logList.clear()
        autoTestAdapter.notifyDataSetChanged(logList)
    }

    private fun addLog(log: String) {
        autoTestAdapter.notifyInsertData(SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date()) + " " + log)
        logRv?.scrollToPosition(logList.size - 1)
    }

    /**
     * Each message the box receives during a test counts towards the success rate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBus(userMessageVO: UserMessageVO) {
        // Messages that arrive before any send are ignored. After the first send, every
        // UserMessageVO counts, whatever its sender, including ones that arrive after the test
        // ends, until the next start resets the counters.
        if (sendNumber == 0) return
        receiveNumber++
        addLog("收到${userMessageVO.receiverNumber}：${userMessageVO.content}")
        refreshStatus()
    }

    /**
     * Signal updates only refresh the status rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBus(bdSnrInfo: BDSnrInfo) {
        refreshStatus()
    }

    /**
     * Any String event also refreshes the status rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBus(bleContent: String) {
        refreshStatus()
    }

    override fun onDestroy() {
        // Removes the pending sends so that no queued callback calls sendMsg after the activity is
        // gone.
        testHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
