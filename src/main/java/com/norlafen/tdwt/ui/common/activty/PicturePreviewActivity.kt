/*
 * Previews an image before it is sent in packets. The original and compressed files named in the
 * launching intent are loaded into two image views, and a data panel shows the packet count,
 * estimated send time, file sizes and pixel dimensions. Holding the preview area swaps the panel
 * for the original image. The send action returns RESULT_OK to the caller only if init finished
 * every step.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.util.FileUtils

/**
 * @Description: 图片预览
 * @see: com.norlafen.tdwt.ui.common.activty
 */
open class PicturePreviewActivity : BaseActivity() {

    /**
     * Set only as the last step of init, so any earlier exception leaves it false and sendBtn
     * refuses to return a result.
     */
    private var isLoadSuccess = false // 是否加载成功

    private var saveFile: String? = null

    private var unZipFile: String? = null

    private var cropW : Int ?= null
    private var cropH : Int ?= null

    lateinit var check_originalTV: TextView

    lateinit var originalTV: TextView

    lateinit var comprassTV: TextView

    lateinit var pixelTV: TextView

    lateinit var sizeTV: TextView

    lateinit var subcontractTV: TextView

    lateinit var estimateTV: TextView

    lateinit var oldImg: ImageView

    lateinit var zipImg: ImageView

    lateinit var dataLL: LinearLayout

    lateinit var sendBtn: TextView

    override fun init() {
        try {

            saveFile = intent.getStringExtra("saveFile")
            unZipFile = intent.getStringExtra("unZipFile")
            // A missing extra gives 0, and the crop label then reads 0*0px.
            cropW = intent.getIntExtra("cropW",0)
            cropH = intent.getIntExtra("cropH",0)

            val options1 = RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.error_bg)

            Glide.with(this).load(saveFile).into(oldImg)
            Glide.with(this).load(unZipFile).apply(options1).into(zipImg)

            // The packet count comes from the list already held by the ImgSendManager singleton
            // and is written back to it as currentSize.
            val size = ImgSendManager.getInstance().pIcZipList.size
            // The estimate below is (size − 1) × (sendFreq + delaySeconds) + 20 seconds, so one
            // packet gives 20 seconds and three packets give 2 × (sendFreq + delaySeconds) + 20.
            ImgSendManager.getInstance().currentSize = size

            //分包数
            subcontractTV.text = size.toString()+"条"
            //估算时间
            estimateTV.text = ((size-1) * (BeidouBoxParams.sendFreq + ImgSendManager.delaySeconds) + 20).toString()+"秒"
            //原始大小
            originalTV.text = FileUtils.getFileMbSize(saveFile)
            //压缩后大小
            comprassTV.text = ImgSendManager.getInstance().byteListSize

            // If the compressed file cannot be decoded, bitmap is null and reading its height
            // throws, which the catch turns into the failure toast.
            val bitmap = BitmapFactory.decodeFile(unZipFile)

            val h = bitmap.height
            val w = bitmap.width
            //像素
            sizeTV.text = h.toString() + "*"+w + "px"
            //裁剪后大小
            pixelTV.text = "$cropH*$cropW" + "px"
            isLoadSuccess = true
        } catch (e: Exception) {
            e.printStackTrace()
            toast("加载图片失败！")
        }
    }

    // 显示原始图
    fun viewImg(event: MotionEvent) {
        // Any other action, such as a move, leaves both views unchanged.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                oldImg.visibility = View.VISIBLE
                dataLL.visibility = View.GONE
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                oldImg.visibility = View.GONE
                dataLL.visibility = View.VISIBLE
            }
        }
    }


    fun sendBtn() {
        if (isLoadSuccess) {
            // The result intent carries no extras and only names SendSatelliteMsgActivity_ as its
            // target class.
            val intent = Intent()
            intent.setClass(this, SendSatelliteMsgActivity_::class.java)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            toast("图片加载失败,请重试!")
        }
    }

    fun headLeft() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
