/*
 * Lets the user pick a phone contact, or type a mobile number, and hands that number and a name to
 * the next step. init reads the mode extra and calls initView. initView loads every contact row
 * once into contactList and binds it to the adapter and to the side letter index. Typing
 * re-filters that list on a background dispatcher, and a counter drops results from outdated
 * searches. A row tap or chooseTv either opens SendBaseMsgActivity_ or, in ADD_CONTACT mode,
 * returns the data as the activity result; both paths then finish.
 */
package com.norlafen.tdwt.ui.common.activty

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.ui.common.adapter.ContactAdapter
import com.norlafen.tdwt.ui.common.vo.ContactVO
import com.norlafen.tdwt.util.StringUtil
import com.norlafen.tdwt.widget.DropView
import com.norlafen.tdwt.widget.IndexView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.TextChange
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_select_contact)
open class SelectContactActivity : BaseActivity(), IndexView.OnWordsChangeListener, ContactAdapter.OnClickListener {
    @ViewById
    lateinit var title: TextView

    @ViewById
    lateinit var contactRv: RecyclerView

    /**
     * Stays -1 until init reads MSG_MODE. -1 matches no mode constant, so a send screen is started
     * without a currentMsgMode extra.
     */
    private var contactFlag: Int = -1

    @ViewById
    lateinit var chooseTv: TextView

    @ViewById
    lateinit var indexView: IndexView

    @ViewById
    lateinit var dropView: DropView

    @ViewById
    lateinit var searchEdit: EditText

    lateinit var contactAdapter: ContactAdapter

    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Full unfiltered contact list. Every search starts from this list, and an empty query
     * restores it.
     */
    lateinit var contactList: List<ContactVO>

    /**
     * Search generation counter. It is only changed on the main thread, in doSearch.
     */
    private var lastest = 0

    private val TAG = "SelectContactActivity";

