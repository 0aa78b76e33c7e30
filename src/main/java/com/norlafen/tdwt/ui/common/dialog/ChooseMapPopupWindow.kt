/*
 * Builds a bottom-anchored, full-width dialog that shows a coordinate pair and lets the user
 * choose a map to open it in. Construction creates the dialog, binds its views, then fills the
 * coordinate text and decides which options are visible; setLonLat swaps the coordinates and
 * redoes that last step. After a double-click guard, the in-app option starts an activity with the
 * coordinates, and the external options pass a map key plus coordinates to the caller's
 * SendMsgHandler. Cancel hides the dialog instead of dismissing it, so show can bring the same
 * instance back.
 */
package com.norlafen.tdwt.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.ui.common.activty.AppMapActivity_
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.NoDoubleClickUtils
import com.norlafen.tdwt.util.StringUtil

class ChooseMapPopupWindow(private var context: Context, private var gpsLongitude: String?, private var gpsLatitude: String?, private var mSendMsgHandler: SendMsgHandler) : View.OnClickListener {
    /**
     * Created once in initDialog from the constructor; show, hide and dismiss assert it non-null
     * and so rely on that having run.
     */
    private var datePickerDialog: Dialog? = null
    private lateinit var locattionTv: TextView
    private lateinit var  appMapTv: TextView
    private lateinit var baiduMapTv: TextView
    private lateinit var gaodeMapTV: TextView
    private lateinit var tengxunMapTv: TextView
    private lateinit var cancleBtn: Button
    private lateinit var systemMapTv: TextView

