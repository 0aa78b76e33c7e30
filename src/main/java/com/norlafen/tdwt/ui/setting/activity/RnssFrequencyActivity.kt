/*
 * Reads and sets how often the connected box emits each of six NMEA sentences. init sends an RNSS
 * query only while the box is reported connected, and the box's answer reaches eventBus on the
 * main thread, where it fills the six fields. implementBtn reads the same six fields in the same
 * order. It rejects the whole set if any field is not an integer, otherwise it sends them with the
 * phone's time zone as one CCRNSInfo.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.gallafen.bdsdk2021.entity.extensionterminal.BDRNXInfo
import com.gallafen.bdsdk2021.entity.extensionterminal.CCRNSInfo
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.SendManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.TimeZone

/**
 * RNSS输出频度设置: how often the box outputs each NMEA sentence (0 = off). The box's current
 * values arrive as BDRNXInfo after the query.
 */
open class RnssFrequencyActivity : BaseActivity() {

    var implementBtn: Button? = null

    var ggaET: EditText? = null

    var gsvET: EditText? = null

    var gllET: EditText? = null

    var gsaET: EditText? = null

    var rmcET: EditText? = null

    var zdaET: EditText? = null

    lateinit var title: TextView

    override fun init() {
        initMsgRegister()
        title.text = "RNSS输出频度设置"
        if (BeidouBoxParams.isBoxConnectNormal)
            SendManager.bdSend?.rnssQuery()
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun eventBus(bdrnxInfo: BDRNXInfo) {
        ggaET?.setText(bdrnxInfo.GGA)
        gsvET?.setText(bdrnxInfo.GSV)
        gllET?.setText(bdrnxInfo.GLL)
        gsaET?.setText(bdrnxInfo.GSA)
        rmcET?.setText(bdrnxInfo.RMC)
        zdaET?.setText(bdrnxInfo.ZDA)
        toast("加载成功！")
    }

    fun implementBtn() {
        if (!BeidouBoxParams.isBoxConnectNormal) {
            toast("请先连接设备")
            return
        }
        // Empty or non-numeric text, such as "" or "5s", becomes null here.
        val values = listOf(ggaET, gsvET, gllET, gsaET, rmcET, zdaET).map { getTextStr(it).toIntOrNull() }
        if (values.contains(null)) {
            toast("请输入正确的输出频度")
            return
        }
        val ccrnsInfo = CCRNSInfo()
        // Nulls were rejected above, so the !! calls cannot throw. The indexes follow the list
        // order GGA, GSV, GLL, GSA, RMC, ZDA.
        ccrnsInfo.GGA = values[0]!!
        ccrnsInfo.GSV = values[1]!!
        ccrnsInfo.GLL = values[2]!!
        ccrnsInfo.GSA = values[3]!!
        ccrnsInfo.RMC = values[4]!!
        ccrnsInfo.ZDA = values[5]!!
        // Whole hours from the raw offset: UTC+8 gives 28,800,000 / 3,600,000 = 8. Integer
        // division turns +5:30 into 5, and daylight saving is not counted.
        ccrnsInfo.timeZone = TimeZone.getDefault().rawOffset / 3600000
        // When bdSend is null, nothing is sent but the toast below still shows.
        SendManager.bdSend?.rnssSet(ccrnsInfo)
        toast("已发送!")
    }

    fun headLeft() {
        finish()
    }
}
