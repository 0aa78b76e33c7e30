/*
 * Shows the contacts stored for the current account as a sorted list with a letter side bar and a
 * search box. On a tap it either returns the chosen receiver to the caller or opens the message
 * screen. init reads the intent extras and calls initList, which wires the adapter, divider,
 * scroll listener and side bar, then loads rows through updateList. Searching runs search on a
 * background thread over userList and posts the result through updateSearchList, and a counter
 * lets only the newest request reach the adapter. Side-bar jumps go through moveToPosition, which
 * may set move and mIndex so the next onScrolled finishes the alignment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cy.translucentparent.StatusNavUtils
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.view.SideBar
import com.norlafen.tdwt.ui.common.adapter.AddressBookAdapter
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.CharacterParser
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.util.PinyinComparator
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.OnActivityResult
import org.androidannotations.annotations.ViewById
import java.util.Collections

@EActivity(R.layout.activitiy_address_book)
open class AddressBookActivity : BaseActivity(), AddressBookAdapter.OnItemClickListener {
    companion object {
        /**
         * Request code for the add-contact screen; resultContact is bound to the same value, so
         * the two must stay equal.
         */
        const val ADD_CONTACT_CODE = 5
    }
    @ViewById
    protected lateinit var contactRecyclerview: RecyclerView
    @ViewById
    protected lateinit var contactSearchEdit: EditText
    @ViewById
    protected lateinit var contactIndexTv: TextView
    @ViewById
    protected lateinit var contactIndexSideBar: SideBar

    private var characterParser: CharacterParser? = null
    private lateinit var pinyinComparator: PinyinComparator
    /**
     * Full sorted contact list for the account; searches filter it and an empty search shows it
     * again, and only updateList refills it.
     */
    lateinit var userList: MutableList<BoxContact>

    lateinit var addressBookAdapter: AddressBookAdapter
    /**
     * mIndex and move carry a pending jump from moveToPosition to the scroll listener when the
     * target started below the visible rows.
     */
    private var mIndex = 0
    private var move = false
    /**
     * Message mode from the caller: 2 allows any contact, while 10 and every other value restrict
     * by boxId length in OnItemClickListener.
     */
    private var mode = 0

    /**
     * 是否创建空白信息
     * */
    private var isBlankMsg = false

    override fun init() {
        // Missing extras fall back to mode 0 and isBlankMsg false, so a tap opens the send screen
        // and rejects boxIds not 11 characters long.
        mode = intent.getIntExtra("currentMsgMode", 0)
        isBlankMsg = intent.getBooleanExtra("isBlankMsg", false)
        pinyinComparator = PinyinComparator()
        initList()
        contactSearchEdit.requestFocus()
        showInputKeybord(contactSearchEdit)
        StatusNavUtils.setStatusNavBarColor(
            this,
            getColor(R.color.white),
            getColor(R.color.transparent)
        )
        setAndroidNativeLightStatusBar(true)
    }

    @Click
    fun addContactImg() {
        val intent = Intent()
        intent.setClass(
            this,
            AddContactActivity_::class.java     // 新增北斗卡
        )
        intent.putExtra("isAddBeiDouNum", true)
        // resultContact reloads the list only on RESULT_OK, so a cancelled add leaves the list
        // unchanged.
        startActivityForResult(intent, ADD_CONTACT_CODE)
    }

    @Click(R.id.headLeft)
    fun headLeft() {
        finish()
    }

    @OnActivityResult(ADD_CONTACT_CODE)
    fun resultContact(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            updateList()
        }
    }

    private fun initList() {
        userList = ArrayList()
        addressBookAdapter = AddressBookAdapter(this, userList, this)
        contactRecyclerview.adapter = addressBookAdapter
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        contactRecyclerview.layoutManager = layoutManager
        //  设置分割线
        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                this, R.drawable.recyclerview_divider
            )!!
        )
        contactRecyclerview.addItemDecoration(dividerItemDecoration)
        contactRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs once after moveToPosition scrolled a lower target into view: n is the
                // target's index among attached children, and scrolling by its top moves it to the
                // top edge, e.g. mIndex 40 with first visible 30 aligns child 10.
                if (move) {
                    move = false
                    val n = mIndex - (recyclerView.layoutManager as LinearLayoutManager?)!!
                        .findFirstVisibleItemPosition()
                    if (0 <= n && n < recyclerView.childCount) {
                        val top = recyclerView.getChildAt(n).top
                        recyclerView.scrollBy(0, top)
                    }
                }
            }
        })
        contactIndexSideBar.setTextView(contactIndexTv)
        contactIndexSideBar.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // The adapter is asked for the first character's code of the touched letter; -1
                // means no contact in that section, so the list stays put.
                val position = addressBookAdapter.getPositionForSection(s[0].code)
                if (position != -1) {
                    moveToPosition(position)
                }
            }
        })
        // Runs after the adapter is attached, because updateList pushes rows into
        // addressBookAdapter.
        updateList()
    }

    @Click
    fun contactSearch() {
        // An empty box resets the adapter's search string and restores the full list; the
        // isInitialized checks skip the call if a click arrives before initList has created the
        // adapter.
        val searchWords = getTextStr(contactSearchEdit)
        if (!TextUtils.isEmpty(searchWords)) {
            if (this::addressBookAdapter.isInitialized) {
                addressBookAdapter.setSearchingString(searchWords)
                searchList(searchWords)
            }
        } else {
            if (this::addressBookAdapter.isInitialized) {
                addressBookAdapter.setSearchingString("")
                searchList("")
            }
        }
    }

    private fun moveToPosition(index: Int) {
        val manager = contactRecyclerview.layoutManager as LinearLayoutManager?
        val first = manager!!.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        // A target at or above the first visible row is scrolled to directly, which puts it at the
        // top; a visible target is aligned by its child's top, e.g. first 5 and index 8 use child
        // 3; a lower target takes the two-step path below.
        if (index <= first) {
            contactRecyclerview.scrollToPosition(index)
        } else if (index <= last) {
            val top = contactRecyclerview.getChildAt(index - first).top
            contactRecyclerview.scrollBy(0, top)
        } else {
            // Target is below the visible range: scroll into view, then align it in onScrolled
            contactRecyclerview.scrollToPosition(index)
            move = true
            mIndex = index
        }
    }

    // 更新字母列表
    private fun updateList() {
        // Loads this account's contacts, leaving out the boxId given in the query; rows without a
        // boxId are dropped and each kept row gets setSortName before the pinyin sort.
        val select = SQLite.select()
            .from(BoxContact::class.java)
            .where(
                BoxContact_Table.boxId.notEq("110110110"),
                BoxContact_Table.account.eq(Constant.token_value)
            )
            .queryList()
        userList.clear()
        characterParser = CharacterParser.getInstance()
        for (i in select.indices) {
            val boxContact = select[i]
            if (boxContact.boxId != null) {
                boxContact.setSortName()
                userList.add(boxContact)
            }
        }
        if (select.size > 1) {
            Collections.sort(userList, pinyinComparator)
        }
        // false tells the adapter this is the full list, not a search result.
        addressBookAdapter.upDateList(userList, false)
    }

    fun updateSearchList(boxContacts: ArrayList<BoxContact>, isSearch: Boolean) {
        // Search results get sort names and are re-sorted here on the UI thread; the full list is
        // already sorted, so isSearch false passes it straight through.
        if (isSearch) {
            characterParser = CharacterParser.getInstance()
            for (i in boxContacts.indices) {
                val boxContact = boxContacts[i]
                boxContact.setSortName()
            }
            if (boxContacts.size > 1) Collections.sort(boxContacts, pinyinComparator)
        }
        addressBookAdapter.upDateList(boxContacts, isSearch)
    }

    private var lastest = 0
    private fun searchList(searchWord: String) {
        // Only the most recent search request is allowed to update the list
        lastest++
        val lastest = lastest
        Thread {
            var userList: List<BoxContact>
            var isSearch = false
            userList = if (TextUtils.isEmpty(searchWord)) {
                this.userList
            } else {
                isSearch = true
                search(
                    searchWord,
                    this.userList
                )
            }
            // The ticket is checked on the worker and again on the UI thread, since a newer search
            // may start while this update waits in the queue.
            if (lastest == this.lastest) runOnUiThread {
                // The cast holds because both sources are ArrayLists: userList from initList and
                // the result of search.
                if (lastest == this.lastest) updateSearchList(
                    userList as ArrayList<BoxContact>,
                    isSearch
                )
            }
        }.start()
    }

    /**
     * 获取过滤后的集合
     *
     * @param str            过滤的条件，一般是输入的值
     * @param boxContactList 需要过滤的集合
     * @return 过滤后的集合
     */
    fun search(str: String, boxContactList: List<BoxContact>): List<BoxContact> {
        val filterDataList = ArrayList<BoxContact>()
        // An empty filter yields an empty list, not the whole input; searchList sends empty words
        // down the other branch instead.
        if (TextUtils.isEmpty(str)) {
            return filterDataList
        }
        for (boxContact in boxContactList) {
            // Matching is a case-sensitive substring test, boxId first, then name; continue keeps
            // a contact matching both from being added twice. For example "38" keeps boxId
            // "913800" whatever its name.
            if (boxContact.boxId != null && boxContact.boxId!!.contains(str)) {
                filterDataList.add(boxContact)
                continue
            }
            if (boxContact.name != null && boxContact.name!!.contains(
                    str)) {
                filterDataList.add(boxContact)
                continue
            }
        }
        return filterDataList
    }

    override fun OnItemClickListener(view: View?, postion: Int) {
        // Taps within 300 ms of the previous one are ignored.
        if (AppUtil.isFastClick(300)) {
            return
        }
        // The row tapped is read from the list on screen, which a search narrows.
        val boxContact = addressBookAdapter.mList[postion]
        // The unread count is cleared and saved before the mode checks, so it resets even when the
        // tap is then rejected.
        boxContact.unReadNewsNum = 0
        boxContact.update()

        if (mode != 2) {
            if (10 == mode && boxContact.boxId!!.length == 11) {
                toast("当前用户是手机号无法发送北斗消息!")
                return
            }
            if (10 != mode && boxContact.boxId!!.length != 11) {
                toast("当前用户是北斗卡号只能发送北斗消息!")
                return
            }
        }

        // When picking for a blank message, the receiver goes back to the caller as a result
        // instead of opening the send screen.
        if (isBlankMsg) {
            LogUtils.i(
                AddressBookActivity::class.java.simpleName,
                "OnItemClickListener: ${boxContact.boxId}"
            )
            LogUtils.i(
                AddressBookActivity::class.java.simpleName,
                "OnItemClickListener: ${boxContact.name}"
            )
            val intent = Intent()
            intent.putExtra("receiverNumber", boxContact.boxId)
            intent.putExtra("receiverName", boxContact.name)
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }
        val intent = Intent()
        intent.setClass(
            this,
            SendSatelliteMsgActivity_::class.java
        )
        intent.putExtra("receiverNumber", boxContact.boxId)
        intent.putExtra("receiverName", boxContact.name)
        // The mode is passed on so the send screen uses the same message type.
        intent.putExtra("currentMsgMode", mode)
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard that init opened for the search box.
        hideInputKeyBord()
    }
}
