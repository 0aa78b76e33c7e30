/*
 * Settings screen for the voice compression rate, image compression size, image transmission rate
 * and image key-packet resend count. init sets up the header and then builds four
 * BottomSelectDialogs. Each dialog pairs a string-array resource with a value array by index,
 * loads the stored value from SharePreManager and shows its label. A selection saves the value
 * under the same key and shows the chosen label. The four click methods at the end only show
 * dialogs, so they need init to have run because the dialog fields are lateinit.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.util.Log
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.ui.common.dialog.BottomSelectDialog
import com.norlafen.tdwt.ui.common.dialog.BottomSelectDialog.OnItemClickListener
import com.norlafen.tdwt.ui.common.vo.ItemVO

open class AudioSettingActivity : BaseActivity() {
    lateinit var headLeft: ImageButton
    lateinit var keyPackageSendTv: TextView
    lateinit var tranRateTv: TextView
    lateinit var zipKbTv: TextView
    lateinit var roteTv: TextView
    lateinit var title: TextView
    lateinit var voiceRateDialog: BottomSelectDialog
    lateinit var imgZipSizeDialog: BottomSelectDialog
    lateinit var transmissionRateDialog: BottomSelectDialog
    lateinit var keyPacketDialog: BottomSelectDialog
    /**
     * Each value array is parallel to a string array by index: entry i of the resource gets value
     * i. A string array longer than its value array would index past the end. For example, rateVal
     * maps title[2] to value 5.
     */
    val rateVal = intArrayOf(0, 1, 5, 2, 4, 3, -1)
    val zipLevelVal = intArrayOf(200, 100, 90, 80, 50, 30, 20, 10)
    val tranRateVal = intArrayOf(80, 50, 30, 100) //图片传输频率
    val packKeyVal = intArrayOf(10, 5, 1, 0) //图片关键包重传次数

    /**
     * The view fields must be bound before this runs, because the header setup and every init
     * method write to them.
     */
    override fun init() {
        title.text = "语音设置"
        title.setTextColor(ContextCompat.getColor(this, R.color.black))
        headLeft.setBackground(ContextCompat.getDrawable(this, R.drawable.left_arrow))

        setAndroidNativeLightStatusBar(true)
        initVoiceRate()
        initImgZipLevel()
        initTransmissionRate()
        initKeyPacket()
    }

    fun initVoiceRate() {
        val list: MutableList<ItemVO> = java.util.ArrayList()
        val title = resources.getStringArray(R.array.rate)
        val info = resources.getStringArray(R.array.rate_info)
        for (i in title.indices) {
            list.add(ItemVO(rateVal[i], title[i], info[i]))
        }
        val value = SharePreManager.getAttributeInt("encoderRate")
        // The label is found in reverse: the stored value's position in rateVal picks the title. A
        // stored 5 gives index 2, so title[2] is shown.
        roteTv.text = title[rateVal.indexOf(value)]
        voiceRateDialog =
            BottomSelectDialog(this, "选择语音压缩率", list, 0, object : OnItemClickListener {
                override fun onSelect(value: Int, str: String?) {
                    // When BeidouBoxParams.cardType is 3, value 0 is refused. Nothing is saved and
                    // the label stays as it was.
                    if (BeidouBoxParams.cardType == 3 && value == 0) {
                        toast("三级卡无法选择2400bps")
                        return
                    }
                    // Constant.encoderCodeRate is updated in memory as well as saved, so code
                    // reading it sees the choice without reading preferences again.
                    Constant.encoderCodeRate = value
                    Log.e("Constant.encoderCodeRate", "" + Constant.encoderCodeRate)
                    SharePreManager.addAttribute("encoderRate", Constant.encoderCodeRate)

                    roteTv.text = str
                }
            })
    }

    fun initImgZipLevel(){
        val list: MutableList<ItemVO> = java.util.ArrayList()
        val title = resources.getStringArray(R.array.img_zip_size)
        for (i in title.indices) {
            list.add(ItemVO(zipLevelVal[i], title[i], ""))
        }
        var zipLevel = SharePreManager.getAttributeInt("img_zip_level", 30)
        // This shows the stored number plus "KB" instead of looking up a label. The default 30
        // shows as "30KB".
        zipKbTv!!.text = zipLevel.toString()+"KB"
        imgZipSizeDialog =
            BottomSelectDialog(this, list, true, 0, object : OnItemClickListener {
                override fun onSelect(value: Int, str: String?) {
                    zipKbTv.text = str
                    SharePreManager.addAttribute("img_zip_level", value)
                }
            })
    }

    fun initTransmissionRate(){
        val list: MutableList<ItemVO> = java.util.ArrayList()
        val title = resources.getStringArray(R.array.transmission_rate)
        for (i in title.indices) {
            list.add(ItemVO(tranRateVal[i], title[i], ""))
        }
        val value = SharePreManager.getAttributeInt("img_tran_rate", 30)
        // The default 30 sits at index 2 of tranRateVal, so title[2] is shown when nothing is
        // stored.
        tranRateTv.text = title[tranRateVal.indexOf(value)]
        transmissionRateDialog =
            BottomSelectDialog(this, "图片传输率选择", list, 0, object : OnItemClickListener {
                override fun onSelect(value: Int, str1: String) {
                    tranRateTv.text = str1
                    SharePreManager.addAttribute("img_tran_rate", value)
                }
            })
    }

    fun initKeyPacket(){
        val list: MutableList<ItemVO> = java.util.ArrayList()
        val title = resources.getStringArray(R.array.img_key_pack)
        for (i in title.indices) {
            list.add(ItemVO(packKeyVal[i], title[i], ""))
        }
        // The default 1 sits at index 2 of packKeyVal, so title[2] is shown when nothing is
        // stored.
        val value = SharePreManager.getAttributeInt("img_key_packet", 1)
        keyPackageSendTv.text = title[packKeyVal.indexOf(value)]
        keyPacketDialog =
            BottomSelectDialog(this, "图片关键包重传", list, 0, object : OnItemClickListener {
                override fun onSelect(value: Int, str1: String) {
                    keyPackageSendTv.text = str1
                    SharePreManager.addAttribute("img_key_packet", value)
                }
            })
    }

    fun headLeft() {
        finish()
    }

    /**
     * Click handler. imgZipSizeDialog must already have been built by init.
     */
    fun imgCompressionLevel() {
        BottomSelectDialog.show(imgZipSizeDialog!!)
    }

    fun transitionRateRL() {
        BottomSelectDialog.show(transmissionRateDialog!!)
    }

    fun speechZip() {
        BottomSelectDialog.show(voiceRateDialog!!)
    }

    fun keyPacketRL() {
        BottomSelectDialog.show(keyPacketDialog!!)
    }
}
