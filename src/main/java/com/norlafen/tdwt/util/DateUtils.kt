/*
 * Formats the current time into several fixed patterns, converts between date strings, Calendar
 * values and Unix timestamps, and turns "yyyy-MM-dd HH:mm:ss" strings into short Chinese labels
 * relative to today. Each method builds its own SimpleDateFormat, so no formatter state is shared
 * between calls. Every method except daysBetween works in the device's default time zone.
 * simplifyTime relies on daysBetween and getSysYearMothDay, simplifyTime2 relies on
 * isTodayOrYesterday, and getTimeDifference relies on stampToDate. Most methods catch parse
 * failures and return a fallback (0, empty text, null, the input itself or the current time)
 * instead of throwing.
 */
package com.norlafen.tdwt.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 格式化时间
 * 包含了多种对于时间格式化的方式
 */
object DateUtils {


    private const val DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm"
    private const val DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd"



    /**
     * 获取当前时间
     *
     * @return 时间(yyyyMMddHHmmssSSSSSS)
     */
    fun getDateSerial(): String {
        // Six S letters zero-pad the millisecond count to six digits, so 45 ms gives "000045" and
        // the serial is always 20 characters long.
        val df = SimpleDateFormat("yyyyMMddHHmmssSSSSSS")
        return df.format(Date())
    }

    fun getDateTime(): String {
        val df = SimpleDateFormat(DATE_FORMAT_PATTERN_YMD_HM)
        return df.format(Date())
    }

    /**
     * 当前时间后12位
     */
    fun getDateShortSerial():String{
        val df = SimpleDateFormat("yyMMddHHmmss")
        return df.format(Date())
    }


    fun getNowTime(): String {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return df.format(Date())
    }

