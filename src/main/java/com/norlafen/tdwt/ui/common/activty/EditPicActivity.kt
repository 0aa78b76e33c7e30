/*
 * Lets the user rotate, crop, doodle on or replace (through an album puzzle) the picture named by
 * the "path" extra, then compresses it into packets sized by the Beidou card level and opens a
 * preview. Every edit panel works on the shared imgBitmap; confirming a panel replaces it and
 * calls showCurrentInfo, which refreshes width and height. previewTv saves imgBitmap, encodes it
 * into ImgSendManager's pIcZipList, writes a decoded preview file and trims the list by the saved
 * transfer rate, then calls sendPic to open PicturePreviewActivity_. When the preview returns
 * RESULT_OK, onResult hands both file paths and the KB target back to the caller. saveFile and
 * unZipFile are assigned only inside previewTv.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.PuzzleCallback
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.norlafen.compression.ZDCompression
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.AuthManger
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.base.view.SeekBarPressure
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.FileUtil
import com.norlafen.tdwt.util.FileUtils
import com.norlafen.tdwt.util.GlideEngine
import com.norlafen.tdwt.widget.DoodleImageView
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.OnActivityResult
import org.androidannotations.annotations.SeekBarProgressChange
import org.androidannotations.annotations.ViewById

/**
 * 图片编辑
 */
@EActivity(R.layout.activity_edit_pic)
open class EditPicActivity : BaseActivity() {

    companion object {

        /**
         * Request code for the preview screen; onResult handles only results that come back under
         * this code.
         */
        const val SEND_CODE = 5
        const val kb = 1024

        /**
         * rotateLL switches currDegress between 0 and this value.
         */
        const val degrees_90 = 90f
        const val degrees_180 = 180f
        const val degrees_270 = 270f


        /**
         * Bytes per single send for each card level, passed to the encoder as the packet size;
         * init picks 960 for cardType 4 and 400 for cardType 3, and any other type keeps the 1720
         * default.
         */
        const val FOUR_LEVEL_CARD_BYTE = 960
        const val FIVE_LEVEL_CARD_BYTE = 1720
        const val THREE_LEVEL_CARD_BYTE = 400
    }

    @ViewById
    lateinit var cropImage: CropImageView

    @ViewById
    lateinit var maxKbTv: TextView

    @ViewById
    lateinit var rotateLL: LinearLayout

    @ViewById
    lateinit var oldImg: ImageView

    @ViewById
    lateinit var highTv: TextView

    @ViewById
    lateinit var widthTv: TextView

    @ViewById
    lateinit var currentInfoTv: TextView

    @ViewById
    lateinit var defaultControlLL: LinearLayout

    @ViewById
    lateinit var cropControlLL: LinearLayout

    @ViewById
    lateinit var zipControlLL: LinearLayout

    @ViewById
    lateinit var zoomSeek: SeekBar

    private var path: String? = null

    @ViewById
    lateinit var bSeekBar: SeekBarPressure

    @ViewById
    lateinit var zipQuiteTv: TextView

    @ViewById
    lateinit var zipOk: TextView

    @ViewById
    lateinit var zipAreaLL: LinearLayout

    @ViewById
    lateinit var puzzleLL: LinearLayout

    @ViewById
    lateinit var cropLL: LinearLayout

    @ViewById
    lateinit var clippingOkTv: TextView

    @ViewById
    lateinit var clippingCancelTv: TextView

    @ViewById
    lateinit var clippingPenTv: TextView

    @ViewById
    lateinit var clippingSeek: SeekBar

    @ViewById
    lateinit var doodleImage: DoodleImageView


    @ViewById
    lateinit var clippingLL: LinearLayout

    @ViewById
    lateinit var clippingImageLL: LinearLayout

    /**
     * Holds only 0 or 90. It is applied to oldImg as a view animation and to cropImage through
     * rotatedDegrees, never to imgBitmap directly.
     */
    var currDegress: Float = 0.toFloat()
    /**
     * Paths of the saved full picture and the decoded preview, both built from
     * FileUtil.getSendImgFile() plus a date serial in previewTv.
     */
    lateinit var saveFile: String
    lateinit var unZipFile: String