    @AfterViews
    override fun init() {
        title.text = "选择联系人"
        contactFlag = intent.getIntExtra(MSG_MODE, -1)
        initView()
        // Returning false lets the editor's default action handling run after the search.
        searchEdit.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                doSearch()
            }
            false
        }
    }

    fun initView() {
        // Keeps an existing adapter if initView runs again, so the click listener and data are set
        // on the same instance.
        if (!::contactAdapter.isInitialized) {
            contactAdapter = ContactAdapter()
        }
        indexView.setDropView(dropView)
        indexView.setOnWordsChangeListener(this)
        // The contacts query runs synchronously here on the main thread.
        contactList = getContactInfo()
        contactAdapter.setData(contactList)
        contactAdapter.setOnClickListener(this)

        linearLayoutManager = LinearLayoutManager(this)
        contactRv.layoutManager = linearLayoutManager
        contactRv.adapter = contactAdapter
    }

    /**
     * 点击右侧IndexView执行回调，让LiinearLayoutManager把相应的字母置于顶部
     * @param words
     */
    override fun wordsChange(words: String) {
        if (linearLayoutManager != null) {
            // An offset of 0 puts the first row for the tapped letter at the top of the list.
            val firstWordListPosition = contactAdapter.getFirstWordListPosition(words)
            linearLayoutManager!!.scrollToPositionWithOffset(firstWordListPosition, 0)
        }
    }

    override fun onClick(itemView: View, position: Int) {
        // The position indexes the adapter's current, possibly filtered, dataList, not
        // contactList.
        val contactVO: ContactVO = contactAdapter.dataList[position]
        // Rejects a number that is empty, fails StringUtil.isMobileNO, or contains any non-digit
        // character.
        if (contactVO.num.isEmpty() || !StringUtil.isMobileNO(contactVO.num) || !TextUtils.isDigitsOnly(contactVO.num)) {
            toast("请选择正确的手机号码")
            return
        }
        val intent = Intent()
        intent.setClass(this, SendBaseMsgActivity_::class.java)
        // With no else branch, other flags, including ADD_CONTACT, add no mode extra.
        when (contactFlag) {
            WX_MSG -> {
                intent.putExtra("currentMsgMode", WX_MSG)
            }
            GA_SMS_MSG -> {
                intent.putExtra("currentMsgMode", GA_SMS_MSG)
            }
        }
        intent.putExtra("receiverNumber", contactVO.num)
        intent.putExtra("receiverName", contactVO.name)
        // In ADD_CONTACT mode the caller receives the intent through setResult. In every other
        // mode the send screen is started. Either way this screen closes.
        if (contactFlag != ADD_CONTACT) {
            startActivity(intent)
        } else {
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    override fun onLongClick(itemView: View, position: Int) {

    }

    /**
     * 获取全部联系人
     */
    open fun getContactInfo(): List<ContactVO> {
        val list: MutableList<ContactVO> = ArrayList<ContactVO>()
        val phoneUri: Uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val cursor: Cursor? = contentResolver.query(phoneUri,
                null, null, null, "sort_key")
        // use closes the cursor. A null cursor yields an empty list.
        cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                // 得到联系人名称
                val contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                // 得到手机号码
                val phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // Only spaces are removed. A number written as three space-separated groups of 3,
                // 4 and 4 digits becomes 11 characters and is kept. One with dashes or a prefix
                // stays longer and is skipped.
                val phoneNumber1 = phoneNumber.replace(" ", "")
                // 去掉空格后不是11位的号码跳过
                if (phoneNumber1.length != 11)
                    continue
                list.add(ContactVO(contactName, phoneNumber1))
            }
            cursor.close()
        }
        return list
    }

    @Click
    fun headLeft() {
        finish()
    }

    @Click
    fun chooseTv() {
        // Sends the typed text instead of a tapped row, with the same checks as onClick.
        val queryContent = getTextStr(searchEdit)
        if (queryContent.isNullOrEmpty() || !StringUtil.isMobileNO(queryContent) || !TextUtils.isDigitsOnly(queryContent)) {
            toast("请输入正确的手机号码")
            return
        }
        // 11位手机号 找到了联系人
        var userName: String = queryContent
        // The typed number takes a contact's name only when it is 11 characters and the filter
        // left exactly one entry with that same number; otherwise the number doubles as the name.
        if (queryContent.length == 11 && contactAdapter.dataList.size == 1 && contactAdapter.dataList[0].num == queryContent) {
            userName = contactAdapter.dataList[0].name;
        }
        val intent = Intent()
        intent.setClass(this, SendBaseMsgActivity_::class.java)
        when (contactFlag) {
            WX_MSG -> {
                intent.putExtra("currentMsgMode", WX_MSG)
            }
            GA_SMS_MSG -> {
                intent.putExtra("currentMsgMode", GA_SMS_MSG)
            }
        }
        intent.putExtra("receiverNumber", queryContent)
        intent.putExtra("receiverName", userName)
        if (contactFlag != ADD_CONTACT) {
            startActivity(intent)
        } else {
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    @TextChange(R.id.searchEdit)
    open fun searchEdit() {
        doSearch()
    }

    private fun doSearch() {
        val queryContent = getTextStr(searchEdit)
        // Each call takes a new key. Typing "1" and then "13" gives keys 1 and 2. If the filter
        // for key 1 finishes after key 2 was issued, its result is discarded.
        lastest = lastest + 1
        val key = lastest;
        // Filtering runs on the IO dispatcher. The adapter update resumes on Main, since
        // notifyDataSetChanged must touch views on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            var daList: List<ContactVO> = ArrayList()
            withContext(Dispatchers.IO) {
                // An empty query shows the whole list without filtering.
                val search: List<ContactVO>? = if (TextUtils.isEmpty(queryContent)) contactList else search(queryContent, contactList)
                // 只保留最近一次搜索的结果
                if (key == lastest && search != null) {
                    Log.e(TAG, "doSearch: " + search.size)
                    daList = search
                }
            }
            // Re-checks the key after returning to Main, so only the newest search repaints the
            // list.
            if (key == lastest && ::contactAdapter.isInitialized) {
                contactAdapter.notifyDataSetChanged(daList)
            }
        }
    }

    /**
     * Keeps the order of boxContactList. A contact is added once if its name or its number
     * contains str, using case-sensitive substring matching. An empty str returns an empty list.
     */
    fun search(str: String, boxContactList: List<ContactVO>): List<ContactVO> {
        val contacts: MutableList<ContactVO> = ArrayList()
        if (TextUtils.isEmpty(str)) {
            Log.e(TAG, "2search: " + contacts.size)
            return contacts
        }
        boxContactList.forEach {
            if (it.name.isNotEmpty() && it.name.contains(str)) {
                contacts.add(it)
            } else if (it.num.isNotEmpty() && it.num.contains(str)) {
                contacts.add(it)
            }
        }
        Log.e(TAG, "1search: " + contacts.size)
        return contacts
    }

    companion object {
        const val ACTIVITY_CODE = 126
        /**
         * Intent extra key that callers set to WX_MSG, GA_SMS_MSG or ADD_CONTACT.
         */
        const val MSG_MODE = "currentMode"
        const val WX_MSG = 11
        const val GA_SMS_MSG = 12
        const val ADD_CONTACT = 999
    }

}
