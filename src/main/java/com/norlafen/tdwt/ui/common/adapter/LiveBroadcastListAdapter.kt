/*
 * Binds a list of LiveBroadcastVO items into rows inflated from live_broadcast_item. Each bind
 * sets text fields and loads the cover through Glide. It then picks which indicator views to show
 * and which long-press handler to attach from the room status name. Row clicks and long presses
 * are passed to the optional onItemClickListener along with that row's item. The list can be
 * replaced through either notify method, and both rebind every row.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norlafen.tdwt.R
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastVO
import com.norlafen.tdwt.util.DateUtils

/**
 * mList may start null, but getItemCount and onBindViewHolder read it with !!, so a list must be
 * set before the RecyclerView asks for a count.
 */
class LiveBroadcastListAdapter(private val mContext: Context, private var mList: List<LiveBroadcastVO>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mLayoutInflater: LayoutInflater
    var onItemClickListener: OnItemClickListener? = null
    /**
     * One shared options object serves every row. It shows the same drawable while the cover loads
     * and when it fails.
     */
    private val options: RequestOptions = RequestOptions().centerCrop().placeholder(R.drawable.error_bg).error(R.drawable.error_bg)

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    interface OnItemClickListener {
        fun onClick(liveBroadcastVO: LiveBroadcastVO)
        fun onLong(liveBroadcastVO: LiveBroadcastVO)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = mLayoutInflater.inflate(R.layout.live_broadcast_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        val holder1: MyViewHolder = holder as MyViewHolder
        val liveBroadcastVO: LiveBroadcastVO = mList!![position]
        holder1.title.text=liveBroadcastVO.title
        holder1.peopleNumTv.text=liveBroadcastVO.visitorNum
        holder1.roomId.text="房间号:"+liveBroadcastVO.roomNo
        // Matching is on the exact constant name string, so any status other than "Closed" or
        // "NOT_STARTED" falls into the else branch.
        when (liveBroadcastVO.roomStatus.name) {
            "Closed" -> {
                holder1.myLiveLL.visibility=View.GONE
                holder1.livePlayImg.visibility=View.GONE
                holder1.timeTv.text="预计直播时间"
                holder1.timeTwoTv.text=liveBroadcastVO.startTimeStr+" 至 "+liveBroadcastVO.endTimeStr
                // A recycled row drops the long press it had for another room.
                holder.itemView.setOnLongClickListener(null)
            }
            "NOT_STARTED" -> {
                // Here timeTv carries the range and timeTwoTv carries the length from DateUtils.
                // This is the reverse of the other two branches.
                holder1.timeTv.text=liveBroadcastVO.startTimeStr+" 至 "+liveBroadcastVO.endTimeStr
                val timeDifference: String = DateUtils.getTimeDifference(liveBroadcastVO.startTimeStr, liveBroadcastVO.endTimeStr)
                holder1.timeTwoTv.text="共直播"+timeDifference
                holder1.myLiveLL.visibility=View.GONE
                // Only this branch shows the play icon.
                holder1.livePlayImg.visibility=View.VISIBLE
                holder.itemView.setOnLongClickListener(object : View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        if (onItemClickListener != null) {
                            onItemClickListener!!.onLong(liveBroadcastVO)
                        }
                        // Returning true consumes the long press, so the click listener set below
                        // does not also fire when the finger lifts.
                        return true
                    }

                })
            }
            else -> {
                // Only this branch shows myLiveLL. Both it and the NOT_STARTED branch attach a
                // long press, but Closed does not.
                holder1.myLiveLL.visibility=View.VISIBLE
                holder1.livePlayImg.visibility=View.GONE
                holder1.timeTv.text="预计直播时间"
                holder1.timeTwoTv.text=liveBroadcastVO.startTimeStr+" 至 "+liveBroadcastVO.endTimeStr
                holder.itemView.setOnLongClickListener(object : View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        if (onItemClickListener != null) {
                            onItemClickListener!!.onLong(liveBroadcastVO)
                        }
                        return true
                    }

                })
            }
        }
        // Calling into on a recycled ImageView cancels that view's earlier Glide request, so a
        // stale cover does not land on the wrong row.
        Glide.with(mContext).load(liveBroadcastVO.image).apply(options).into(holder1.coverIme)
        // The click listener is reset on every bind so it captures this position's item rather
        // than the one the recycled view last showed.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onClick(liveBroadcastVO)
                }
            }
        })
    }
    /**
     * Stores the caller's list reference and rebinds everything, without computing item diffs.
     */
    fun notifyDataSetChanged(list: List<LiveBroadcastVO>){
        mList = list
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return mList!!.size
    }

    /**
     * Views are looked up once per inflated row, so binding does not search the tree again.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var timeTv: TextView
        var myLiveLL: LinearLayout
        var livePlayImg: ImageView
        var peopleNumTv: TextView
        var followNumTv: TextView
        var giftNumTv: TextView
        var coverIme: ImageView
        var timeTwoTv: TextView
        var roomId: TextView


        init {
            title=itemView.findViewById(R.id.title)
            timeTv=itemView.findViewById(R.id.time_tv)
            myLiveLL=itemView.findViewById(R.id.myLiveLL)
            livePlayImg=itemView.findViewById(R.id.livePlayImg)
            peopleNumTv=itemView.findViewById(R.id.peopleNumTv)
            followNumTv=itemView.findViewById(R.id.followNumTv)
            giftNumTv=itemView.findViewById(R.id.giftNumTv)
            coverIme=itemView.findViewById(R.id.coverIme)
            timeTwoTv=itemView.findViewById(R.id.time_two_tv)
            roomId=itemView.findViewById(R.id.roomId)
        }
    }

    /**
     * Works the same as notifyDataSetChanged(list), but its parameter type also admits null.
     */
    fun notifyData(list: List<LiveBroadcastVO>?) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Ids are positions, so an item's id changes whenever items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
