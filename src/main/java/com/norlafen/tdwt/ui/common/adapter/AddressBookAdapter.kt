/*
 * Shows a contact list in a RecyclerView, where the first row of each group of contacts sharing a
 * sort letter uses a layout with a letter header and every other row uses a plain layout.
 * getItemViewType picks the layout by asking getSectionForPosition for the row's letter code and
 * getPositionForSection for the first row with that code; these two SectionIndexer methods can
 * also serve fast-scroll callers. onBindViewHolder fills either holder the same way and colors the
 * current search text red. upDateList swaps the list and the search mode and redraws, while
 * setSearchingString only stores text that the next bind reads.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.util.NoDoubleClickUtils
import java.util.Locale

/**
 * mList is read by index in every bind and lookup, so replace it through upDateList, which also
 * tells the view to redraw.
 */
class AddressBookAdapter(
    private val mContext: Context,
    var mList: List<BoxContact>,
    private val mOnItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer {

    /**
     * An empty value turns highlighting off, since every highlight block checks TextUtils.isEmpty
     * first.
     */
    private var searchingString: String = ""// 搜索内容
    private val mLayoutInflater = LayoutInflater.from(mContext)
    /**
     * When true, rows also show the box id line; it is set only through upDateList.
     */
    private var isSearchType = false

    interface OnItemClickListener {
        /**
         * Receives the clicked view and the adapter position the row had when it was bound.
         */
        fun OnItemClickListener(view: View?, position: Int)
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // ITEM_HAS_LETTER rows get the layout with a letter header; every other type falls to the
        // plain layout.
        return if (viewType == ITEM_HAS_LETTER) {
            MyViewHolder1(mLayoutInflater.inflate(R.layout.contact_has_letter_item, parent, false))
        } else {
            MyViewHolder2(mLayoutInflater.inflate(R.layout.contact_without_letter_item, parent, false))
        }
    }

    /**
     * ViewHolder显示数据
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A row shows its name when that is non-null and non-empty, else its boxId; the round head
        // text is the first character of whichever string is shown.
        val cardLeagueBean = mList[position]
        val cardId = cardLeagueBean.boxId
        if (holder is MyViewHolder1) {
            if (cardLeagueBean.name != null && cardLeagueBean.name != "") {
                val name = cardLeagueBean.name
                holder.contactNameTv.text = name
                holder.contactHeadImg.text = name.substring(0, 1)

                // Only the first match is colored: index comes from indexOf, and the span runs
                // from index to index plus the search length, end exclusive. Example: name "Li
                // Ming" with search "Ming" colors characters 3 to 7.
                if (!TextUtils.isEmpty(searchingString)) {
                    val index = name.indexOf(searchingString)
                    if (name.contains(searchingString)) {
                        // 修改内容
                        val arrayList = SpannableStringBuilder(name)
                        val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.red))
                        arrayList.setSpan(colorSpan, index, index + searchingString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.contactNameTv.text = arrayList
                    }
                }
            } else {
                holder.contactNameTv.text = cardId
                holder.contactHeadImg.text = cardId.substring(0, 1)

                // Same highlight, applied to the boxId shown in place of a missing name.
                if (!TextUtils.isEmpty(searchingString)) {
                    val index = cardId.indexOf(searchingString)
                    if (cardId.contains(searchingString)) {
                        // 修改内容
                        val arrayList = SpannableStringBuilder(cardId)
                        val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.red))
                        arrayList.setSpan(colorSpan, index, index + searchingString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.contactNameTv.text = arrayList
                    }
                }
            }
            holder.contactCardIdTv.text = cardId

            // The id line shows only in search mode; in the normal list a row carries the name
            // line alone.
            if (isSearchType) {
                holder.contactCardIdTv.visibility = View.VISIBLE
            } else {
                holder.contactCardIdTv.visibility = View.GONE
            }

            // The id line is highlighted separately from the name line, so a search text found in
            // both is colored in both.
            if (!TextUtils.isEmpty(searchingString)) {
                val index = cardId.indexOf(searchingString)
                if (cardId.contains(searchingString)) {
                    // 修改内容
                    val arrayList = SpannableStringBuilder(cardId)
                    val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.red))
                    arrayList.setSpan(colorSpan, index, index + searchingString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.contactCardIdTv.text = arrayList
                }
            }

            // The header letter is written only when sortLetter is non-empty; otherwise the view
            // keeps whatever text it already has.
            if (!TextUtils.isEmpty(cardLeagueBean.sortLetter))
                holder.itemContactFirstLetter.text = cardLeagueBean.sortLetter

            // The listener captures the position passed to this bind and reports it unchanged.
            holder.contactItemLayout.setOnClickListener(object : View.OnClickListener {

                /**
                 * 重写监听事件的方法
                 */
                override fun onClick(v: View) {/**防止连续点击**/
                    // Taps are forwarded only when NoDoubleClickUtils.isDoubleClick returns false,
                    // dropping rapid repeats.
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        mOnItemClickListener.OnItemClickListener(v, position)
                    }
                }
            })
        } else if (holder is MyViewHolder2) {
            // Same binding as the header row, without the letter header.
            if (cardLeagueBean.name != null && cardLeagueBean.name != "") {
                val name = cardLeagueBean.name
                holder.contactNameTv.text = name
                holder.contactHeadImg.text = name.substring(0, 1)

                if (!TextUtils.isEmpty(searchingString)) {
                    val index = name.indexOf(searchingString)
                    if (name.contains(searchingString)) {
                        // 修改内容
                        val arrayList = SpannableStringBuilder(name)
                        val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.red))
                        arrayList.setSpan(colorSpan, index, index + searchingString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.contactNameTv.text = arrayList
                    }
                }
            } else {
                holder.contactNameTv.text = cardId
                holder.contactHeadImg.text = cardId.substring(0, 1)

                if (!TextUtils.isEmpty(searchingString)) {
                    val index = cardId.indexOf(searchingString)
                    if (cardId.contains(searchingString)) {
                        // 修改内容
                        val arrayList = SpannableStringBuilder(cardId)
                        val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.red))
                        arrayList.setSpan(colorSpan, index, index + searchingString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.contactNameTv.text = arrayList
                    }
                }
            }
            holder.contactCardIdTv.text = cardLeagueBean.boxId

            if (isSearchType) {
                holder.contactCardIdTv.visibility = View.VISIBLE
            } else {
                holder.contactCardIdTv.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(searchingString)) {
                val index = cardId.indexOf(searchingString)
                if (cardId.contains(searchingString)) {
                    // 修改内容
                    val arrayList = SpannableStringBuilder(cardId)
                    val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.red))
                    arrayList.setSpan(colorSpan, index, index + searchingString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.contactCardIdTv.text = arrayList
                }
            }

            holder.contactItemLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {/**防止连续点击**/
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        mOnItemClickListener.OnItemClickListener(v, position)
                    }
                }
            })
        }
    }

    /**
     * 获取对应item的类型(view)
     */
    override fun getItemViewType(position: Int): Int {
        // Example: sort letters A, A, B give section codes 65, 65, 66; the first rows with those
        // codes are 0, 0 and 2, so positions 0 and 2 get headers and position 1 does not.
        val bean = getSectionForPosition(position)
        val tempPosition = getPositionForSection(bean)
        return if (position == tempPosition) {
            ITEM_HAS_LETTER
        } else {
            ITEM_WITHOUT_LETTER
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * 根据item对应的字母来 获取position
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        // Linear scan over the whole list that compares the code of each sortLetter's uppercased
        // first character with sectionIndex and returns the first matching row, or -1 if none
        // matches. Every row scanned needs a non-null, non-empty sortLetter, or the !! or the [0]
        // throws.
        for (i in 0 until itemCount) {
            val sortStr = mList[i].sortLetter
            val firstChar = sortStr!!.uppercase(Locale.getDefault())[0].code
            if (firstChar == sectionIndex) {
                return i
            }
        }
        return -1
    }

    /**
     * 根据item的位置来获取对应的标头字母
     */
    override fun getSectionForPosition(position: Int): Int {
        // Returns the code of sortLetter's first character, with its case unchanged; a null or
        // empty sortLetter throws.
        return mList[position].sortLetter!![0].code
    }

    override fun getSections(): Array<Any>? {
        // No section labels are supplied.
        return null
    }

    /**
     * 更新数据源
     */
    fun upDateList(list: List<BoxContact>, isSearchType: Boolean) {
        // Setting the list and the search mode together before notifyDataSetChanged lets every row
        // rebind with both the new data and the new id visibility.
        mList = list
        this.isSearchType = isSearchType
        notifyDataSetChanged()
    }

    /**
     * 设置搜索内容
     */
    fun setSearchingString(searchingString: String) {
        // Does not redraw; rows pick up the new text on their next bind, such as after upDateList.
        this.searchingString = searchingString
    }

    /**
     * 普通得viewholder
     */
    internal class MyViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contactItemLayout: LinearLayout = itemView.findViewById(R.id.item_layout)
        val contactHeadImg: TextView = itemView.findViewById(R.id.contact_head_tv)
        val contactNameTv: TextView = itemView.findViewById(R.id.contact_name_tv)
        val contactCardIdTv: TextView = itemView.findViewById(R.id.contact_id_tv)
    }

    /**
     * 带有字母等viewholder
     */
    internal class MyViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Same views as MyViewHolder2 plus the letter header, matching the contact_has_letter_item
         * layout.
         */
        val contactItemLayout: LinearLayout = itemView.findViewById(R.id.item_layout)
        val itemContactFirstLetter: TextView = itemView.findViewById(R.id.item_contact_first_letter)
        val contactHeadImg: TextView = itemView.findViewById(R.id.contact_head_tv)
        val contactNameTv: TextView = itemView.findViewById(R.id.contact_name_tv)
        val contactCardIdTv: TextView = itemView.findViewById(R.id.contact_id_tv)
    }

    /**
     * View type values returned by getItemViewType; onCreateViewHolder only tells them apart.
     */
    companion object {

        // 字母分组的第一行数据
        private const val ITEM_HAS_LETTER = 0x02

        // 普通数据
        private const val ITEM_WITHOUT_LETTER = 0x03
    }
}
