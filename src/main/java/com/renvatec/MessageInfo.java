/*
 * Mutable holder of one message's fields, from raw content bytes and lengths to type, page,
 * coordinates and text; every field is public and there are no methods.
 */
package com.renvatec;

public class MessageInfo {
    /**
     * Preallocates a 512-byte content buffer and a 2-byte time array, and sets the boxed Double
     * coordinates to 0.0 so they start non-null.
     */
    public MessageInfo() {
        m_InfoType = "0";
        m_Time = new byte[2];
        m_nNumber = 0;
        m_strContent = "";
        m_byteContent = new byte[512];
        m_byteLen = 0;
        crcFlag = 0;
        m_bitLen = 0;
        msgId = 0;
        msgType = 0;
        msgSubType = 0;
        msgPage = 0;
        msgFlag = 0x00;
        latitude = 0.0;
        latitude_f = 0x00;
        longitude = 0.0;
        longitude_f = 0x00;
        altitude = 0.0;
        number = "";
        msgLength = 0;
        msgContent = "";
    }

    public String m_InfoType;
    public byte[] m_Time;
    public int m_nNumber;
    public String m_strContent;
    public byte[] m_byteContent;
    public int m_byteLen;
    public int crcFlag;
    public int m_bitLen;

    public int msgId;
    public int msgType;
    public int msgSubType;
    public int msgPage;
    public char msgFlag;
    public Double latitude;
    public char latitude_f;
    public Double longitude;
    public char longitude_f;
    public Double altitude;
    public String number;
    public int msgLength;

    public String msgContent;

}
