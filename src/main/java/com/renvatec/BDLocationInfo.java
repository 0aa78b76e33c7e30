/*
 * Position record kept in two unrelated forms: raw binary fields for coordinates, height and time,
 * and string fields. GetHeight and GetAbnormalHeight combine a stored magnitude with its sign
 * flag. The string getters return the m_ strings unchanged and do not decode the binary fields. No
 * method here reads or writes the dwr_ strings.
 */
package com.renvatec;

public class BDLocationInfo{
	public byte m_Type;
	public int  m_address;
	/**
	 * A three-byte address buffer kept separately from the int m_address; nothing here keeps the
	 * two in step.
	 */
	public byte[] m_ByteAddress = new byte[3];
	public byte          m_byLonDegree;   //使用二进制BCD编码格式
	public byte          m_byLonMinute;     //使用二进制BCD编码格式
	public byte          m_byLonSecond1;       //整数部分使用二进制BCD编码格式
	public byte          m_byLonSecond2;      //小数部分使用二进制编码格式，小数点后面2位

	public byte          m_byLatDegree;   //使用二进制BCD编码格式                     
	public byte          m_byLatMinute;     //使用二进制BCD编码格式
	public byte          m_byLatSecond1;       //整数部分使用二进制BCD编码格式
	public byte          m_byLatSecond2;       //小数部分使用二进制编码格式，小数点后面2位
                                                                   
	public byte          m_byHeightSymbol;  //0：上报正数     1：上报负数
	public short          m_byHeightData;     //指挥型数据单位展厅，普通用户数据单位米
	                                                          
	public byte          m_byHeightAbnormalSymbol;//0：上报正数   1：上报负数
	public byte          m_byHeightAbnormalData;  //指挥型数据单位展厅，普通用户数据单位米
                                                          
	public byte          m_byHour;         //格式为十六进制(不使用BCD编码格式)                  
	public byte          m_byMinute;       //格式为十六进制（不使用BCD编码格式）
	public byte          m_bySecond1;      //整数部分（格式为十六进制，不使用BCD编码格式）
	public byte          m_bySecond2;      //小数部分（格式为十六进制，不使用BCD编码格式）

	public short GetHeight() {
		// Only a sign flag of exactly 1 negates the value, so data 120 with symbol 1 gives -120
		// and any other flag keeps 120.
		short fHeight = m_byHeightData;
		if (m_byHeightSymbol ==1)
		{
			fHeight = (short) - fHeight;
		}
		return fHeight;
	}

	//获取高程异常层
	public short GetAbnormalHeight() 
	{	
		 short fHeight = m_byHeightAbnormalData;
		// The magnitude is a signed Java byte, so a raw 0xC8 reads as -56 before the sign flag is
		// applied; data 5 with symbol 1 gives -5.
		if (m_byHeightAbnormalSymbol==1)
		{
			fHeight = (short)(-m_byHeightAbnormalData);
		}
		return fHeight;
	}
	/**
	 * Returns the stored string as is; it is not computed from the m_byLat fields.
	 */
	public String GetLatitude() {
		return m_Lat;
	}
	public String GetLongitude() {
		return m_Lon;
	}
	public String GetLocationHeight() {
		return m_Height;
	}
	public String GetLocationDelth() {
		return m_Delth;
	}
	
	public String dwr_type = "";
	public String dwr_address = "";
	public String dwr_time = "";
	public String dwr_latitude = "";                        
	public String dwr_longtude= "";
	public String dwr_latitude_type = "";
	public String dwr_longtude_type= "";
	public String dwr_height = "";
	public String dwr_height_unit= "";
	public String dwr_height_error = "";                    
	public String dwr_height_error_unit= "";                //差分定位精度单位
	public String dwr_accuracy= "";                         //定位精度单位
	public String dwr_emergency= "";                        //应急标识
	public String dwr_dzj = "";
	public String dwr_height_type= "";
                        
	/**
	 * These four strings back the Get string getters and default to empty.
	 */
	public String m_Lat = "";
	public String m_Lon = "";
	public String m_Height = "";
	public String m_Delth= "";

	
}
