package com.norlafen.tdwt.ui.common.activty

import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.ui.common.adapter.MsgAdapter
import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow
import com.norlafen.tdwt.ui.common.vo.Emoji

open class SendBaseMsgActivity : AppCompatActivity() {
    lateinit var sendMessageEdit: EditText

    lateinit var msgAdapter: MsgAdapter

    lateinit var chooseMapPopupWindow: ChooseMapPopupWindow

    // Leaves every input unchanged
    private val inputNullFilter = InputFilter { _, _, _, _, _, _ -> null }

    open fun picture() {
    }

    open fun voiceInputBtn(event: MotionEvent) {
    }

    protected open fun init() {
        // Once an image has been sent, reset the current image and refresh the matching message
        ImgSendManager.setSendPicCallback(object : ImgSendManager.SendPicCallback {
            override fun onFinish(id: Int, type: Int) {
                // The callback may arrive off the main thread; adapter updates must touch views on
                // it.
                runOnUiThread {
                    msgAdapter.setCurrentImgIndex(-1)
                    msgAdapter.notifyChanged(id, type)
                }
            }
        })
    }

    protected fun initCustomContent(itemView: View) {
        val textName = itemView.findViewById<TextView>(R.id.textName)
        // Tapping a preset text copies it into the input field
        itemView.setOnClickListener {
            sendMessageEdit.setText(textName.text.toString())
        }
    }

    protected fun initEmojiList(json: String): List<Emoji> {
        // The TypeToken keeps the List<Emoji> element type, so Gson builds Emoji objects;
        // malformed JSON throws.
        val allServiceList: List<Emoji> = Gson().fromJson(json, object : TypeToken<List<Emoji>>() {}.type)
        return allServiceList
    }

    protected open fun initMsg() {
        // Subclasses call this before the adapter may be assigned; the check avoids an
        // uninitialized-property exception.
        if (!::msgAdapter.isInitialized) {
            return
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The popup exists only if it was ever created; dismissing keeps its window from outliving
        // the activity.
        if (::chooseMapPopupWindow.isInitialized) {
            chooseMapPopupWindow.dismiss()
        }
    }
}
