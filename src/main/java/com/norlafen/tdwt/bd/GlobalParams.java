package com.norlafen.tdwt.bd;

import com.norlafen.tdwt.ui.common.vo.Enum.MapType;
import com.norlafen.tdwt.ui.common.vo.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序全局的参数
 *
 */
public class GlobalParams {

	/**
	 * 保存最近的位置信息
	 */
	public static List<Position> positions = new ArrayList<>();
	/**
	 * 地图类型
	 */
	public static MapType mapType;
	/**
	 * 下载区域图瓦片数量
	 */
	public static int tileDownloadNumber;
	/**
	 * 汇报频率
	 */
	public static long locationReportFrequency;
	/**
	 * 未读通讯消息条目
	 */
	public static int unReadNewsNum = 0;
	/**
	 * 北斗中心通信号码
	 */
	public static String rdCentreNumber = "15950044";
	/**
	 * 始终为110110110,不可更改
	 */
	public static final String commandCentreNumber = "110110110";
	/**
	 * 北斗短消息开关
	 */
	public static final int sendBeidouMsgSignalEnable = 1;
	/**
	 * 定位点的位置类型
	 */
	public static int pointType = 1;
	/**
	 * 设备自己上传位置后的参数
	 * 1、纬度
	 */
	public static double gpsLatitude = 0;
	/**
	 * 2、经度
	 */
	public static double gpsLongitude = 0;
	/**
	 * 3、高度
	 */
	public static double gpsAltitude = 0;
}
