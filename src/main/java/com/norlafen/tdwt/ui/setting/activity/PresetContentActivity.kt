package com.norlafen.tdwt.ui.setting.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.SharePreManager

/**
 * 预设信息: the user's own quick phrases, kept in "ok_custom_content" joined by "~a-" in the order
 * they were added. The send screens list them newest first, ahead of the fixed phrases.
 */
open class PresetContentActivity : BaseActivity() {

    lateinit var customLL: LinearLayout

    lateinit var newMessageET: EditText

    lateinit var title: TextView

    lateinit var recyclerview: RecyclerView

    lateinit var addContentBtn: Button

    private var contentList: MutableList<String> = mutableListOf()

    override fun init() {
        title.text = "预设信息"
        val customContent = SharePreManager.getAttribute("ok_custom_content")
        if (customContent != null && customContent.isNotEmpty()) {
            contentList = customContent.split("~a-").toMutableList()
        }
        showContent()
    }

    /**
     * Newest first, each row with its delete icon.
     */
    private fun showContent() {
        customLL.removeAllViews()
        for (content in contentList.reversed()) {
            val item = LayoutInflater.from(this).inflate(R.layout.custom_item, null, false)
            item.findViewById<TextView>(R.id.textName).text = content
            val delCustom = item.findViewById<ImageView>(R.id.del_custom)
            delCustom.visibility = View.VISIBLE
            delCustom.setOnClickListener {
                contentList.remove(content)
                saveContent()
            }
            customLL.addView(item)
        }
    }

    private fun saveContent() {
        SharePreManager.addAttribute("ok_custom_content", contentList.joinToString("~a-"))
        showContent()
    }

    fun headLeft() {
        finish()
    }

    fun addContentBtn() {
        val content = getTextStr(newMessageET)
        if ("" == content) {
            toast("请输入预设内容")
            return
        }
        // "~a-" separates the stored phrases, so it cannot stand inside one.
        if (content.contains("~a-")) {
            toast("内容不能包含~a-")
            return
        }
        contentList.add(content)
        saveContent()
        newMessageET.setText("")
        toast("添加成功")
    }
}
