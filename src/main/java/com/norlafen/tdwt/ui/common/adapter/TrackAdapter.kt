/*
 * Shows a list of device track points as RecyclerView rows of time, latitude, longitude and a spot
 * whose colour follows the point type. Rows are inflated from track_list_item, and MyViewHolder
 * looks up its four views once per holder. notifyData swaps the held list and rebinds everything.
 * getItemCount and onBindViewHolder both dereference the list with !!, so a null list throws once
 * the adapter is asked for rows.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.ui.common.vo.DeviceTrackVO

class TrackAdapter(context: Context?, list: List<DeviceTrackVO>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mContext: Context? = context
    private var mLayoutInflater: LayoutInflater? = LayoutInflater.from(context)
    private var mList: List<DeviceTrackVO>? = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mLayoutInflater!!.inflate(R.layout.track_list_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val trackVO = mList!![position]
        holder as MyViewHolder
        holder.timeTV.text = trackVO.date
        // For example, latitude 39.9 shows as N39.9; the prefix is fixed and does not depend on
        // the value.
        holder.latitudeTv.text = "N" + trackVO.latitude
        holder.longitudeTv.text = "E" + trackVO.longitude
        // The spot colour depends on the track point type; other types keep the current background
        when (trackVO.type) {
            // Because holders are recycled, a row with an unmatched type shows whatever spot
            // colour the holder's previous row had.
            1 -> {
                holder.spotIV.background = mContext?.getDrawable(R.drawable.ova_gray_bg)
            }
            2 -> {
                holder.spotIV.background =
                    mContext?.getDrawable(R.drawable.track_list_red_spot)
            }
            3 -> {
                holder.spotIV.background = mContext?.getDrawable(R.drawable.ova_green_bg)
            }
            4 -> {
                holder.spotIV.background = mContext?.getDrawable(R.drawable.ova_gray_bg)
            }
        }
    }

    /**
     * Ids equal positions, so they change when the list is replaced or reordered and do not
     * identify a track point.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    fun notifyData(list: List<DeviceTrackVO>?) {
        // Replaces the held list reference and rebinds all rows; passing null makes the next
        // getItemCount throw.
        mList = list
        notifyDataSetChanged()
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var spotIV: ImageView
        var timeTV: TextView
        var longitudeTv: TextView
        var latitudeTv: TextView

        init {
            spotIV = itemView.findViewById(R.id.spotIV)
            timeTV = itemView.findViewById(R.id.timeTV)
            longitudeTv = itemView.findViewById(R.id.longitudeTv)
            latitudeTv = itemView.findViewById(R.id.latitudeTv)
        }
    }
}
