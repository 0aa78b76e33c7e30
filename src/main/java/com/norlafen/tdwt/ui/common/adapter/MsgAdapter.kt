/*
 * Shows a chat history of UserMessageVO records in a RecyclerView, with one of ten row layouts per
 * message chosen by its ioType. Codes 1–5 inflate the send_* layouts and 6–10 the receive layouts.
 * getItemViewType hands ioType to onCreateViewHolder, which inflates the layout and wraps it in a
 * holder. onBindViewHolder casts that holder back and fills in time, text, picture, position and
 * send status, then attaches click and long-click listeners; a long click opens a PopupMenu whose
 * handler is given the host's OnItemClickListener. The id-to-index map dataMap must be kept in
 * step with mList, because every lookup, update and removal by id goes through it. Voice playback
 * through AudioTrackManager remembers the playing row in currentIndex, so a second tap on that row
 * stops it.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.AudioTrackManager
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.StringUtil
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.text.MessageFormat
import java.util.TreeMap

class MsgAdapter(context: Context, list: MutableList<UserMessageVO>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Used for every resource lookup, the inflater, Glide requests and popup menus.
     */
    var mContext: Context = context
    /**
     * This is the very list object passed in, with no copy made: notifyInsert, removeData and
     * clear change the caller's list as well, and notifyData swaps in a new one.
     */
    internal var mList: MutableList<UserMessageVO> = list
    private val mLayoutInflater: LayoutInflater
    /**
     * initPopupMenu reads this property. If a row is long-pressed before setOnItemClickListener
     * has been called, Kotlin throws UninitializedPropertyAccessException.
     */
    internal lateinit var onItemClickListener: OnItemClickListener

    /**
     * Holds 1 until init overwrites it from preferences. setLng prints raw coordinates only when
     * the value equals 1; any other value, null included, goes through StringUtil.changeToDFM.
     */
    private var posFormat: Int? = 1
    /**
     * Colours and icons are resolved once here and shared by every row this adapter binds.
     */
    private val blue400 = ContextCompat.getColor(mContext, R.color.blue_a200)
    private val red = ContextCompat.getColor(mContext, R.color.red_e100)
    private val green400 = ContextCompat.getColor(mContext, R.color.green_400)
    private val errorIco = ContextCompat.getDrawable(mContext, R.drawable.send_err)
    private val sendWaitIco = ContextCompat.getDrawable(mContext, R.drawable.send_status_wait_ico)
    /**
     * Holds the animation of the voice row started most recently. A stop callback acts on whatever
     * is stored here when it fires, not on the row that registered it.
     */
    private var anim: AnimationDrawable? = null

    /**
     * Maps message id to its index in mList. init does not fill it, so lookups by id find nothing
     * until notifyData, setDataMap or notifyInsert has run.
     */
    internal val dataMap = TreeMap<Int, Int>()
    /**
     * Used for message pictures: centre-cropped, with error_bg shown both while loading and on
     * failure. options2 does the same for map snapshots, using vector_gaode.
     */
    var options: RequestOptions
    var options2: RequestOptions

    /**
     * Cached index of the picture row currently being sent, or -1 when not yet resolved.
     * notifyItemImgData fills it in and removeData resets it, because removal shifts indices.
     */
    var currentImgIndex = -1

    /**
     * Index of the row whose voice clip is playing, or -1 when none is.
     */
    private var currentIndex = -1

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
        options = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.error_bg)
            .error(R.drawable.error_bg)
        options2 = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.vector_gaode)
            .error(R.drawable.vector_gaode)
        // Read once at construction, so a format change in preferences takes effect only for a new
        // adapter.
        posFormat = SharePreManager.getAttributeInt("latitude_and_longitude_format")

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * viewType is the ioType returned by getItemViewType, so each code is tied to one layout and
     * holder class here and to the same cast in onBindViewHolder. Changing a code means changing
     * both.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return when (viewType) {
            1 -> {
                view = mLayoutInflater.inflate(R.layout.send_text_item, parent, false);
                SendTextViewHolder(view)
            }
            2 -> {
                view = mLayoutInflater.inflate(R.layout.send_voice_item, parent, false);
                SendVideoHolder(view)
            }
            3 -> {
                view = mLayoutInflater.inflate(R.layout.send_pic_item, parent, false);
                SendPicHolder(view)
            }
            4 -> {
                view = mLayoutInflater.inflate(R.layout.send_sos_msg_item, parent, false);
                SendSosHolder(view)
            }
            5 -> {
                view = mLayoutInflater.inflate(R.layout.send_safety_item, parent, false);
                SendSafetyHolder(view)
            }
            6 -> {
                view = mLayoutInflater.inflate(R.layout.receiver_msg_item, parent, false);
                ReceiveTextViewHolder(view)
            }
            7 -> {
                view = mLayoutInflater.inflate(R.layout.revice_voice_item, parent, false)
                ReceiveVideoHolder(view)
            }
            8 -> {
                view = mLayoutInflater.inflate(R.layout.revice_pic_item, parent, false);
                ReceivePicHolder(view)
            }
            9 -> {
                view = mLayoutInflater.inflate(R.layout.receive_sos_item, parent, false);
                ReceiveSosHolder(view)
            }
            10 -> {
                view = mLayoutInflater.inflate(R.layout.revice_safety_item, parent, false);
                ReceiveSafetyHolder(view)
            }
            else -> {
                // An unknown code falls back to the sent-text layout. onBindViewHolder has no
                // branch for such a code, so nothing is bound into these rows.
                view = mLayoutInflater.inflate(R.layout.send_text_item, parent, false);
                SendTextViewHolder(view)
            }
        }
    }


    /**
     * Branches on the same ioType getItemViewType returned, so each cast matches the holder
     * created for it. Holders are recycled, so every text, visibility and listener is set again on
     * each bind. Each listener captures the msg and position of this bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var msg = mList[position]
        when (msg.ioType) {
            1 -> {
                var viewHolder = holder as SendTextViewHolder
                var loc = false
                var content = msg.content
                when {
                    // Empty content is shown as is, with no signature trimming.
                    content.isEmpty() -> {
                        viewHolder.content.text = content
                    }

                    else -> {
                        // Cut off the trailing source signature
                        when {
                            // "—来自" is checked first and cut at its last occurrence. "hi—来自A"
                            // becomes "hi", and a text holding both markers is cut at the last
                            // "—来自" even if "。来自" comes later.
                            content.contains("—来自") -> {
                                var i = content.lastIndexOf("—来自")
                                content = content.substring(0, i)
                            }

                            // substring stops before the marker, so the full stop goes too:
                            // "ok。来自B" becomes "ok".
                            content.contains("。来自") -> {
                                var i = content.lastIndexOf("。来自")
                                content = content.substring(0, i)
                            }

                            else -> content = msg.content
                        }
                        viewHolder.content.text = content
                    }
                }
                viewHolder.sendTime.text = DateUtils.simplifyTime(msg.sendTime)
                // loc records whether the message carries coordinates at all; the popup menu uses
                // it to decide whether the viePos item is shown.
                loc = setLng(msg.longitude, msg.latitude, viewHolder.locationInfo)
                viewHolder.msgSource.text = msg.msgSource
                // The four-argument overload also sets the status icon beside the text.
                setStatus(viewHolder.sendStatus, msg.status, viewHolder.sendError,viewHolder.sendStatusImg)
                viewHolder.sendError.setOnClickListener(SendTextErrorClickListener(this,msg,position))
                viewHolder.msgLL.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        initPopupMenu(v!!, msg, loc)
                        return false
                    }
                })
            }

            2 -> {
                var viewHolder = holder as SendVideoHolder
                viewHolder.sendTime.text = DateUtils.simplifyTime(msg.sendTime)
                viewHolder.msgSource.text = msg.msgSource
                // MessageFormat applies locale number formatting, so a duration of 1200 would show
                // as "1,200″" in an English locale.
                viewHolder.secondsTV.text = MessageFormat.format("{0}″", msg.seconds)
                viewHolder.audioPlayLL.setOnClickListener(SendVideoPlayClickListener(this,msg,viewHolder,position))
                // When the box link is normal, a failed clip (status 2) longer than
                // BeidouBoxParams.getMaxSeconds() gets a specific red failure text and the error
                // icon, instead of the generic status.
                if (BeidouBoxParams.isBoxConnectNormal && msg.status == 2 && msg.seconds > BeidouBoxParams.getMaxSeconds()) {
                    viewHolder.sendStatus.text = "发送失败,卡号不满足发送要求"
                    viewHolder.sendStatus.setTextColor(red)
                    viewHolder.sendStatusImg.background = errorIco
                    viewHolder.sendStatusImg.visibility = View.VISIBLE
                } else {
                    setStatus(viewHolder.sendStatus, msg.status, viewHolder.sendError,viewHolder.sendStatusImg)
                }
                viewHolder.sendError.setOnClickListener(SendVideoErrorClickListener(this,msg,position))
                viewHolder.audioPlayLL.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        initPopupMenu(v!!, msg, false)
                        return false
                    }
                })
            }

            3 -> {
                var sms = msg
                // Reloads the row by id and the current account on every bind, so the packet
                // counts and remaining time come from the stored record. If no row matches, the
                // in-memory list item is used.
                var m = SQLite.select().from(UserMessageVO::class.java)
                    .where(UserMessageVO_Table.id.eq(sms.id))
                    .and(UserMessageVO_Table.account.eq(Constant.token_value))
                    .querySingle()
                if (m != null) {
                    sms = m
                }
                var viewHolder = holder as SendPicHolder
                viewHolder.picImg.setOnClickListener(SendPicClickListener(this,sms))
                Glide.with(mContext).load(sms.content).apply(options).into(viewHolder.picImg)
                viewHolder.sendTime.text = DateUtils.simplifyTime(sms.sendTime)
                viewHolder.msgSource.text = sms.msgSource
                // Shows the original and compressed sizes of the picture; a null oldPicSize prints
                // as "null" here, but status 3 then clears this text below.
                viewHolder.sendSize.text = "原图大小:" + sms.oldPicSize + "MB,压缩图大小:" + sms.picSize
                // Picture rows map status 2 to an interrupted message with packet counts, 3 to
                // progress, 4 to a plain sending text, 5 to cancelled, and anything else to a
                // completed message.
                when (sms.status) {
                    2 -> {
                        viewHolder.resendTv.text =
                            "已发送" + sms.sendPackets + "/共" + sms.totalPackets + "条报文,发送中断"
                        viewHolder.imgSendFlagIco.visibility = View.GONE
                        viewHolder.sendSize.visibility = View.VISIBLE
                        viewHolder.sendSize.setTextColor(blue400)
                        viewHolder.resendTv.setTextColor(blue400)
                    }

                    3 -> {
                        // With no original size recorded, the row shows only the plain sending
                        // text and hides the size line, the same as status 4.
                        if (sms.oldPicSize == null) {
                            viewHolder.resendTv.text = "发送中"
                            viewHolder.sendSize.text = ""
                            viewHolder.sendSize.visibility = View.GONE
                            viewHolder.imgSendFlagIco.visibility = View.GONE
                            viewHolder.resendTv.setTextColor(blue400)
                        } else {
                            // The progress numbers come from sms, which is the freshly queried
                            // row when one was found.
                            viewHolder.resendTv.text =
                                "已发送" + sms.sendPackets + "/共" + sms.totalPackets + "条报文,预计剩余" + sms.remainingTime + "秒"
                            viewHolder.imgSendFlagIco.visibility = View.VISIBLE
                            viewHolder.sendSize.visibility = View.VISIBLE
                            viewHolder.sendSize.setTextColor(green400)
                            viewHolder.resendTv.setTextColor(green400)
                        }
                    }

                    4 -> {
                        viewHolder.resendTv.text = "发送中"
                        viewHolder.sendSize.text = ""
                        viewHolder.sendSize.visibility = View.GONE
                        viewHolder.imgSendFlagIco.visibility = View.GONE
                        viewHolder.resendTv.setTextColor(blue400)
                    }

                    5 -> {
                        viewHolder.resendTv.text = "已取消发送"
                        viewHolder.sendSize.text = ""
                        viewHolder.sendSize.visibility = View.GONE
                        viewHolder.imgSendFlagIco.visibility = View.GONE
                        viewHolder.resendTv.setTextColor(red)
                    }

                    else -> {
                        viewHolder.resendTv.text =
                            "已发送" + sms.sendPackets + "/共" + sms.totalPackets + "条报文,发送完成"
                        viewHolder.imgSendFlagIco.visibility = View.GONE
                        viewHolder.sendSize.visibility = View.VISIBLE
                        viewHolder.sendSize.setTextColor(blue400)
                        viewHolder.resendTv.setTextColor(blue400)
                    }
                }
                // The listener is referenced without a constructor call, so one shared instance
                // serves all picture rows.
                viewHolder.sendError.setOnClickListener(SendPicErrorClickListener)
                // A null text view makes setStatus change only the error icon's visibility;
                // resendTv was already set above.
                setStatus(null, sms.status, viewHolder.sendError)
                viewHolder.picImg.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        // Only picture send rows use the overload that takes a position, so the
                        // menu handler also gets the row index.
                        initPopupMenu(v!!, sms, false, position)
                        return false
                    }

                })
            }

            4 -> {
                var viewHolder = holder as SendSosHolder
                viewHolder.sendTime.text = DateUtils.simplifyTime(msg.sendTime)
                viewHolder.msgSource.text = msg.msgSource
                Glide.with(mContext).load(msg.mapPicUrl).apply(options2).into(viewHolder.mapView)
                // msgType 0 shows the SOS text. Any other msgType shows the voice bar with its
                // duration and a play listener instead.
                if (msg.msgType == 0) {
                    viewHolder.sosInfo.text = msg.content
                    viewHolder.sosInfo.visibility = View.VISIBLE
                    viewHolder.audioPlayLL.visibility = View.GONE
                } else {
                    viewHolder.secondsTV.text = MessageFormat.format("{0}″", msg.seconds)
                    viewHolder.sosInfo.visibility = View.GONE
                    viewHolder.audioPlayLL.visibility = View.VISIBLE
                    viewHolder.audioPlayLL.setOnClickListener(SosPlayClickListener(this,msg,viewHolder,position))
                }
                // The result of setLng is not used here, and the long-click handler below passes
                // true whether or not coordinates were present.
                setLng(msg.longitude, msg.latitude, viewHolder.locationInfo)
                setStatus(viewHolder.sendStatus, msg.status, viewHolder.sendError)
                viewHolder.sendError.setOnClickListener(SosErrorClickListener)
                viewHolder.msgLL.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        initPopupMenu(v!!, msg, true)
                        return false
                    }
                })
            }

            5 -> {
                var viewHolder = holder as SendSafetyHolder
                viewHolder.sendTime.text = DateUtils.simplifyTime(msg.sendTime)
                viewHolder.msgSource.text = msg.msgSource
                // Safety rows mirror the SOS branch above, with their own play and error
                // listeners.
                Glide.with(mContext).load(msg.mapPicUrl).apply(options2).into(viewHolder.mapView)
                if (msg.msgType == 0) {
                    viewHolder.sosInfo.text = msg.content
                    viewHolder.sosInfo.visibility = View.VISIBLE
                    viewHolder.audioPlayLL.visibility = View.GONE
                } else {
                    viewHolder.secondsTV.text = MessageFormat.format("{0}″", msg.seconds)
                    viewHolder.sosInfo.visibility = View.GONE
                    viewHolder.audioPlayLL.visibility = View.VISIBLE
                    viewHolder.audioPlayLL.setOnClickListener(SafetyPlayClickListener(this,viewHolder,msg,position))
                }
                setLng(msg.longitude, msg.latitude, viewHolder.locationInfo)
                setStatus(viewHolder.sendStatus, msg.status, viewHolder.sendError)
                viewHolder.sendError.setOnClickListener(SafetyErrorClickListener)
                viewHolder.msgLL.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        initPopupMenu(v!!, msg, true)
                        return false
                    }
                })
            }

            6 -> {
                var viewHolder = holder as ReceiveTextViewHolder
                viewHolder.content.text = msg.content
                viewHolder.sendTime.text = DateUtils.simplifyTime(msg.sendTime)
                // isLoc decides whether the popup shows the viePos item for this received text.
                val isLoc = setLng(msg.longitude, msg.latitude, viewHolder.posTV)
                viewHolder.content.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        initPopupMenu(v!!, msg, isLoc)
                        return false
                    }
                })
            }
            7 -> {
                var viewHolder = holder as ReceiveVideoHolder
                viewHolder.sendTime.text = DateUtils.simplifyTime(msg.sendTime)
                viewHolder.secondsTV.text = MessageFormat.format("{0}″", msg.seconds)
                viewHolder.audioPlayLL.setOnClickListener(ReceiveVideoPlayClickListener(this,msg,viewHolder,position))
                viewHolder.audioPlayLL.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        initPopupMenu(v!!, msg, false)
                        return false
                    }
                })
            }
            8 -> {
                var viewHolder = holder as ReceivePicHolder
                viewHolder.sendTime.text = DateUtils.simplifyTime(msg.sendTime)
                // Shows the picture size and how many packets have arrived out of the total, for
                // example "…15/40包".
                viewHolder.receiveProTv.text =
                    "图片大小:" + msg.picSize + "KB,已接收" + msg.receivedPackets + "/" + msg.totalPackets + "包"
                Glide.with(mContext).load(msg.content).apply(options).into(viewHolder.pictureIV)
                viewHolder.pictureIV.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        initPopupMenu(v!!, msg, false)
                        return false
                    }
                })
            }

            9 -> {
                var viewHolder = holder as ReceiveSosHolder
                Glide.with(mContext).load(msg.mapPicUrl).apply(options2).into(viewHolder.mapView)
                // These holder fields are nullable, so a layout missing one of the views simply
                // skips it.
                viewHolder.sendTime?.text = DateUtils.simplifyTime(msg.sendTime)
                if (msg.msgType == 0) {
                    viewHolder.sosInfo?.text = msg.content
                    viewHolder.sosInfo?.visibility = View.VISIBLE
                    viewHolder.audioPlayLL?.visibility = View.GONE
                } else {
                    viewHolder.audioPlayLL?.visibility = View.VISIBLE
                    viewHolder.secondsTV?.text = MessageFormat.format("{0}″", msg.seconds)
                    viewHolder.sosInfo?.visibility = View.GONE
                    viewHolder.audioPlayLL?.visibility = View.VISIBLE
                    viewHolder.audioPlayLL?.setOnClickListener(
                        ReceiveSosPlayClickListener(this,viewHolder,msg,position)
                    )
                }
                // The same position line as in sent rows; it is hidden when either coordinate is
                // null.
                setLng(msg.longitude, msg.latitude, viewHolder.posTV)
                viewHolder.msgLL?.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        initPopupMenu(v!!, msg, true)
                        return false
                    }
                })
            }

            10 -> {
                var viewHolder = holder as ReceiveSafetyHolder
                Glide.with(mContext).load(msg.mapPicUrl).apply(options2).into(viewHolder.mapView)
                viewHolder.sendTime?.text = DateUtils.simplifyTime(msg.sendTime)
                if (msg.msgType == 0) {
                    viewHolder.sosInfo?.text = msg.content
                    viewHolder.sosInfo?.visibility = View.VISIBLE
                    viewHolder.audioPlayLL?.visibility = View.GONE
                } else {
                    viewHolder.audioPlayLL?.visibility = View.VISIBLE
                    viewHolder.secondsTV?.text = MessageFormat.format("{0}″", msg.seconds)
                    viewHolder.sosInfo?.visibility = View.GONE
                    viewHolder.audioPlayLL?.visibility = View.VISIBLE
                    viewHolder.audioPlayLL?.setOnClickListener(
                        ReceiveSafetyPlayClickListener(this,viewHolder,msg,position)
                    )
                }
                setLng(msg.longitude, msg.latitude, viewHolder.posTV)
                viewHolder.msgLL?.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        initPopupMenu(v!!, msg, true)
                        return false
                    }
                })
            }

        }

    }


    /**
     * Returns false and hides the line only when either coordinate is null. Empty strings or "0"
     * still show the line, with a zero placeholder text, and return true. Example with posFormat
     * 1, lng "116.4" and lat "39.9": the text is "位置116.4E 39.9N". With lng "0", the zero text is
     * shown. A value like "0.0" passes the check.
     */
    private fun setLng(lng: String?, lat: String?, tv: TextView): Boolean {
        return if (lng == null || lat == null) {
            tv.visibility = View.GONE
            false
        } else {
            tv.visibility = View.VISIBLE
            if (lng.isNotEmpty() && lat.isNotEmpty() && lng != "0" && lat != "0") {
                if (posFormat == 1) {
                    tv.text = "位置" + lng + "E " + lat + "N"
                } else {
                    tv.text = "位置" + StringUtil.changeToDFM(lng.toDouble()) + "E " + StringUtil.changeToDFM(
                        lat.toDouble()
                    ) + "N"
                }
            } else {
                tv.text = "位置0E 0N"
            }
            // Every visible position line becomes clickable, including the zero placeholder.
            tv.setOnClickListener(SetLngClickListener(lat,lng,this,lat,tv))
            true
        }
    }


    /**
     * Status codes: 2 means failed, with the error icon visible and red text. Both 3 and 4 mean
     * sending. 5 means cancelled, in red. Any other value, 0 and 1 included, shows success. A null
     * text view leaves only the error icon updated.
     */
    private fun setStatus(tv: TextView?, status: Int, errorImg: ImageView) {
        when (status) {
            2 -> {
                errorImg.visibility = View.VISIBLE
                tv?.text = "发送失败"
                tv?.setTextColor(red)
            }

            3 -> {
                errorImg.visibility = View.INVISIBLE
                tv?.text = "发送中"
                tv?.setTextColor(blue400)
            }

            4 -> {
                errorImg.visibility = View.INVISIBLE
                tv?.text = "发送中"
                tv?.setTextColor(blue400)
            }

            5 -> {
                errorImg.visibility = View.INVISIBLE
                tv?.text = "已取消发送"
                tv?.setTextColor(red)
            }

            else -> {
                errorImg.visibility = View.INVISIBLE
                tv?.text = "发送成功"
                tv?.setTextColor(blue400)
            }

        }
    }

    /**
     * Same mapping as the three-argument overload, with a status icon added: 2 shows the error
     * drawable, 4 the wait drawable, and 3, 5 and success hide it. With a null text view,
     * statusImg is not touched at all.
     */
    private fun setStatus(tv: TextView?, status: Int, errorImg: ImageView, statusImg: ImageView) {
        when (status) {
            2 -> {
                errorImg.visibility = View.VISIBLE
                if (tv != null) {
                    tv.text = "发送失败"
                    tv.setTextColor(red)
                    statusImg.background = errorIco
                    statusImg.visibility = View.VISIBLE
                }
            }

            3 -> {
                errorImg.visibility = View.INVISIBLE
                if (tv != null) {
                    tv.text = "发送中"
                    tv.setTextColor(blue400)
                    statusImg.visibility = View.GONE
                }
            }

            4 -> {
                errorImg.visibility = View.INVISIBLE
                if (tv != null) {
                    tv.text = "发送中"
                    tv.setTextColor(blue400)
                    statusImg.background = sendWaitIco
                    statusImg.visibility = View.VISIBLE
                }
            }

            5 -> {
                errorImg.visibility = View.INVISIBLE
                if (tv != null) {
                    tv.text = "已取消发送"
                    tv.setTextColor(red)
                    statusImg.visibility = View.GONE
                }
            }

            else -> {
                errorImg.visibility = View.INVISIBLE
                if (tv != null) {
                    tv.text = "发送成功"
                    tv.setTextColor(blue400)
                    statusImg.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Menu items are hidden by msgType. For 0, viePos is shown only when isLoc is true. For 2,
     * copy and viePos are hidden, and picQuiteSend too when ioType is 8. Any other msgType hides
     * copy and viePos. In every branch picQuiteSend stays visible only for status 3 or 4. Example:
     * msgType 2, ioType 3, status 4 keeps picQuiteSend.
     */
    private fun initPopupMenu(v: View, userMessage: UserMessageVO, isLoc: Boolean) {
        val menu = PopupMenu(mContext, v)
        menu.menuInflater.inflate(R.menu.msg_menu, menu.menu)
        when (userMessage.msgType) {
            0 -> {
                var item = menu.menu.findItem(R.id.viePos)
                item.isVisible = isLoc
                if (userMessage.status != 3 && userMessage.status != 4) {
                    item = menu.menu.findItem(R.id.picQuiteSend)
                    item.isVisible = false
                }

            }
            2 -> {
                var item = menu.menu.findItem(R.id.copy)
                item.isVisible = false
                item = menu.menu.findItem(R.id.viePos)
                item.isVisible = false
                if (userMessage.ioType == 8) {
                    item = menu.menu.findItem(R.id.picQuiteSend)
                    item.isVisible = false
                }
                if (userMessage.status != 3 && userMessage.status != 4) {
                    item = menu.menu.findItem(R.id.picQuiteSend)
                    item.isVisible = false
                }
            }
            else -> {
                var item = menu.menu.findItem(R.id.copy)
                item.isVisible = false
                item = menu.menu.findItem(R.id.viePos)
                item.isVisible = false
                if (userMessage.status != 3 && userMessage.status != 4) {
                    item = menu.menu.findItem(R.id.picQuiteSend)
                    item.isVisible = false
                }
            }
        }
        // Reading onItemClickListener here is what requires setOnItemClickListener to have been
        // called first.
        menu.setOnMenuItemClickListener(
            PopupMenuItemClickListener(onItemClickListener,menu,userMessage,this,v,userMessage,isLoc)
        )
        menu.show()
    }

    /**
     * Applies the same visibility rules as the overload above; the only difference is that pos is
     * passed on to the item-click handler.
     */
    private fun initPopupMenu(v: View, userMessage: UserMessageVO, isLoc: Boolean, pos: Int) {
        val menu = PopupMenu(mContext, v)
        menu.menuInflater.inflate(R.menu.msg_menu, menu.menu)
        when (userMessage.msgType) {
            0 -> {
                var item = menu.menu.findItem(R.id.viePos)
                item.isVisible = isLoc
                if (userMessage.status != 3 && userMessage.status != 4) {
                    item = menu.menu.findItem(R.id.picQuiteSend)
                    item.isVisible = false
                }

            }
            2 -> {
                var item = menu.menu.findItem(R.id.copy)
                item.isVisible = false
                item = menu.menu.findItem(R.id.viePos)
                item.isVisible = false
                if (userMessage.ioType == 8) {
                    item = menu.menu.findItem(R.id.picQuiteSend)
                    item.isVisible = false
                }
                if (userMessage.status != 3 && userMessage.status != 4) {
                    item = menu.menu.findItem(R.id.picQuiteSend)
                    item.isVisible = false
                }
            }
            else -> {
                var item = menu.menu.findItem(R.id.copy)
                item.isVisible = false
                item = menu.menu.findItem(R.id.viePos)
                item.isVisible = false
                if (userMessage.status != 3 && userMessage.status != 4) {
                    item = menu.menu.findItem(R.id.picQuiteSend)
                    item.isVisible = false
                }
            }
        }
        menu.setOnMenuItemClickListener(
            PopupMenuPosItemClickListener(onItemClickListener,menu,userMessage,this,v,userMessage,isLoc,pos)
        )
        menu.show()
    }


    /**
     * ioType is both the message's direction-and-kind code and the RecyclerView view type.
     */
    override fun getItemViewType(position: Int): Int {
        val userMessage = mList[position]
        return userMessage.ioType
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The id is the list index, so it changes whenever an item before this one is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * dataMap is rebuilt before the refresh, so id lookups made during or after rebinding resolve
     * against the new list.
     */
    fun notifyData(list: MutableList<UserMessageVO>) {
        this.mList = list
        setDataMap()
        this.notifyDataSetChanged()
    }


    /**
     * An id already in dataMap refreshes its row in place; an unknown id is appended as a new row.
     * Payload 0 is passed, but only the two-argument onBindViewHolder is overridden, so the whole
     * row is rebound.
     */
    fun notifyReceivedImg(userMsg: UserMessageVO) {
        val pos = dataMap[userMsg.id]
        if (pos == null) {
            notifyInsert(userMsg)
        } else {
            notifyItemChanged(pos, 0)
        }
    }

    /**
     * The index is read after the add, so with 5 items the new one lands at 4+1 = 5. Only this
     * id's entry is added, so other entries stay valid because nothing shifts.
     */
    fun notifyInsert(userMsg: UserMessageVO): Int {
        var list = mList
        list.add(userMsg)
        var pos = list.size - 1
        notifyItemInserted(pos)
        dataMap[userMsg.id] = pos
        return pos
    }

    /**
     * Every later item shifts down by one, so the whole map is rebuilt. After removing index 2 of
     * 5, the item that was at 3 maps to 2. The cached picture index may now point at another row,
     * so it is cleared. Rows from pos onward are rebound so that their listeners capture the new
     * positions.
     */
    fun removeData(userMsg: UserMessageVO) {
        var list = mList
        val pos = dataMap[userMsg.id]
        if (pos != null) {
            list.removeAt(pos)
            dataMap.remove(userMsg.id)
            setDataMap()
            currentImgIndex = -1
            notifyItemRemoved(pos)
            notifyItemRangeChanged(pos, list.size)
        }
    }

    /**
     * Changes the status on the list item itself, then rebinds it. Ids that are not in dataMap are
     * ignored.
     */
    fun notifyChanged(id: Int, status: Int) {
        var list = mList
        val pos = dataMap[id]
        if (pos != null) {
            val userMessageVO = list[pos]
            userMessageVO.status = status
            notifyItemChanged(pos, 0)
        }

    }


    /**
     * Returns the list item stored at the id's mapped index, or null when the id is unknown. It is
     * only as current as dataMap.
     */
    fun getDataMap(id:Int): UserMessageVO? {
        var list = mList
        val userMessageVO: UserMessageVO
        val pos = dataMap[id]
        return if (pos != null) {
            userMessageVO = list[pos]
            userMessageVO
        } else{
            null
        }
    }

    /**
     * The first call looks up ImgSendManager's current message and puts that object into the list
     * at its index, so the bind sees its progress. The index is cached and later calls only rebind
     * it. If the message is missing or not mapped, nothing changes and the next call tries again.
     */
    fun notifyItemImgData() {
        if (currentImgIndex == -1) {
            var userMsg = ImgSendManager.getInstance().userMessage
            if (userMsg != null) {
                val pos = dataMap[userMsg.id]
                if (pos != null) {
                    currentImgIndex = pos
                    mList[currentImgIndex] = userMsg!!
                    notifyItemChanged(currentImgIndex, 0)
                }
            }
        } else {
            notifyItemChanged(currentImgIndex, 0)
        }
    }


    /**
     * Each holder looks its views up once per inflated layout. The non-null casts throw when the
     * layout lacks one of the ids.
     */
    class SendTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView
        var msgSource: TextView
        var content: TextView
        var sendStatus: TextView
        var locationInfo: TextView
        var sendError: ImageView
        var msgLL: LinearLayout
        var sendStatusImg: ImageView

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView
            msgSource = itemView.findViewById<TextView>(R.id.msgSource) as TextView
            content = itemView.findViewById<TextView>(R.id.message_content) as TextView
            sendStatus = itemView.findViewById<TextView>(R.id.sendStatus) as TextView
            locationInfo = itemView.findViewById<TextView>(R.id.locationInfo) as TextView
            sendError = itemView.findViewById<ImageView>(R.id.send_error) as ImageView
            msgLL = itemView.findViewById<LinearLayout>(R.id.msgLL) as LinearLayout
            sendStatusImg = itemView.findViewById<ImageView>(R.id.sendStatusImg) as ImageView
        }
    }

    /**
     * Only time, content and position are bound for received text; there is no status or source
     * line.
     */
    class ReceiveTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView
        var content: TextView
        var posTV: TextView

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView
            content = itemView.findViewById<TextView>(R.id.message_content) as TextView
            posTV = itemView.findViewById<TextView>(R.id.posTV) as TextView
        }
    }

    class SendVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView
        var msgSource: TextView
        var audioPlayLL: LinearLayout
        var secondsTV: TextView
        var audioPlayImg: ImageView
        var sendStatus: TextView
        var sendError: ImageView
        var msgLL: LinearLayout
        var sendStatusImg: ImageView

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView
            msgSource = itemView.findViewById<TextView>(R.id.msgSource) as TextView
            audioPlayLL = itemView.findViewById<LinearLayout>(R.id.audioPlayLL) as LinearLayout
            secondsTV = itemView.findViewById<TextView>(R.id.secondsTV) as TextView
            audioPlayImg = itemView.findViewById<ImageView>(R.id.audioPlayImg) as ImageView
            sendStatus = itemView.findViewById<TextView>(R.id.sendStatus) as TextView
            sendError = itemView.findViewById<ImageView>(R.id.send_error) as ImageView
            msgLL = itemView.findViewById<LinearLayout>(R.id.msgLL) as LinearLayout
            sendStatusImg = itemView.findViewById<ImageView>(R.id.sendStatusImg) as ImageView
        }
    }


    class ReceiveVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView
        var audioPlayLL: LinearLayout
        var audioPlayImg: ImageView
        var secondsTV: TextView

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView
            audioPlayLL = itemView.findViewById<LinearLayout>(R.id.audioPlayLL) as LinearLayout
            audioPlayImg = itemView.findViewById<ImageView>(R.id.audioPlayImg) as ImageView
            secondsTV = itemView.findViewById<TextView>(R.id.secondsTV) as TextView
        }
    }

    class ReceivePicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView
        var pictureIV: ImageView
        var receiveProTv: TextView

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView
            pictureIV = itemView.findViewById<ImageView>(R.id.pictureIV) as ImageView
            receiveProTv = itemView.findViewById<TextView>(R.id.receiveProTv) as TextView
        }
    }


    class SendSosHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView
        var msgSource: TextView
        var msgLL: LinearLayout
        var sendStatus: TextView
        var locationInfo: TextView
        var sendError: ImageView
        var mapView: ImageView
        var sosInfo: TextView
        var audioPlayLL: LinearLayout
        var secondsTV: TextView
        var audioPlayImg: ImageView

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView
            msgSource = itemView.findViewById<TextView>(R.id.msgSource)
            msgLL = itemView.findViewById<LinearLayout>(R.id.msgLL) as LinearLayout
            sendStatus = itemView.findViewById<TextView>(R.id.sendStatus) as TextView
            locationInfo = itemView.findViewById<TextView>(R.id.locationInfo) as TextView
            sendError = itemView.findViewById<ImageView>(R.id.send_error) as ImageView
            mapView = itemView.findViewById<ImageView>(R.id.mapView) as ImageView
            sosInfo = itemView.findViewById<TextView>(R.id.sosInfo) as TextView
            audioPlayLL = itemView.findViewById<LinearLayout>(R.id.audioPlayLL) as LinearLayout
            secondsTV = itemView.findViewById<TextView>(R.id.secondsTV) as TextView
            audioPlayImg = itemView.findViewById<ImageView>(R.id.audioPlayImg) as ImageView
        }
    }

    /**
     * Most fields are nullable, so this layout may omit those views; posTV and mapView are still
     * required and cast as non-null.
     */
    class ReceiveSosHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView?
        var sosInfo: TextView?
        var posTV: TextView
        var mapView: ImageView
        var audioPlayLL: LinearLayout?
        var secondsTV: TextView?
        var audioPlayImg: ImageView?
        var msgLL: LinearLayout?

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView?
            sosInfo = itemView.findViewById<TextView>(R.id.sosInfo) as TextView?
            posTV = itemView.findViewById<TextView>(R.id.posTV) as TextView
            mapView = itemView.findViewById<ImageView>(R.id.mapView) as ImageView
            audioPlayLL = itemView.findViewById<LinearLayout>(R.id.audioPlayLL) as LinearLayout?
            audioPlayLL = itemView.findViewById<LinearLayout>(R.id.audioPlayLL) as LinearLayout?
            secondsTV = itemView.findViewById<TextView>(R.id.secondsTV) as TextView?
            audioPlayImg = itemView.findViewById<ImageView>(R.id.audioPlayImg) as ImageView?
            msgLL = itemView.findViewById<LinearLayout>(R.id.msgLL) as LinearLayout?
        }
    }

    /**
     * imgSendFlagIco is shown only while a picture with a known original size is in progress
     * (status 3).
     */
    class SendPicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView
        var msgSource: TextView
        var picImg: ImageView
        var sendSize: TextView
        var resendTv: TextView
        var sendError: ImageView
        var msgLL: LinearLayout
        var imgSendFlagIco: ImageView

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView
            msgSource = itemView.findViewById<TextView>(R.id.msgSource)
            picImg = itemView.findViewById<ImageView>(R.id.picImg) as ImageView
            sendSize = itemView.findViewById<TextView>(R.id.sendSize) as TextView
            resendTv = itemView.findViewById<TextView>(R.id.resendTv) as TextView
            sendError = itemView.findViewById<ImageView>(R.id.send_error) as ImageView
            msgLL = itemView.findViewById<LinearLayout>(R.id.msgLL) as LinearLayout
            imgSendFlagIco = itemView.findViewById<ImageView>(R.id.imgSendFlagIco) as ImageView
        }
    }

    /**
     * Shares the nullable-field scheme of ReceiveSosHolder; posTV and mapView are required.
     */
    class ReceiveSafetyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView?
        var sosInfo: TextView?
        var posTV: TextView
        var mapView: ImageView
        var audioPlayLL: LinearLayout?
        var secondsTV: TextView?
        var audioPlayImg: ImageView?
        var msgLL: LinearLayout?

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView?
            sosInfo = itemView.findViewById<TextView>(R.id.sosInfo) as TextView?
            posTV = itemView.findViewById<TextView>(R.id.posTV) as TextView
            mapView = itemView.findViewById<ImageView>(R.id.mapView) as ImageView
            audioPlayLL = itemView.findViewById<LinearLayout>(R.id.audioPlayLL) as LinearLayout?
            audioPlayLL = itemView.findViewById<LinearLayout>(R.id.audioPlayLL) as LinearLayout?
            secondsTV = itemView.findViewById<TextView>(R.id.secondsTV) as TextView?
            audioPlayImg = itemView.findViewById<ImageView>(R.id.audioPlayImg) as ImageView?
            msgLL = itemView.findViewById<LinearLayout>(R.id.msgLL) as LinearLayout?
        }
    }

    class SendSafetyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sendTime: TextView
        var msgSource: TextView
        var sendStatus: TextView
        var locationInfo: TextView
        var sendError: ImageView
        var mapView: ImageView
        var sosInfo: TextView
        var audioPlayLL: LinearLayout
        var secondsTV: TextView
        var audioPlayImg: ImageView
        var msgLL: LinearLayout

        init {
            sendTime = itemView.findViewById<TextView>(R.id.send_time) as TextView
            msgSource = itemView.findViewById<TextView>(R.id.msgSource)
            sendStatus = itemView.findViewById<TextView>(R.id.sendStatus) as TextView
            locationInfo = itemView.findViewById<TextView>(R.id.locationInfo) as TextView
            sendError = itemView.findViewById<ImageView>(R.id.send_error) as ImageView
            mapView = itemView.findViewById<ImageView>(R.id.mapView) as ImageView
            sosInfo = itemView.findViewById<TextView>(R.id.sosInfo) as TextView
            audioPlayLL = itemView.findViewById<LinearLayout>(R.id.audioPlayLL) as LinearLayout
            secondsTV = itemView.findViewById<TextView>(R.id.secondsTV) as TextView
            audioPlayImg = itemView.findViewById<ImageView>(R.id.audioPlayImg) as ImageView
            msgLL = itemView.findViewById<LinearLayout>(R.id.msgLL) as LinearLayout
        }
    }


    /**
     * The host implements these callbacks and passes them in through setOnItemClickListener; the
     * adapter hands the listener to the popup-menu handlers.
     */
    interface OnItemClickListener {
        fun onItemResendClickListener(view: View?, userMessage: UserMessageVO?, pos: Int)
        fun onDel(userMessage: UserMessageVO, isScr: Boolean, position: Int)
        fun onCopy(userMessage: UserMessageVO)
        fun onItemMapClickListener(view: View?, longitude: String?, latitude: String?)
        fun onCancelSend(userMessage: UserMessageVO)
        fun viewPic(path: String?, originalPath: String?)
    }


    /**
     * Writes each message's current index under its id. A duplicate id keeps the later index.
     * Ids no longer in the list are dropped first, so a deleted message finds no row.
     */
    fun setDataMap() {
        dataMap.clear()
        val size = mList.size
        for (i in 0 until size) {
            val userMessageVO = mList[i]
            dataMap[userMessageVO.id] = i
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it bypass dataMap and the
     * notify calls.
     */
    fun getDataList():MutableList<UserMessageVO>{
        return mList;
    }

    /**
     * When AppUtil.isFastClick(1000) reports a tap that came too fast, a toast is shown and
     * nothing else happens. If a clip is playing it is stopped first; a tap on that same row then
     * ends there and clears currentIndex. Example: row 3 playing and row 5 tapped: row 3 stops,
     * currentIndex becomes 5 and row 5 starts.
     */
    fun playVoice(path:String,imageView: ImageView,position: Int){
        if (AppUtil.isFastClick(1000)) {
            MainApp.getInstance().showMsg("点击过快")
            return
        }
        if (AudioTrackManager.getInstance().isStart) {
            AudioTrackManager.getInstance().stopPlay()
            // A second tap on the item that is playing only stops it
            if (currentIndex == position) {
                currentIndex = -1
                return
            }
        }
        currentIndex = position
        AudioTrackManager.getInstance().startPlay(
            path,
            object : AudioTrackManager.PlayListener {
                override fun start() {
                    // The as cast throws if the view's background is null or not an
                    // AnimationDrawable, so play icons must use an animation-list background.
                    anim = imageView.background as AnimationDrawable
                    anim?.let {
                        anim?.start()
                    }
                }
                override fun stop() {
                    anim?.let {
                        // Returning to frame 0 before stopping leaves the icon in its idle frame
                        // rather than mid-animation.
                        anim?.selectDrawable(0);
                        anim?.stop()
                    }
                }
            })
    }

    /**
     * Empties the caller's list in place along with the map, then refreshes all rows.
     */
    fun clear(){
        mList.clear()
        dataMap.clear()
    notifyDataSetChanged()}

}
