/*
 * Shows a status page for a Beidou box: card number, power, send frequency, card level, busy or
 * idle state, 21 signal slots, and a compass that says which way to point the antenna. The data
 * comes as sticky EventBus events on the main thread. Each handler reads the shared singletons
 * BeidouBoxParams, SendManager and BDSnrInfo.obj and writes the views. The orientation listener is
 * registered in init, in onResume and when hiddenChanged gets false, and it is removed in onPause
 * and when hiddenChanged gets true. Each reading turns compass_bg and picks the hint. Every
 * handler writes lateinit views, so those views must be assigned before any callback fires.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseFragment
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.base.view.LevelView
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.gallafen.bdsdk2021.entity.extensionterminal.DdLxxInfo
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 状态页面
 */
open class StatusFragment : BaseFragment(), SensorEventListener, InfoInterface {
    /**
     * Reading any of these lateinit view fields before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cardNumberTV: TextView
    lateinit var powerTV: TextView
    lateinit var signalTV: TextView
    lateinit var cardFrequencyTV: TextView
    lateinit var cardLevelTV: TextView
    lateinit var cardStatusTV: TextView
    lateinit var compass_bg: LinearLayout
    lateinit var compass_bg2: ImageView
    lateinit var crossIV: ImageView
    lateinit var levelView: LevelView
    lateinit var directionTv: TextView

    /**
     * The text of each view is the last value shown for slots s1..s21 of BDSnrInfo.obj, and
     * setSign compares against it to skip unchanged slots.
     */
    lateinit var sign1Tv: TextView
    lateinit var sign2Tv: TextView
    lateinit var sign3Tv: TextView
    lateinit var sign4Tv: TextView
    lateinit var sign5Tv: TextView
    lateinit var sign6Tv: TextView
    lateinit var sign7Tv: TextView
    lateinit var sign8Tv: TextView
    lateinit var sign9Tv: TextView
    lateinit var sign10Tv: TextView
    lateinit var sign11Tv: TextView
    lateinit var sign12Tv: TextView
    lateinit var sign13Tv: TextView
    lateinit var sign14Tv: TextView
    lateinit var sign15Tv: TextView
    lateinit var sign16Tv: TextView
    lateinit var sign17Tv: TextView
    lateinit var sign18Tv: TextView
    lateinit var sign19Tv: TextView
    lateinit var sign20Tv: TextView
    lateinit var sign21Tv: TextView

    /**
     * Each image pairs by number with the sign*Tv of the same slot, and setSign swaps its drawable
     * by signal level.
     */
    lateinit var sign1Img: ImageView
    lateinit var sign2Img: ImageView
    lateinit var sign3Img: ImageView
    lateinit var sign4Img: ImageView
    lateinit var sign5Img: ImageView
    lateinit var sign6Img: ImageView
    lateinit var sign7Img: ImageView
    lateinit var sign8Img: ImageView
    lateinit var sign9Img: ImageView
    lateinit var sign10Img: ImageView
    lateinit var sign11Img: ImageView
    lateinit var sign12Img: ImageView
    lateinit var sign13Img: ImageView
    lateinit var sign14Img: ImageView
    lateinit var sign15Img: ImageView
    lateinit var sign16Img: ImageView
    lateinit var sign17Img: ImageView
    lateinit var sign18Img: ImageView
    lateinit var sign19Img: ImageView
    lateinit var sign20Img: ImageView
    lateinit var sign21Img: ImageView

    var sManager: SensorManager? = null
    /**
     * This holds the last target angle in whole degrees and is the start angle of the next
     * animation, so each turn goes on from where the last one stopped; it starts at 0.
     */
    private var currentDegree: Int = 0

    /**
     * These drawables are loaded once in init and stay null until then.
     */
    private var red_direction_ico: android.graphics.drawable.Drawable? = null

    private var compass_bg_2: android.graphics.drawable.Drawable? = null

    private var sign_difference: android.graphics.drawable.Drawable? = null

    private var sign_good: android.graphics.drawable.Drawable? = null

    private var sign_secondary: android.graphics.drawable.Drawable? = null

    private var isEnter = false

    private var isExit = false

