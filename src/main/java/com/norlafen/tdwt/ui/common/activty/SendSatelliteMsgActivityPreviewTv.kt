package com.norlafen.tdwt.ui.common.activty

import com.norlafen.compression.ZDCompression
import com.norlafen.tdwt.base.AuthManger
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.FileUtil
import com.norlafen.tdwt.util.FileUtils
import com.norlafen.tdwt.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SendSatelliteMsgActivity.previewTv(path: String) {
    //图片压缩 上传 显示
    showLoading("压缩中!")
    // The loading dialog cannot be dismissed while compression runs.
    loadDialog?.setCancelable(false)
    withContext(Dispatchers.IO) {
        saveFile = FileUtil.getSendImgFile() + "send" + DateUtils.getDateShortSerial() + ".jpg"
        unZipFile = FileUtil.getSendImgFile() + "unZip" + DateUtils.getDateShortSerial() + ".jpg"
        //保存压缩图
        FileUtils.saveBitmapFile(FileUtils.compressByResolution(path, 1080, 860), saveFile)
        val authManger = AuthManger.getAuthManger()
        if (authManger.isPicOnline) {
            ImgSendManager.getInstance().pIcZipList = ZDCompression.getInstance().encoderImage(saveFile, rightVal, sendBdByte)
        } else {
            ImgSendManager.getInstance().pIcZipList = ZDCompression.getInstance().offNewImgZip(saveFile, rightVal, sendBdByte)
        }
        //用于图片压缩显示
        ZDCompression.getInstance().decodeJ2kImg(ImgSendManager.getInstance().pIcZipList, unZipFile)
        // Transfer rate is a percent, default 30. Example: 1000 bytes at 30 keeps the first 300.
        val prop = SharePreManager.getAttributeInt("img_tran_rate", 30).toFloat()
        val byteList = ImgSendManager.getInstance().pIcZipList
        //按传输比例截取压缩数据
        if (prop != 100f && byteList != null) {
            //放大倍数
            val scale: Float
            var newProp: Int
            val oldSize = byteList.size
            LogUtils.e("previewTv:", "Oldsize:$oldSize")
            // Empty data leaves only this block; loading is still hidden and the message still
            // sent.
            if (oldSize < 1) return@withContext
            var newSize: Float
            //%
            newProp = prop.toInt()
            scale = newProp / 100f
            newSize = (oldSize * scale)
            LogUtils.e("previewTv:", "" + scale)
            LogUtils.e("previewTv:", "newSize:$newSize")
            // At least one byte is kept: 2 bytes at 30 gives 0.6, raised to 1.
            if (newSize < 1) {
                newSize = 1f
            }
            ImgSendManager.getInstance().pIcZipList = byteList.subList(0, newSize.toInt())
        }
    }
    // Runs after the IO work, back on the caller's context.
    hideLoading()

    compressLevel = rightVal
    //发送
    if (receiverNumber == "110110110") {
        senBdCenterMsg(unZipFile, 3, 2, 0, saveFile)
    } else {
        sendBdMsg(unZipFile, 3, 2, 0, saveFile)
    }
    refreshStatus()
}