    /**
     * 传入两个日期 得到他们的天数
     */
    fun daysBetween(smdate: String?, bdate: String?): Int {

        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // The parser and the calendar both use UTC, so two midnights are a whole number of
            // days apart with no daylight-saving shift. For example, two days gives exactly
            // 172800000 ms, which divides to 2.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            cal.time = sdf.parse(smdate)
            val time1 = cal.timeInMillis
            cal.time = sdf.parse(bdate)
            val time2 = cal.timeInMillis
            // The result is bdate minus smdate, so it is negative when smdate is later. Integer
            // division drops any remainder.
            val between_days = (time2 - time1) / (1000 * 3600 * 24)
            return java.lang.Integer.parseInt(between_days.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This line is reached only after a parse failure or a null argument, and the 0 it returns
        // looks the same as two equal dates.
        return 0
    }

    /**
     * 获取年月日
     */
    fun getSysYearMothDay(): String {
        val df = SimpleDateFormat(DATE_FORMAT_PATTERN_YMD)
        return df.format(Date())
    }

    /**
     * 返回时间距离几天前份
     */
    fun simplifyTime(date: String): String {
        var date = date
        var formatTime = ""
        var date2 = ""
        var parseType = 0
        // Empty input returns empty text before any parsing.
        if ("" == date) return ""
        try {
            // The date part is everything before the first space. With no space, indexOf gives -1,
            // substring throws, and the catch returns the input unchanged.
            val i = date.indexOf(" ")
            val tody_data = date.substring(0, i)
            // Counts the days from the input's date up to today: 0 is today, 1 is yesterday and 2
            // is the day before. Older or later (negative) dates fall to the last branch, which
            // keeps only the date and its trailing space.
            parseType = daysBetween(tody_data, getSysYearMothDay())
            if (parseType == 0) {
                //  type 0 今天
                val time = date.substring(i + 1, date.length - 6)

                // The hour is what remains after dropping the trailing ":mm:ss". For example,
                // "14:05:09" gives 14, which is under 16 but not under 12, so the prefix is 下午.
                // Hours 22 and 23 match no branch and get no prefix.
                if (time.toInt() < 4) {
                    formatTime += "凌晨"
                } else if (time.toInt() < 7) {
                    formatTime += "早上"
                } else if (time.toInt() < 10) {
                    formatTime += "上午"
                } else if (time.toInt() < 12) {
                    formatTime += "中午"
                } else if (time.toInt() < 16) {
                    formatTime += "下午"
                } else if (time.toInt() < 18) {
                    formatTime += "傍晚"
                } else if (time.toInt() < 22) {
                    formatTime += "晚上"
                }

                // Dropping the last three characters removes the seconds, so "14:05:09" becomes
                // "14:05".
                date2 = date.substring(i + 1, date.length - 3)
                date2 = formatTime + date2
            } else if (parseType == 1) {
                //type 1 昨天
                date = date.substring(i + 1, date.length - 3)
                date2 = "昨天$date"
            } else if (parseType == 2) {
                // type 2 前天
                date = date.substring(i + 1, date.length - 3)
                date2 = "前天$date"
            } else {
                // 其他 只保留日期部分
                date2 = date.substring(0, date.indexOf(" ") + 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the input is returned as is.
            date2 = date
        }

        return date2
    }


    /**
     * 返回时间距离几天前份
     */
    fun simplifyTime2(date: String): String {
        var date = date
        var date2 = ""
        if ("" == date) return ""
        try {
            val i = date.indexOf(" ")
            val tody_data = date.substring(0, i)
            // The result is 1 for today, 2 for yesterday and 0 otherwise, found by exact string
            // match against today's and yesterday's "yyyy-MM-dd".
            val parseType = isTodayOrYesterday(tody_data)
            val year = Calendar.getInstance().get(Calendar.YEAR)
            // The first four characters of the date part are taken as the year.
            val data_year = tody_data.substring(0, 4)

            // Today shows only "HH:mm", with the seconds dropped.
            if (parseType == 1) {
                //  type 1 今天
                date2 = date.substring(i + 1, date.length - 3)
            } else if (parseType == 2) {
                //type 2 昨天
                date2 = "昨天"
            } else {
                if (year != data_year.toInt()) {
                    // 年份不一样
                    date2 = date.substring(0, i)
                } else {
                    // Within the current year, dropping "yyyy-" leaves "MM-dd". Other years keep
                    // the full date.
                    date2 = date.substring(5, i)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the input is returned as is.
            date2 = date
        }

        return date2
    }


    /**
     * 获取当前时间戳(秒)
     */
    fun getTimeStamp(): String {
        // Integer division truncates the milliseconds to whole seconds.
        val t = System.currentTimeMillis() / 1000
        return t.toString()
    }


    /**
     * 时间戳转换成字符窜
     * @param format 转换格式
     */
    fun timeStampToDate(seconds: String?, format: String?): String {
        var formatType = format
        // Null, empty or the literal text "null" all give empty text.
        if (seconds == null || seconds.isEmpty() || seconds == "null") {
            return ""
        }
        if (formatType == null || formatType.isEmpty()) {
            formatType = "yyyy-MM-dd HH:mm:ss"
        }
        val sdf = SimpleDateFormat(formatType)

        // A 10-digit value is treated as seconds and turned into milliseconds by appending "000".
        // Any other length is taken as milliseconds already. The value must be all digits, because
        // valueOf throws NumberFormatException otherwise and nothing here catches it.
        if (seconds.length == 10) {
            return sdf.format(Date(java.lang.Long.valueOf(seconds + "000")))
        } else {
            return sdf.format(Date(java.lang.Long.valueOf(seconds)))
        }
    }


    /**
     * 判断两个日期前后
     * @param startData 小的时间
     * @param endData 大的时间
     */
    fun dataContrast(startData: String?, endData: String?): Int {
        //注意:HH是24小时制,hh是12小时制
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Both calendars start at the current time. If a parse throws, that calendar and any not
        // yet set keep this value, so the comparison runs against now.
        var startCalendar = Calendar.getInstance()
        var endCalendar = Calendar.getInstance()
        try {
            startCalendar.setTime(df.parse(startData))
            endCalendar.setTime(df.parse(endData))
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        // The mapping is: equal gives -1, start before end gives 1, and start after end gives 0.
        // Callers must use this mapping, not the sign of compareTo.
        var result = startCalendar.compareTo(endCalendar)
        if (result == 0) {
            return -1
        } else if (result < 0) {
            return 1
        } else {
            return 0
        }
    }


    /**
     * 计算时间差(分钟)
     */
    fun timeReduce(startData: String?, endData: String?): Double {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // Stays 0.0 when either string fails to parse.
        var d = 0.0
        try {
            val d1 = sdf.parse(startData)
            val d2 = sdf.parse(endData)
            val diff = (d2!!.time - d1!!.time).toDouble()//这样得到的差值是毫秒级别
            val days = diff / (1000 * 60 * 60 * 24)

            val hours = diff / (1000 * 60 * 60) - days * 24
            val min = diff / (1000 * 60) - days * 24 * 60 - hours * 60

            // Because these are doubles, days already carries the fraction, so hours and min come
            // out as zero up to rounding, and d equals diff divided by 60000. For example, a
            // 90-second gap gives 1.5.
            d = (days * 24 + hours) * 60 + min
        } catch (e1: ParseException) {
            e1.printStackTrace()
        }


        return d
    }

    /**
     * 时间字符传转换成时间戳
     * @param dateStr
     * yyyy-MM-dd HH:mm:ss
     */
    fun dateToTimeStamp(dateStr: String?, format: String?): String? {
        var type = format
        val re_time_stamp: String
        try {
            // A null or empty format falls back to "yyyy-MM-dd HH:mm:ss".
            if (type == null || type.isEmpty()) {
                type = "yyyy-MM-dd HH:mm:ss"
            }
            val sdf = SimpleDateFormat(type)
            var date: Date

            date = sdf.parse(dateStr)
            val time = date!!.getTime()

            // Milliseconds are divided by 1000 and truncated, giving whole seconds as text. Any
            // failure returns null instead.
            re_time_stamp = (time / 1000).toString()

            return re_time_stamp
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * 获取当前时间
     * @return 时间(yyyy-MM-dd HH:mm:ss)
     */
    fun getDateLongSerial(): String {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return df.format(Date())
    }

    /**
     * 获取当前日期(yyyy-MM-dd)
     */
    fun getDate(): String {
        val df = SimpleDateFormat("yyyy-MM-dd")
        return df.format(Date())
    }

    fun getMonth(): String {
        val df = SimpleDateFormat("yyyy-MM")
        return df.format(Date())
    }

    fun getSysDate(): String {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return df.format(Date())
    }

    fun CalendarToString(
        calendar: Calendar?, format: String?
    ): String {
        var calendar = calendar
        var dateStringFormat = format
        if (calendar == null) {
            calendar = Calendar.getInstance()
        }
        // Only a null format is replaced. An empty pattern is passed through unchanged.
        if (dateStringFormat == null) {
            dateStringFormat = "yyyy-MM-dd HH:mm:ss"
        }
        val sdf = SimpleDateFormat(dateStringFormat)
        return sdf.format(calendar!!.time)
    }

    /**
     * 时间差
     */
    fun getTimeDifference(curTimeStr: String?, endTimeStr: String?): String {

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val il = System.currentTimeMillis()
        var curTime: String? = curTimeStr
        var endTime: String? = endTimeStr
        // A null time becomes now, formatted and parsed back through the same pattern, so it is
        // rounded down to the second.
        if (curTimeStr == null) {
            curTime = stampToDate(il)
        }
        if (endTimeStr == null) {
            endTime = stampToDate(il)
        }
        var curDate: Date? = null
        var endDate: Date? = null
        try {
            curDate = simpleDateFormat.parse(curTime)
            endDate = simpleDateFormat.parse(endTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // A time that does not parse counts as now, as a missing one does.
        val time2 = (endDate ?: Date(il)).time
        val time1 = (curDate ?: Date(il)).time
        val diff = time2 - time1
        // Long division splits the gap into whole days, leftover hours and leftover minutes. For
        // example, 26 h 30 min gives day 1, hour 2 and min 30, shown as "1天2小时".
        val day = diff / (24 * 60 * 60 * 1000)
        val hour = diff / (60 * 60 * 1000) - day * 24
        val min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
        var time = ""
        // Below one day the text shows hours and minutes, and below one hour only minutes. A
        // negative gap fails both tests, so minus two hours shows "0分钟".
        if (day >= 1) {
            time = day.toString() + "天" + hour.toString() + "小时"
        } else {
            if (hour >= 1) {
                time = hour.toString() + "小时" + min.toString() + "分钟"
            } else {
                time = min.toString() + "分钟"
            }
        }
        return time
    }


    /**
     * 时间戳转换日期
     */
    fun stampToDate(timeMillis: Long): String {
        // Formats in the default time zone, to the second.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(timeMillis)
        return simpleDateFormat.format(date)
    }


    /**
     * 返回今天或者昨天
     */
    fun isTodayOrYesterday(smdate: String?): Int {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val today = sdf.format(date)
        val calendar = Calendar.getInstance()
        // Calendar.add moves back across month and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val yesterday = sdf.format(calendar.time)
        // The match is exact, so the input needs zero-padded "yyyy-MM-dd". Null or any other date
        // returns 0.
        if (smdate == today) {
            return 1
        } else if (smdate == yesterday) {
            return 2
        }
        return 0
    }

    /**
     * 判断是不是今天
     */
    fun isToday(smdate: String?): Boolean {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val today = sdf.format(date)
        // Null or any other format gives false.
        return smdate == today
    }

    /**
     * 判断是不是昨天
     */
    fun isYesterday(smdate: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val yesterday = sdf.format(calendar.time)
        return smdate == yesterday
    }
}