    @JvmField
    var sendBdByte = FIVE_LEVEL_CARD_BYTE

    /**
     * Lower slider value, floored at 1 by the listener; rightVal is the upper value and is the KB
     * target handed to the encoder and returned as compressLevel.
     */
    private var leftVal = 1

    @JvmField
    var rightVal = 100

    /**
     * Pixel size of imgBitmap, refreshed by showCurrentInfo and sent to the preview in sendPic.
     */
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Scaled copy shown in the crop view while zoomSeek moves; imgBitmap itself is not changed by
     * it.
     */
    var zoomBitmap: Bitmap? = null

    /**
     * The picture every edit works on; cropOk, clippingOkTv and the puzzle callback each replace
     * it.
     */
    lateinit var imgBitmap: Bitmap


    @Click(R.id.sendTv)
    fun sendPic() {
        // Closes the loading dialog opened by previewTv, which calls this method when compression
        // ends.
        hideLoading()
        // A null list means no compression result exists yet, so the preview is not opened.
        if (ImgSendManager.getInstance().pIcZipList == null) {
            toast("图片异常,请重新操作！")
            return
        }
        val intent = Intent()
        intent.putExtra("saveFile", saveFile)
        intent.putExtra("unZipFile", unZipFile)
        intent.putExtra("cropH", width)
        intent.putExtra("cropW", height)
        intent.setClass(this@EditPicActivity, PicturePreviewActivity_::class.java)
        startActivityForResult(intent, SEND_CODE)
    }