    /**
     * initMsgRegister runs first. If context is null, the run block is skipped, which leaves the
     * drawables null and registers no sensor listener.
     */
    override fun init() {
        initMsgRegister()
        context?.run {
            red_direction_ico = getDrawable(R.drawable.red_direction_ico)
            compass_bg_2 = getDrawable(R.drawable.compass_bg_2)
            sign_difference = getDrawable(R.drawable.sign_difference)
            sign_good = getDrawable(R.drawable.sign_good)
            sign_secondary = getDrawable(R.drawable.sign_secondary)
            initSensorManager(this)
        }
    }

    /**
     * Each call replaces sManager and registers this listener again; onResume and hiddenChanged
     * reach it as well as init.
     */
    fun initSensorManager(context: Context) {
        sManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sManager?.run {
            // Orientation events arrive at the UI rate while the listener is registered. onPause
            // unregisters it and onResume registers it again.
            registerListener(this@StatusFragment, getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        super.onPause()
        sManager?.unregisterListener(this)
    }

    override fun onResume() {
        super.onResume()
        // This registers the listener again, because onPause removed it, and refreshes the text
        // fields, since the shared params may have changed meanwhile.
        context?.let { initSensorManager(it) }
        initData()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        val sensor: Sensor = event.sensor
        if (sensor.type == Sensor.TYPE_ORIENTATION) {
            // values[0] is the azimuth in degrees, 0 to below 360. It is negated and truncated
            // toward zero, so 180.7 becomes -180 and the compass turns against the device heading.
            val degree: Float = event.values[0]
            roteCompass((-degree).toInt())
        }
    }

    fun roteCompass(degree: Int) {
        // A target of 0 or the current angle starts no animation, so the hint and background stay
        // as they were.
        if (degree == 0 || currentDegree == degree) {
            return
        }
        // 创建旋转动画（反向转过degrees度）
        val animation = RotateAnimation(
            currentDegree.toFloat(), degree.toFloat(),
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
// 设置动画的插入器
        animation.interpolator = LinearInterpolator()
// 设置动画执行的时间
        animation.duration = 200
        // 设置动画执行的结果
        animation.fillAfter = true
        // The turn goes from currentDegree to degree about the view centre over 200 ms, and
        // fillAfter keeps the final angle.
        compass_bg.startAnimation(animation)

        currentDegree = degree
        // Headings are between -359 and 0 here, so abs is the heading. For example, -180 gives
        // 180, which is in 165..195 and shows the green image. -90 gives 90, which shows the red
        // icon and the hint to point the antenna south.
        val abs = Math.abs(degree)

        if (abs in 165..195) {//绿色时，驾驶姿态最佳，可以发送通信信息
            compass_bg2.background = compass_bg_2
            directionTv.text = "发送消息时请对准这个方向"
            vibrate(true, false)
        } else {
            compass_bg2.background = red_direction_ico
            directionTv.text = "请将北斗设备天线朝南"
            vibrate(false, true)
        }
    }

    fun vibrate(enter: Boolean, exit: Boolean) {
    }

    /**
     * All values come from the shared singletons. A power of 0 shows as "1%", while 57 shows as
     * "57%". The status shows busy while SendManager.sentWaitSec is above 0, and the Int?
     * subscriber may later overwrite it with seconds.
     */
    fun initData() {
        cardNumberTV.text = BeidouBoxParams.userCardNumber
        powerTV.text = "${if(BeidouBoxParams.kwh==0) 1 else BeidouBoxParams.kwh}%"
        cardFrequencyTV.text = "${BeidouBoxParams.sendFreq}秒卡"
        cardLevelTV.text = "${BeidouBoxParams.cardType}级"
        if(SendManager.sentWaitSec >0){
            cardStatusTV.text = "繁忙"
        }else{
            cardStatusTV.text = "空闲"
        }
    }

    /**
     * sticky = true makes EventBus deliver the last posted DdLxxInfo as soon as the fragment
     * registers, so the fields refresh at once.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN, sticky = true)
    fun eventBus(ddLxxInfo: DdLxxInfo) {
        initData()
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN, sticky = true)
    fun eventBus(txt: String) {
        // Only the "onConnectError" string refreshes the fields, and every other string posted is
        // ignored.
        if("onConnectError" == txt){
            initData()
        }
    }

    override fun onGGAInfo(bdggaInfo: BDGGAInfo?) {
    }

    override fun onRMCInfo(bdrmcInfo: BDRMCInfo?) {
    }

    override fun onGSVInfo(satelliteVOS: MutableList<SatelliteVO>?) {
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN, sticky = true)
    fun eventBus(bdSnrInfo: BDSnrInfo) {
        // The event object is not read; refreshSign takes the values from the shared
        // BDSnrInfo.obj.
        refreshSign()
    }

    fun refreshSign(){
        setSign(BDSnrInfo.obj.s1, sign1Img, sign1Tv)
        setSign(BDSnrInfo.obj.s2, sign2Img, sign2Tv)
        setSign(BDSnrInfo.obj.s3, sign3Img, sign3Tv)
        setSign(BDSnrInfo.obj.s4, sign4Img, sign4Tv)
        setSign(BDSnrInfo.obj.s5, sign5Img, sign5Tv)
        setSign(BDSnrInfo.obj.s6, sign6Img, sign6Tv)
        setSign(BDSnrInfo.obj.s7, sign7Img, sign7Tv)
        setSign(BDSnrInfo.obj.s8, sign8Img, sign8Tv)
        setSign(BDSnrInfo.obj.s9, sign9Img, sign9Tv)
        setSign(BDSnrInfo.obj.s10, sign10Img, sign10Tv)
        setSign(BDSnrInfo.obj.s11, sign11Img, sign11Tv)
        setSign(BDSnrInfo.obj.s12, sign12Img, sign12Tv)
        setSign(BDSnrInfo.obj.s13, sign13Img, sign13Tv)
        setSign(BDSnrInfo.obj.s14, sign14Img, sign14Tv)
        setSign(BDSnrInfo.obj.s15, sign15Img, sign15Tv)
        setSign(BDSnrInfo.obj.s16, sign16Img, sign16Tv)
        setSign(BDSnrInfo.obj.s17, sign17Img, sign17Tv)
        setSign(BDSnrInfo.obj.s18, sign18Img, sign18Tv)
        setSign(BDSnrInfo.obj.s19, sign19Img, sign19Tv)
        setSign(BDSnrInfo.obj.s20, sign20Img, sign20Tv)
        setSign(BDSnrInfo.obj.s21, sign21Img, sign21Tv)
        // getBdSignal 0 shows poor, 1 shows fair, and any other value, negatives included, shows
        // good.
        if (BeidouBoxParams.getBdSignal() == 0) {
            signalTV.text = "差"
        } else if (BeidouBoxParams.getBdSignal() == 1) {
            signalTV.text = "一般"
        }else{
            signalTV.text="良好"
        }
    }

    fun setSign(sign: Int, signImg: ImageView, tv: TextView) {
        // The check compares against the shown text, so a repeated value does no view work; for
        // example, 35 while the text is "35" returns at once.
        if (sign.toString() == tv.text.toString()) {
            return
        }
        tv.text = "$sign"
        // 0 hides the number and shows sign_difference. Any value below 40, negatives included,
        // shows sign_secondary, for example 35. Values of 40 and up show sign_good, for example
        // 45.
        if (sign == 0) {
            signImg.setImageDrawable(sign_difference)
            tv.visibility = View.INVISIBLE
        } else if (sign < 40) {
            signImg.setImageDrawable(sign_secondary)
            tv.visibility = View.VISIBLE
        } else {
            signImg.setImageDrawable(sign_good)
            tv.visibility = View.VISIBLE
        }
    }

    /**
     * Priority 1 puts this after any priority-2 subscriber to the same Integer event on the main
     * thread.
     */
    @Subscribe(priority = 1, threadMode =ThreadMode.MAIN, sticky = true)
    fun eventBus(delaySec:Int?) {
        // A delay of zero or less shows idle. A positive delay shows the remaining seconds.
        // Int? so that the subscriber takes the Integer that SendManager posts.
        if((delaySec ?: 0)<=0){
            cardStatusTV.text = "空闲"
        }else{
            cardStatusTV.text = "${delaySec}s"
        }
    }

    override fun hiddenChanged(isShow: Boolean) {
        Log.e("isShow:",""+isShow)
        // true removes the compass listener, so readings stop. false registers it again through
        // initSensorManager, and does nothing if context is null.
        if (isShow) {
            sManager?.unregisterListener(this)
        } else {
            context?.run { initSensorManager(this) }
        }
    }
}
