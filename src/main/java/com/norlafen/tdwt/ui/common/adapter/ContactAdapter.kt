/*
 * Lists contacts in a RecyclerView with a letter header on the first row of each run of equal
 * initials and one footer row showing the contact count. setData stores the list and builds
 * firstWordList, a parallel list holding each contact's uppercased surname initial or "#", which
 * binding and getFirstWordListPosition both read by the same index. Adapter positions are data
 * indexes shifted by topCount, which is zero here, and the footer takes the last position.
 * notifyDataSetChanged(list) both rebuilds the data and redraws, and setOnClickListener must be
 * called before any row is tapped.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.ui.common.vo.ContactVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import com.norlafen.tdwt.util.PinyinUtils
import com.norlafen.tdwt.widget.IndexView
import java.util.Locale

class ContactAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_TOP = 0
        private const val TYPE_START = 1
        private const val TYPE_ITEM = 2
        private const val TYPE_BOTTOM = 3
    }
    /**
     * Counts of rows before and after the data, added by getItemCount and getItemViewType; with 0
     * and 1, a list of 3 contacts has 4 positions and the footer sits at 3.
     */
    private var topCount: Int = 0
    private var bottomCount: Int = 1

    var dataList: List<ContactVO> = mutableListOf()
        private set

    /**
     * A tap or long press before setOnClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnClickListener
    private val firstWordList: MutableList<String> = mutableListOf()

    /**
     * 初始化Viewolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only TYPE_BOTTOM gets the footer layout; every other type is a contact row.
        return when(viewType) {
            TYPE_BOTTOM -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_bottom, parent, false)
                BottomViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Converts the adapter position to a data index before binding.
            bindItemViewHolder(holder, position - topCount)
        } else if (holder is BottomViewHolder) {
            holder.textView.text = String.format(Locale.getDefault(), "%d位联系人", dataList.size)
        }
    }

    private fun bindItemViewHolder(holder: ItemViewHolder, position: Int) {
        // A header shows only where this row's letter first appears in the whole list. Example:
        // initials A, A, B give headers on rows 0 and 2, because for row 1 indexOf finds A at 0,
        // not 1.
        val isFirst = this.firstWordList.indexOf(this.firstWordList[position]) == position
        holder.name.text = dataList[position].name
        holder.phone.text = dataList[position].num
        setIndexViewIsShow(holder, isFirst)
        if (isFirst) {
            holder.headTextView.text = this.firstWordList[position]
        }
        holder.constraintLayout.setOnClickListener {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                // The data index is shifted back to an adapter position for the listener.
                listener.onClick(it, position + topCount)
            }
        }
        holder.constraintLayout.setOnLongClickListener {
            listener.onLongClick(it, position + topCount)
            // Returning true consumes the long press, so it does not also count as a click.
            true
        }
    }

    private fun setIndexViewIsShow(holder: ItemViewHolder, isFirst: Boolean) {
        val visibility = if (isFirst) View.VISIBLE else View.GONE
        holder.headTextView.visibility = visibility
        holder.headTopLine.visibility = visibility
        holder.headBottomLine.visibility = visibility
    }

    override fun getItemCount(): Int {
        return topCount + dataList.size + bottomCount
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position < topCount -> {
                TYPE_START
            }
            // The last position is always the footer.
            position == topCount + dataList.size + bottomCount - 1 -> {
                TYPE_BOTTOM
            }
            else -> {
                TYPE_ITEM
            }
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var imageView: ImageView? = null
        val name: TextView = view.findViewById(R.id.item_name)
        val headTextView: TextView = view.findViewById(R.id.item_head_tv)
        val bottomLine: View = view.findViewById(R.id.item_bottom)
        val headBottomLine: View = view.findViewById(R.id.item_head_bottom)
        val headTopLine: View = view.findViewById(R.id.item_head_top)
        val constraintLayout: ConstraintLayout = view.findViewById(R.id.item_cl)
        val phone: TextView = view.findViewById(R.id.item_phone)
    }

    class BottomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.item_bottom_tv)
    }

    /**
     * Does not notify the view; notifyDataSetChanged(list) calls this and then redraws.
     */
    fun setData(dataVOList: List<ContactVO>) {
        this.dataList = dataVOList
        firstWordList.clear()
        dataVOList.forEach {
            // A contact whose initial is null gets "#". Letters are uppercased to match
            // IndexView words.
            firstWordList.add(PinyinUtils.getSurnameFirstLetter(it.name)?.uppercase(Locale.getDefault()) ?: "#")
        }
    }

    /**
     * Replaces dataList and rebuilds firstWordList through setData.
     */
    fun notifyDataSetChanged(dataList: List<ContactVO>) {
        setData(dataList)
        notifyDataSetChanged()
    }

    fun getFirstWordListPosition(letter: String): Int {
        return when {
            // The first index-bar word jumps to position 0; any other letter jumps to its first
            // row, or gives -1 when no contact has that initial. Example: initials A, B, B, D with
            // letter B give 1.
            letter == IndexView.words[0] -> {
                0
            }
            firstWordList.indexOf(letter) >= 0 -> {
                firstWordList.indexOf(letter) + topCount
            }
            else -> {
                -1
            }
        }
    }

    fun setOnClickListener(click: OnClickListener) {
        this.listener = click
    }

    interface OnClickListener {
        fun onClick(view: View, position: Int)

        fun onLongClick(view: View, position: Int)
    }
}