    override fun init() {
        // Leaves the screen right away when the path extra is missing, empty or names no existing
        // file.
        path = intent.getStringExtra("path")
        if (path == null || path!!.isEmpty()) {
            toast("图片有误！")
            finish()
            return
        }
        val file = File(path!!)
        if (!file.exists()) {
            toast("图片有误！")
            finish()
            return
        }
        //根据卡等级设置单次发送的字节数
        if (BeidouBoxParams.cardType == 4) {
            sendBdByte = FOUR_LEVEL_CARD_BYTE
        } else if (BeidouBoxParams.cardType == 3) {
            sendBdByte = THREE_LEVEL_CARD_BYTE
        }

        // Working bitmap loaded through FileUtils.compressByResolution with limits 1080 and 860,
        // the same call the puzzle result uses.
        val bitmap = FileUtils.compressByResolution(path, 1080, 860)
        imgBitmap = bitmap
        oldImg.setImageBitmap(this@EditPicActivity.imgBitmap)
        val kbLength =
            SharePreManager.getAttributeInt("img_zip_level", 30).toDouble()
        bSeekBar.setProgressHigh(kbLength)
        bSeekBar.setOnSeekBarChangeListener(object : SeekBarPressure.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBarPressure,
                progressLow: Double,
                progressHigh: Double
            ) {
                var tempLeftVal = progressLow
                var tempRightVal = progressHigh
                // Values are truncated to Int, so anything below 1 becomes 1. Example:
                // progressHigh 0.7 truncates to 0, is replaced by 1.0, and the label reads "1KB以内"
                // with rightVal 1.
                if (tempLeftVal.toInt() == 0) {
                    tempLeftVal = 1.00.toDouble()
                }
                if (tempRightVal.toInt() == 0) {
                    tempRightVal = 1.00.toDouble()
                }

                maxKbTv.text = "${tempRightVal.toInt()}KB以内"

                rightVal = tempRightVal.toInt()
                leftVal = tempLeftVal.toInt()
            }

            override fun onProgressBefore() {}
            // The info text is refreshed only after a drag ends, using the full bitmap size rather
            // than the crop window.
            override fun onProgressAfter() {
                currentInfoTv.text = "宽高${width}*${height}px 压缩至：${rightVal}KB"
            }
        })
        cropImage.scaleType = CropImageView.ScaleType.CENTER_CROP
        // Each move of the crop window refreshes the size labels through showHw.
        cropImage.setOnCropWindowChangedListener(object : CropImageView.OnSetCropWindowChangeListener {
            override fun onCropWindowChanged() {
                showHw()
            }

        })
        rightVal = kbLength.toInt()
        maxKbTv.text = "${rightVal}KB以内"
        showCurrentInfo()
    }

    /**
     * Shows the size of the current crop window; highTv gets the width and widthTv the height,
     * matching the text each label is given.
     */
    fun showHw() {
        val cropWindowRect = cropImage.cropRect

        highTv.text = "宽度:${cropWindowRect.width()}"
        widthTv.text = "高度:${cropWindowRect.height()}"
        currentInfoTv.text =
            "宽高${cropWindowRect.width()}*${cropWindowRect.height()}px 压缩至：${rightVal}KB"
    }


    /**
     * Must run after any change to imgBitmap, because sendPic and onProgressAfter read width and
     * height from here.
     */
    fun showCurrentInfo() {
        width = imgBitmap.width
        height = imgBitmap.height
        currentInfoTv.text = "宽高${width}*${height}px 压缩至：${rightVal}KB"
    }


    @Click(R.id.zipAreaLL)
    fun zipAreaLL() {
        defaultControlLL.visibility = View.GONE
        zipControlLL.visibility = View.VISIBLE
    }

    @Click(R.id.puzzleLL)
    fun puzzleLL() {

        // Picks up to 9 photos and builds a puzzle from them; a valid puzzle file replaces
        // imgBitmap, while a missing path or file leaves it as it was.
        EasyPhotos.createAlbum(this, false, true, GlideEngine.getInstance())
            .setCount(9)
            .setPuzzleMenu(false)
            .setFileProviderAuthority("picProvider")
            .start(object : SelectCallback() {
                override fun onResult(
                    photos: ArrayList<Photo>,
                    isOriginal: Boolean
                ) {
                    EasyPhotos.startPuzzleWithPhotos(this@EditPicActivity, photos, "/puzzle", "album", false, GlideEngine.getInstance(), object : PuzzleCallback() {
                        override fun onResult(puzzlePhoto: Photo?) {
                            if (puzzlePhoto != null && puzzlePhoto.path.isNotEmpty()) {
                                val puzzleFile = File(puzzlePhoto.path)
                                if (!puzzleFile.exists()) {
                                    toast("图片有误！")
                                    return
                                }
                                imgBitmap = FileUtils.compressByResolution(puzzlePhoto.path, 1080, 860)
                                showCurrentInfo()
                                oldImg.setImageBitmap(this@EditPicActivity.imgBitmap)
                            } else {
                                toast("图片有误！")
                            }
                        }

                        override fun onCancel() {

                        }

                    })
                }

                override fun onCancel() {
                }
            })

    }


    @Click(R.id.rotateLL)
    fun rotateLL() {
        // Each tap flips between 0 and 90 degrees; the view is only animated and imgBitmap is not
        // rotated here.
        if (currDegress == 0f) {
            currDegress = degrees_90
            rotateImage(degrees_90, oldImg)
        } else if (currDegress == degrees_90) {
            currDegress = 0f
            rotateImage(0f, oldImg)
        }
    }

    @Click(R.id.cropLL)
    fun cropLL() {
        // Clears the rotation animation while oldImg is hidden; the crop view shows the same angle
        // through rotatedDegrees instead.
        oldImg.animation = null
        oldImg.visibility = View.GONE
        defaultControlLL.visibility = View.GONE
        cropImage.visibility = View.VISIBLE
        cropImage.setImageBitmap(imgBitmap)
        cropImage.rotatedDegrees = currDegress.toInt()
        cropControlLL.visibility = View.VISIBLE

        // Posted so showHw reads cropRect after the crop view has laid out the new bitmap.
        cropImage.post {
            object : Runnable {
                override fun run() {
                    showHw()
                }
            }.run()
        }
    }

    @Click(R.id.previewTv)
    fun previewTv() {
        Log.e("rightVal:", rightVal.toString())
        // Heavy work runs on the IO dispatcher inside a main-thread coroutine, with a loading
        // dialog that can't be cancelled until sendPic closes it.
        CoroutineScope(Dispatchers.Main).launch {
            showLoading("压缩中!")
            loadDialog?.setCancelable(false)
            withContext(Dispatchers.IO) {
                saveFile = FileUtil.getSendImgFile() + "send" + DateUtils.getDateShortSerial() + ".jpg"
                unZipFile =
                    FileUtil.getSendImgFile() + "unZip" + DateUtils.getDateShortSerial() + ".jpg"

                FileUtils.saveBitmapFile(this@EditPicActivity.imgBitmap, saveFile)
                //1.根据权限用不同的编码方式
                val authManger = AuthManger.getAuthManger()

                // Pictures are encoded with the online or offline encoder depending on the user's
                // rights, both taking the KB target and the packet size.
                if (authManger.isPicOnline()) {
                    ImgSendManager.getInstance().pIcZipList = ZDCompression.getInstance().encoderImage(saveFile, rightVal, sendBdByte);
                } else {
                    ImgSendManager.getInstance().pIcZipList = ZDCompression.getInstance().offNewImgZip(saveFile, rightVal, sendBdByte);
                }

                // unZipFile is written from the whole packet list, before the transfer-rate trim
                // below.
                ZDCompression.getInstance().decodeJ2kImg(ImgSendManager.getInstance().pIcZipList, unZipFile)

                //3.根据传输比例截取图片包的长度
                var currCameraRate = SharePreManager.getAttributeInt("img_tran_rate", 30).toFloat()
                val zipPicList = ImgSendManager.getInstance().pIcZipList
                // Keeps only the first share of packets set by "img_tran_rate" (default 30).
                // Example: 10 packets at 30 give 3.0, so 3 are kept; 2 packets at 30 give 0.6,
                // raised to 1. A rate of exactly 100 skips the trim.
                if (currCameraRate != 100f && zipPicList != null) {
                    val oldSize = zipPicList.size;
                    Log.e("previewTv:", "Oldsize:$oldSize")
                    if (oldSize >= 1) {
                        currCameraRate /= 100;

                        var newSize = (oldSize * currCameraRate)
                        Log.e("previewTv:", "$currCameraRate")
                        Log.e("previewTv:", "newSize:$newSize")
                        if (newSize < 1) {
                            newSize = 1f
                        }
                        ImgSendManager.getInstance().pIcZipList = zipPicList.subList(0, newSize.toInt())
                    }
                }
            }
            // Runs back on the main thread once withContext returns, so saveFile, unZipFile and
            // the list are all set.
            sendPic()
        }
    }

    /**
     * The zero-length animation with fillAfter holds the view at the final angle. Each call starts
     * from 0, so the angle is absolute, not added to earlier turns.
     */
    fun rotateImage(degrees: Float, imgView: ImageView) {
        // 开始旋转
        val animation = RotateAnimation(
            0f, degrees, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.fillAfter = true
        animation.duration = 0
        animation.repeatCount = 0
        animation.interpolator = LinearInterpolator()
        animation.setDetachWallpaper(true)
        imgView.startAnimation(animation)
    }

    /**
     * Puts back the rotation animation that cropLL cleared and returns to the default controls
     * without changing imgBitmap.
     */
    @Click(R.id.quiteCropBtn)
    fun quiteCropBtn() {
        oldImg.visibility = View.VISIBLE
        defaultControlLL.visibility = View.VISIBLE
        cropControlLL.visibility = View.GONE
        cropImage.visibility = View.GONE
        rotateImage(currDegress, oldImg)
    }

    @Click(R.id.cropOk)
    fun cropOk() {
        cropControlLL.visibility = View.GONE
        defaultControlLL.visibility = View.VISIBLE
        // The cropped result replaces imgBitmap, so later edits and compression use only the
        // cropped area.
        imgBitmap = cropImage.croppedImage
        showCurrentInfo()
        cropImage.visibility = View.GONE
        oldImg.visibility = View.VISIBLE
        this@EditPicActivity.oldImg.setImageBitmap(this@EditPicActivity.imgBitmap)
    }

    @Click(R.id.zipQuiteTv)
    fun zipQuiteTv() {
        cropImage.visibility = View.GONE
        defaultControlLL.visibility = View.VISIBLE
        zipControlLL.visibility = View.GONE
    }

    /**
     * The slider has already set rightVal while moving; this only closes the panel and refreshes
     * the info text.
     */
    @Click(R.id.zipOk)
    fun zipOk() {
        defaultControlLL.visibility = View.VISIBLE
        showCurrentInfo()
        zipControlLL.visibility = View.GONE
    }

    /**
     * Progress 10 shows imgBitmap unchanged; any other value shows a copy made by
     * FileUtils.compressBmpFromBmp with that progress.
     */
    @SeekBarProgressChange(R.id.zoomSeek)
    fun zoomSeek(seekBar: SeekBar) {
        val progress = seekBar.progress

        zoomBitmap = if (progress == 10) {
            this@EditPicActivity.imgBitmap
        } else {
            FileUtils.compressBmpFromBmp(this@EditPicActivity.imgBitmap, progress.toInt())
        }

        cropImage.setImageBitmap(zoomBitmap)
        cropImage.rotatedDegrees = currDegress.toInt()
    }


    /**
     * Returns the decoded preview under "saveFile", the full picture under "saveOriginalFile" and
     * rightVal as "compressLevel"; other result codes keep this screen open.
     */
    @OnActivityResult(SEND_CODE)
    fun onResult(resultCode: Int?) {
        if (resultCode == Activity.RESULT_OK) {
            val intent = Intent()
            intent.putExtra("saveFile", unZipFile)  //传入压缩后的图片
            intent.putExtra("saveOriginalFile", saveFile)
            intent.putExtra("compressLevel", rightVal.toDouble()) //压缩质量
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    @Click(R.id.quiteTv)
    fun quiteTv() {
        finish()
    }

    /**
     * Opens doodle mode on the current imgBitmap with the normal image and controls hidden.
     */
    @Click(R.id.clippingLL)
    fun clippingLL() {
        oldImg.animation = null
        oldImg.visibility = View.GONE
        defaultControlLL.visibility = View.GONE
        doodleImage.visibility = View.VISIBLE
        doodleImage.setBitmap(imgBitmap)
        clippingImageLL.visibility = View.VISIBLE
    }

    @Click(R.id.clippingCancelTv)
    fun clippingCancelTv() {
        oldImg.visibility = View.VISIBLE
        defaultControlLL.visibility = View.VISIBLE
        clippingImageLL.visibility = View.GONE
        doodleImage.visibility = View.GONE
    }

    @Click(R.id.clippingOkTv)
    fun clippingOkTv() {
        clippingImageLL.visibility = View.GONE
        defaultControlLL.visibility = View.VISIBLE
        // The bitmap merged with the drawing replaces imgBitmap.
        imgBitmap = doodleImage.MergeBitmap()
        showCurrentInfo()
        doodleImage.visibility = View.GONE
        oldImg.visibility = View.VISIBLE
        this@EditPicActivity.oldImg.setImageBitmap(this@EditPicActivity.imgBitmap)
    }

    /**
     * The pen width is twice the seek progress, so progress 5 gives a width of 10f and the label
     * "画笔直径: 10".
     */
    @SeekBarProgressChange(R.id.clippingSeek)
    fun clippingSeek(seekBar: SeekBar) {
        val progress = seekBar.progress
        doodleImage.setStrokeWidth(progress * 2f)
        doodleImage.setPaint()
        clippingPenTv.text = "画笔直径: ${progress * 2}"
    }

}