    init {
        initDialog()
    }
    // Ignores repeated clicks within the double-click interval
    override fun onClick(v: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onClickBody(v)
        }
    }

    private fun initDialog() {
        // The guard means views are bound and listeners set only on the first call.
        if (null == datePickerDialog) {
            datePickerDialog = Dialog(context, R.style.time_dialog)
            datePickerDialog!!.setCancelable(false)
            datePickerDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            datePickerDialog!!.setContentView(R.layout.dialog_choose_map)
            datePickerDialog!!.setCanceledOnTouchOutside(true)
            val window = datePickerDialog!!.window
            window!!.setGravity(Gravity.BOTTOM) //设置Dialog位于布局底部
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            // Screen width from the default display is copied into the window attributes below, so
            // the sheet spans the full width.
            wm.defaultDisplay.getMetrics(dm)
            val lp = window.attributes
            lp.width = dm.widthPixels //将Dialog的宽度设置为屏幕的宽度
            window.attributes = lp
            initView()
        }
    }

    private fun initView() {
        locattionTv = datePickerDialog!!.findViewById(R.id.location_tv)
        appMapTv = datePickerDialog!!.findViewById(R.id.app_map_tv)
        baiduMapTv = datePickerDialog!!.findViewById(R.id.baidu_map_tv)
        gaodeMapTV = datePickerDialog!!.findViewById(R.id.gaode_map_tv)
        tengxunMapTv = datePickerDialog!!.findViewById(R.id.tengxun_map_tv)
        cancleBtn = datePickerDialog!!.findViewById(R.id.cancel_btn)
        systemMapTv = datePickerDialog!!.findViewById(R.id.system_map_tv)
        baiduMapTv.setOnClickListener(this)
        appMapTv.setOnClickListener(this)
        gaodeMapTV.setOnClickListener(this)
        tengxunMapTv.setOnClickListener(this)
        cancleBtn.setOnClickListener(this)
        systemMapTv.setOnClickListener(this)
        // Must follow the findViewById calls, since initDate writes to the lateinit views and
        // would throw if they were unset.
        initDate()
    }

    private fun initDate() {
            // Only the values 2 and 1 are handled; any other stored value leaves the location text
            // unchanged.
            var latitude_and_longitude_format = SharePreManager.getAttributeInt("latitude_and_longitude_format")
            // A null or empty value in either coordinate shows zero placeholders rather than the
            // other coordinate alone.
            if (TextUtils.isEmpty(gpsLongitude) || TextUtils.isEmpty(gpsLatitude)) {
                locattionTv.text = "经度：0E  纬度：0N"
            } else {
                // Only the longitude is checked for a degree sign, and that check decides how both
                // values are shown. With format 2, text without the sign goes through
                // StringUtil.changeToDFM; with format 1, it is the text with the sign that is
                // converted.
                if (2 == latitude_and_longitude_format) {
                    if (gpsLongitude!!.contains("°"))
                        locattionTv.text = "经度：$gpsLongitude" + "E  纬度：$gpsLatitude" + "N"
                    else
                        locattionTv.text = "经度：" + StringUtil.changeToDFM(gpsLongitude) + "E  纬度：" + StringUtil.changeToDFM(gpsLatitude) + "N"
                } else if (1 == latitude_and_longitude_format) {
                    if (gpsLongitude!!.contains("°"))
                        locattionTv.text = "经度：" + StringUtil.changeToDFM(gpsLongitude) + "E  纬度：" + StringUtil.changeToDFM(gpsLatitude) + "N"
                    else
                        locattionTv.text = "经度：$gpsLongitude" + "E  纬度：$gpsLatitude" + "N"
                }
            }
            // Visibility is recomputed on every call, so setLonLat also picks up apps installed or
            // removed since the dialog was built.
            if (AppUtil.isAppInstalled(context, "com.baidu.BaiduMap")) {
                baiduMapTv.visibility = View.VISIBLE
            } else {
                baiduMapTv.visibility = View.GONE
            }
            if (AppUtil.isAppInstalled(context, "com.autonavi.minimap")) {
                gaodeMapTV.visibility = View.VISIBLE
            } else {
                gaodeMapTV.visibility = View.GONE
            }
            if (AppUtil.isAppInstalled(context, "com.tencent.map")) {
                tengxunMapTv.visibility = View.VISIBLE
            } else {
                tengxunMapTv.visibility = View.GONE
            }
    }

    /**
     * Updates the stored values used both for display and for later clicks, then refreshes the
     * text and options.
     */
    fun setLonLat(gpsLongitude:String?,gpsLatitude:String?){
        this.gpsLongitude = gpsLongitude
        this.gpsLatitude = gpsLatitude
        initDate()
    }

    fun show() {
        datePickerDialog!!.show()
    }

    /**
     * Keeps the dialog and its bound views alive for reuse, unlike dismiss.
     */
    fun hide() {
        datePickerDialog!!.hide()
    }

    fun dismiss() {
        datePickerDialog!!.dismiss()
    }

    private fun onClickBody(view: View?) {
        when (view!!.id) {
            R.id.app_map_tv -> {
                val intent = Intent(context, AppMapActivity_::class.java)
                intent.putExtra("lon", gpsLongitude)
                intent.putExtra("lat", gpsLatitude)
                context.startActivity(intent)
                // Only this option hides the dialog itself; the external options leave closing to
                // the handler.
                hide()
            }
            // Requires both coordinates to be non-null; the handler receives the raw stored
            // strings, not the formatted display text.
            R.id.baidu_map_tv -> mSendMsgHandler.sendMsg("baidu", gpsLongitude!!, gpsLatitude!!)
            R.id.gaode_map_tv -> mSendMsgHandler.sendMsg("gaode", gpsLongitude!!, gpsLatitude!!)
            R.id.system_map_tv -> mSendMsgHandler.sendMsg("othermap", gpsLongitude!!, gpsLatitude!!)
            R.id.tengxun_map_tv -> mSendMsgHandler.sendMsg("tengxun", gpsLongitude!!, gpsLatitude!!)
            else ->{
                hide()
            }
        }
    }

    /**
     * Implemented by the caller to launch the chosen external map; mapName is one of the four keys
     * used in onClickBody.
     */
    interface SendMsgHandler {
        fun sendMsg(mapName:String?,gpsLongitude: String,gpsLatitude: String)
    }
}
