/*
 * Lets the user pick a start and an end date-time on two pickers and returns both as formatted
 * strings. Each picker's change listener writes its Calendar into startDate or endDate. The ok
 * button formats those two fields and passes them, together with the dialog, to
 * OnResultClickListener. Ok does not dismiss, which leaves closing to the listener, while cancel
 * dismisses without any callback.
 */
package com.norlafen.tdwt.ui.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

import top.defaults.view.DateTimePickerView

class DateSelectDialog : Dialog {
    private var startPickerView: DateTimePickerView? = null
    private var endPickerView: DateTimePickerView? = null
    private var okBtn: Button? = null
    private var quiteBtn: Button? = null
    internal var onResult: OnResultClickListener? = null
    private var mContext: Context? = null
    /**
     * Null until the start picker reports a selection; the ok handler dereferences it, and
     * endDate, with !!.
     */
    internal var startDate: Calendar? = null
    internal var endDate: Calendar? = null

    /**
     * 取消和保存接口
     */
    interface OnResultClickListener {
        fun onResult(startDate: String, endDate: String, dialog: DateSelectDialog)
    }

    /**
     * Replaces any listener passed to the constructor; with null, the ok button reports nothing.
     */
    fun setOnItemClickListener(onItemClickListener: OnResultClickListener?) {
        this.onResult = onItemClickListener
    }

    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    constructor(context: Context, listener: OnResultClickListener) : super(context) {
        this.mContext = context
        this.onResult = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.date_picker_dialog)
        init()
    }

    fun init() {
        startPickerView = findViewById(R.id.startPickerView)
        endPickerView = findViewById(R.id.endPickerView)
        okBtn = findViewById(R.id.okBtn)
        quiteBtn = findViewById(R.id.quiteBtn)
        startPickerView?.setType(2)
        endPickerView?.setType(2)
        
        okBtn?.setOnClickListener {
            if (NoDoubleClickUtils.isDoubleClick()) return@setOnClickListener
            // Calendar.MONTH is zero-based, hence the +1, and each field is zero-padded to two
            // digits. So month index 0, day 5, hour 9, minute 7 and second 3 become "-01-05
            // 09:07:03" after the year. Nothing checks that the end comes after the start.
            val startDateStr = String.format(
                Locale.getDefault(),
                "%d-%02d-%02d %02d:%02d:%02d",
                startDate!!.get(Calendar.YEAR),
                startDate!!.get(Calendar.MONTH) + 1,
                startDate!!.get(Calendar.DAY_OF_MONTH),
                startDate!!.get(Calendar.HOUR_OF_DAY),
                startDate!!.get(Calendar.MINUTE),
                startDate!!.get(Calendar.SECOND))
            val endDateStr = String.format(
                Locale.getDefault(),
                "%d-%02d-%02d %02d:%02d:%02d",
                endDate!!.get(Calendar.YEAR),
                endDate!!.get(Calendar.MONTH) + 1,
                endDate!!.get(Calendar.DAY_OF_MONTH),
                endDate!!.get(Calendar.HOUR_OF_DAY),
                endDate!!.get(Calendar.MINUTE),
                endDate!!.get(Calendar.SECOND))
            if (onResult != null) {
                onResult!!.onResult(startDateStr, endDateStr, this@DateSelectDialog)
            }
        }

        quiteBtn?.setOnClickListener {
            if (NoDoubleClickUtils.isDoubleClick()) return@setOnClickListener
            dismiss()
        }
        endPickerView?.setOnSelectedDateChangedListener(object : DateTimePickerView.OnSelectedDateChangedListener {
            override fun onSelectedDateChanged(calendar: Calendar?) {
                endDate = calendar
            }
        })
        startPickerView?.setOnSelectedDateChangedListener(object : DateTimePickerView.OnSelectedDateChangedListener {
            override fun onSelectedDateChanged(calendar: Calendar?) {
                startDate = calendar
            }
        })
        // Seeding happens after both listeners are attached, so any change callback fired by
        // setSelectedDate would fill startDate and endDate with the current time.
        startPickerView?.setSelectedDate(GregorianCalendar())
        endPickerView?.setSelectedDate(GregorianCalendar())
    }
}
