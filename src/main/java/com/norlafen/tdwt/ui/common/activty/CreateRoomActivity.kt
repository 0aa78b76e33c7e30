/*
 * Collects a room title, a start and end time, a map location and a cover image, checks them, and
 * sends them to LiveBroadcastViewModel to create a room. init() subscribes to the view model's
 * success and failure results before any request can be sent, and success closes the screen with
 * RESULT_OK. The times come from a dialog callback. The location and cover come through getAdders,
 * selectPick and camera, which act only on RESULT_OK. All of these store values in private fields
 * that crateBtn checks before it submits.
 */
package com.norlafen.tdwt.ui.common.activty

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.text.InputFilter
import android.util.Log
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.base.view.PositionItem
import com.norlafen.tdwt.ui.common.dialog.DateSelectDialog
import com.norlafen.tdwt.ui.setting.activity.LocationActivity_
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.FileUtils
import com.norlafen.tdwt.viewmodel.common.LiveBroadcastViewModel

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

import java.util.HashMap

@EActivity(R.layout.ac_create_room)
open class CreateRoomActivity : BaseActivity() {

    @ViewById
    lateinit var headLeft: ImageButton
    @ViewById
    lateinit var titleTv: EditText
    @ViewById
    lateinit var coverIme: ImageView
    @ViewById
    lateinit var startDateTv: TextView
    @ViewById
    lateinit var endDateTv: TextView
    @ViewById
    lateinit var regionTV: TextView
    @ViewById
    lateinit var adders: TextView
    private lateinit var liveMode:LiveBroadcastViewModel
    /**
     * An empty string means the value has not been chosen yet, and crateBtn refuses to submit
     * while any of these fields is empty.
     */
    private var startDateStr = ""
    private var endDateStr = ""
    private var imgPath = ""
    private var lat = ""
    private var lng = ""

    companion object {
        const val CREATE_CODE = 10
    }

    override fun init() {
        val modeFactory = ViewModelProvider.NewInstanceFactory()
        liveMode = ViewModelProvider(this, modeFactory)[LiveBroadcastViewModel::class.java]
        liveMode.init(this)
        initViewModel()
        // The filter already at index 0 is kept and the newline filter is added after it, so the
        // EditText must already have at least one filter or this indexing throws.
        titleTv.filters = arrayOf(titleTv.filters[0], mInputFilter)
    }

    fun initViewModel() {
        // The success message is shown before RESULT_OK is set, so the caller that started this
        // screen learns that a room was created.
        liveMode.success().observe(this, Observer {
            toast(it)
            setResult(Activity.RESULT_OK)
            finish()
        })
        liveMode.failure().observe(this, Observer {
            // An empty failure string produces no toast.
            if (it != "") toast(it)
        })
    }

    @Click(R.id.regionLL)
    fun selectAreaLL() {
        val mapIt = Intent()
        mapIt.setClass(this, LocationActivity_::class.java)
        // The chosen place returns with request code 25, and its data is read by getAdders.
        startActivityForResult(mapIt, 25)
    }

    @Click(R.id.selectDateLL)
    fun selectDateLL() {
        val dateDialog = DateSelectDialog(this, object :
            DateSelectDialog.OnResultClickListener {
            @SuppressLint("SetTextI18n")
            override fun onResult(startDate: String, endDate: String, dialog: DateSelectDialog) {
                // When either check fails, the method returns before dialog.dismiss(), so the
                // dialog stays open for another choice.
                if (DateUtils.dataContrast(startDate, endDate) <= 0) {
                    toast("开始时间不能等于/大于结束时间")
                    return
                }
                // Here the current system date is compared with the start date, and a non-positive
                // result rejects the choice.
                if (DateUtils.dataContrast(DateUtils.getSysDate(), startDate) <= 0) {
                    toast("开始时间不能小于当前时间")
                    return
                }
                // Both fields are set together and only after both checks pass, so crateBtn never
                // sees only one of them filled.
                startDateStr = startDate
                endDateStr = endDate
                startDateTv.text = "开始时间：$startDate"
                endDateTv.text = "结束时间：$endDate"
                dialog.dismiss()
            }
        })
        dateDialog.show()
    }

    @Click(R.id.crateBtn)
    fun crateBtn() {
        val titleStr = getTextStr(titleTv)
        if ("" == titleStr) {
            toast("请输入标题")
            return
        }
        // The checks run in a fixed order: title, time, location, cover. Only the first missing
        // item is reported.
        if ("" == startDateStr || "" == endDateStr) {
            toast("请选择时间")
            return
        }
        if ("" == lng || "" == lat) {
            toast("请选择区域！")
            return
        }
        if ("" == imgPath) {
            toast("请选择封面")
            return
        }
        val map = HashMap<String, String>()
        map["startTimeStr"] = startDateStr
        map["endTimeStr"] = endDateStr
        map["title"] = titleStr
        map["lat"] = lat
        map["lng"] = lng
        // The request carries the path returned by compress with the bounds 900 and 700, not the
        // path of the original picture.
        val filePath = FileUtils.compress(imgPath, 900, 700)
        Log.e("lat:", lat)
        Log.e("lng:", lng)
        Log.e("filePath:", filePath)
        // The outcome comes back through the success and failure observers registered in
        // initViewModel.
        liveMode.crateRooms(map, filePath)
    }

    @Click(R.id.coverLL)
    fun coverIme() {
        ImgSendManager.getInstance().selectAvatar(this)
    }

    /**
     * Turns the picked content Uri into a file path by reading the MediaStore DATA column from the
     * first row of the query. It then shows that file as the cover.
     */
    fun selectPick(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val selectedImage = data.data
            if (selectedImage != null) {
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null)
                if (cursor != null) {
                    cursor.moveToFirst()
                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    imgPath = cursor.getString(columnIndex)
                    cursor.close()
                    val options = RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.error_bg)
                        .error(R.drawable.error_bg)

                    Glide.with(this).load(imgPath).apply(options).into(coverIme)
                }
            }
            // A cover chosen earlier keeps imgPath non-empty, so this warning appears only when no
            // cover path has been found yet.
            if (imgPath =="") toast("图片有误，请换一张!")
        }
    }

    fun camera(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // The photo path is read from ImgSendManager.cameraPath instead of the returned
            // Intent.
            imgPath = ImgSendManager.cameraPath
            val options = RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.error_bg)
                .error(R.drawable.error_bg)
            Glide.with(this).load(imgPath).apply(options).into(coverIme)
        }
    }

    fun getAdders(resultCode: Int?, data: Intent?) {
        if (resultCode != null && resultCode == Activity.RESULT_OK) {
            val sureResult: PositionItem? = data?.getParcelableExtra("SURE_POSITION")
            if (sureResult!=null){
                regionTV.text = sureResult.poiName
                // For the user's own location only the address is shown. Otherwise province, city
                // and address are joined with no separator.
                if (sureResult.isMyLocation) {
                    adders.text = sureResult.address
                } else {
                    adders.text = sureResult.provinceName+sureResult.cityName+sureResult.address
                }
                // The coordinates are stored as text, for example 116.4 becomes "116.4", and go
                // into the request map unchanged.
                lng = sureResult.latLonPoint?.longitude.toString()
                lat = sureResult.latLonPoint?.latitude.toString()
            }

        }
    }

    @Click(R.id.headLeft)
    fun headLeft() {
        finish()
    }

    // Strips line breaks so the title stays on a single line
    var mInputFilter = InputFilter { source, _, _, _, _, _ ->
        val str = source.toString().replace("\n", "")
        // The returned text replaces the typed or pasted input, so pasting "a\nb" inserts "ab".
        str
    }

}
