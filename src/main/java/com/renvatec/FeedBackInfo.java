/*
 * Holds the fields of one feedback reply and turns its numeric codes into Chinese status text.
 * getErrorReason reads error_code and getTagInfo reads nFeedBackTag, and each returns an empty
 * string for a code with no case.
 */
package com.renvatec;

public class FeedBackInfo {
    public int nFeedBackTag = 0;
    public String strContent = new String();
    public String identify = "";
    public String result = "";
    public String freqResult = "";
    /**
     * Starts at -1, which has no case in getErrorReason, so an unset code yields an empty reason.
     */
    public int error_code = -1;
    public int wait_time = 0;

    public String getErrorReason() {
        // This local variable shadows the field named result, so the method never changes that
        // field.
        String result = "";

        switch (error_code) {
            case 0:
                result = "发射抑制解除";
                break;
            case 1:
                result = "接收到系统的抑制指令，发射被抑制";
                break;
            case 2:
                result = "电量不足，发射被抑制";
                break;
            case 3:
                result = "设置为无线电静默，发射被抑制";
                break;
        }

        return result;
    }

    public String getTagInfo() {
        String info = "";
        switch (nFeedBackTag) {
            case 0:
                info = "成功";
                break;
            case 1:
                info = "失败";
                break;
            case 2:
                info = "信号未锁定";
                break;

            case 3:
                info = "电量不足,发射抑制";
                break;
            case 4:
                info = "服务频度未到";
                break;
            case 5:
                info = "加解密错误";
                break;
            case 6:
                info = "CRC错误";
                break;
            case 7:
                info = "系统抑制";
                break;
            case 8:
                info = "抑制解除";
                break;
            case 9:
                info = "无标识信息";
                break;

            case 10:
                info = "无航线信息";
                break;

        }
        return info;
    }
}
