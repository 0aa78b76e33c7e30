/*
 * The zda_ fields hold a ZDA time sentence as filled by BDParsing.onReceiveBDZDA, with only the
 * mode and accuracy parsed to integers. The m_ fields are separate and are read back through the
 * Get methods.
 */
package com.renvatec;

public class BDTimeInfo {
	public int zda_mode = 0;
	public String zda_utcTime = "";//协调世界时时间
	public String zda_day = ""; // 协调世界时日期
	public String zda_month = "";// 协调世界时月份
	public String zda_year = "";// 协调世界时年份
	public String zda_localZone = "";// 本地时区小时数
	public String zda_minuteDiff = "";// 本地时区分钟数
	public String zda_timingCorrectionTime = "";// 定时校正时间
	public String zda_correctionValue = "";
	public int zda_accuracy = 0;// 校时精度
	/**
	 * Holds only the first character of the sentence's last field, as cut by the parser.
	 */
	public String zda_signalLockState = "";// 信号锁状态

	/**
	 * 年
	 */
	public int m_year;
	/**
	 * 月
	 */
	public int m_month;
	/**
	 * 日
	 */
	public int m_day;
	/**
	 * 时
	 */
	public int m_hour;
	/**
	 * 分
	 */
	public int m_minute;
	/**
	 * 秒
	 */
	public int m_second;

	/**
	 * Returns the stored value unchanged. It is 0 unless something has assigned m_year.
	 */
	public int GetYear() {
		return m_year;
	}

	public int GetMonth() {
		return m_month;
	}

	public int GetDay() {
		return m_day;
	}

	public int GetHour() {
		return m_hour;
	}

	public int GetMinute() {
		return m_minute;
	}

	public int GetSecond() {
		return m_second;
	}
}
