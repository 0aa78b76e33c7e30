/*
 * Collects a feedback category, a text and picked images, then posts them as one JSON body to the
 * feedback endpoint, with each image Base64-encoded. pictures holds the chosen uris and keeps an
 * empty string last as the add cell. A grid click on that cell opens the picker, onActivityResult
 * inserts the picked uri before it, and the callback given to the adapter removes an entry and
 * restores the add cell. submit_to_btn checks login, type and text, sends the request
 * asynchronously and handles the reply on the UI thread.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ScrollView
import android.widget.TextView
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.ui.setting.adapter.FeedbackPictureListAdapter
import com.norlafen.tdwt.util.RetrofitUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

/**
 * 意见反馈: a category, a description and up to three pictures, sent to the platform server.
 */
open class FeedbackActivity : BaseActivity() {

    var dysfunctionBtn: TextView? = null
    var experienceProblemBtn: TextView? = null
    var adviseBtn: TextView? = null
    var otherBtn: TextView? = null
    var feedbackEdit: EditText? = null
    var pictureList: GridView? = null
    var submitToBtn: TextView? = null
    var scrollview: ScrollView? = null
    var mBottomSheet: View? = null
    var title: TextView? = null

    /** Picture uris; the last cell of the grid, an empty string, adds a picture. */
    val pictures: MutableList<String> = mutableListOf("")
    private lateinit var pictureAdapter: FeedbackPictureListAdapter
    /**
     * Stays empty until one of the four type buttons is pressed; submit refuses an empty value.
     */
    var feedbackType = ""

    override fun init() {
        title?.text = "意见反馈"
        pictureAdapter = FeedbackPictureListAdapter(this, pictures, FeedbackPictureListAdapter.OnItemClickListener { _, position ->
            pictures.removeAt(position)
            // Puts the add cell back when it is missing. At the cap the list is three uris with no
            // add cell, so deleting one leaves two uris and an empty string is appended.
            if ("" != pictures[pictures.size - 1]) pictures.add("")
            pictureAdapter.notifyDataSetChanged()
        })
        pictureList?.adapter = pictureAdapter
        pictureList?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if ("" == pictures[position]) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                startActivityForResult(intent, PICK_PICTURE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK && data?.data != null) {
            // Inserts the new uri before the trailing add cell, so [a, b, ""] becomes [a, b, c,
            // ""].
            pictures.add(pictures.size - 1, data.data.toString())
            // Past MAX_PICTURES, the trailing add cell is dropped: [a, b, c, ""] becomes [a, b,
            // c], and the grid offers no add cell until a picture is removed.
            if (pictures.size > MAX_PICTURES) pictures.removeAt(pictures.size - 1)
            pictureAdapter.notifyDataSetChanged()
        }
    }

    fun headLeft() {
        finish()
    }

    fun dysfunction_btn() {
        selectType(dysfunctionBtn, "功能异常")
    }

    fun experience_problem_btn() {
        selectType(experienceProblemBtn, "体验问题")
    }

    fun advise_btn() {
        selectType(adviseBtn, "产品建议")
    }

    fun other_btn() {
        selectType(otherBtn, "其他")
    }

    /**
     * Clears all four buttons before selecting the chosen one, so only that one shows as selected.
     */
    private fun selectType(button: TextView?, type: String) {
        dysfunctionBtn?.isSelected = false
        experienceProblemBtn?.isSelected = false
        adviseBtn?.isSelected = false
        otherBtn?.isSelected = false
        button?.isSelected = true
        feedbackType = type
    }

    fun submit_to_btn() {
        if (!isLogin()) {
            toast("请先登录")
            return
        }
        if ("" == feedbackType) {
            toast("请选择反馈类型")
            return
        }
        val content = getTextStr(feedbackEdit)
        if ("" == content) {
            toast("请输入反馈内容")
            return
        }
        val images = JSONArray()
        for (picture in pictures) {
            // Skips the add cell. Each picture is read whole into memory and encoded without line
            // breaks; a uri whose stream opens as null is left out.
            if ("" == picture) continue
            contentResolver.openInputStream(android.net.Uri.parse(picture))?.use {
                images.put(Base64.encodeToString(it.readBytes(), Base64.NO_WRAP))
            }
        }
        val jsonObject = JSONObject()
        jsonObject.put("type", feedbackType)
        jsonObject.put("content", content)
        jsonObject.put("images", images)
        val token = SharePreManager.getAttribute(Constant.TOKEN)
        val request = Request.Builder()
            .url(RetrofitUtils.baseUrl + "/api/monitor/app-users/feedback")
            .header("Authorization", "$token")
            .post(RequestBody.create("application/json".toMediaTypeOrNull(), jsonObject.toString()))
            .build()
        showLoading("提交中...")
        // Creates a new client for each submit. The callbacks run off the main thread, so all view
        // work goes through runOnUiThread.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    hideLoading()
                    toast("提交失败，请检查网络")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Reads the body on the callback thread before switching; a response body can be
                // read only once.
                val body = response.body?.string()
                runOnUiThread {
                    hideLoading()
                    // code "0" is success, as in the platform's other replies.
                    if ("0" == runCatching { JSONObject(body ?: "{}").optString("code") }.getOrNull()) {
                        toast("提交成功，感谢您的反馈")
                        // Only a success closes the screen; after a failure the entered data stays
                        // for another try.
                        finish()
                    } else {
                        toast("提交失败")
                    }
                }
            }
        })
    }

    companion object {
        /**
         * The request code that onActivityResult matches to accept a picked image.
         */
        const val PICK_PICTURE = 30
        const val MAX_PICTURES = 3
    }
}
