package com.norlafen.tdwt.ui.common.vo;

import android.util.Log;

import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.util.CharacterParser;
import com.norlafen.tdwt.util.DateUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * 本地缓存
 */
public class BoxContact extends BaseModel implements Serializable {

    public enum ShowIndex {
        NAME,
        BOXID
    }

    private int id;

    private String account;  //账户名

    private String name; //名称

    private String boxId; //盒子ID

    private String recentCommunicationTime; //最近通信时间

    private String lastTimeContent;

    private int unReadNewsNum = 0; //未读消息数

    private String contactType = "0"; //类型

    private String sortLetter; //拼音简写

    private int isPayAttention; //是否关注

    private String longitude; //联系人位置经度

    private String latitude; //联系人位置纬度

    private ShowIndex showIndex;


    public ShowIndex getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(ShowIndex showIndex) {
        this.showIndex = showIndex;
    }

    public static void upData(String boxId, String name, String lastTimeContent, int isPayAttention) {
        BoxContact oldVar = SQLite.select().
                from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq(boxId))
                .and(BoxContact_Table.account.eq(Constant.token_value))
                .querySingle();
        if (oldVar == null) {
            BoxContact boxContact = new BoxContact();
            boxContact.setBoxId(boxId);
            boxContact.setName(name);
            boxContact.setIsPayAttention(isPayAttention);
            boxContact.setLastTimeContent(lastTimeContent);
            boxContact.setSortName();
            boxContact.setAccount(Constant.token_value);
            boxContact.setUnReadNewsNum(boxContact.getUnReadNewsNum());
            boxContact.setRecentCommunicationTime(DateUtils.INSTANCE.getDateLongSerial());
            boxContact.insert();
        } else {
            oldVar.setName(name);
            oldVar.setUnReadNewsNum(oldVar.getUnReadNewsNum());
            oldVar.setIsPayAttention(isPayAttention);
            oldVar.setRecentCommunicationTime(DateUtils.INSTANCE.getDateLongSerial());
            oldVar.update();
        }
    }

    public static void cacheFromBoxId(String boxId, String lastTimeContent) {
        BoxContact oldVar = SQLite.select().
                from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq(boxId))
                .and(BoxContact_Table.account.eq(Constant.token_value))
                .querySingle();
        if (oldVar != null) {
            oldVar.setUnReadNewsNum(0);
            oldVar.setLastTimeContent(lastTimeContent);
            oldVar.update();
        }
    }

    public static void cacheFromBoxId(String boxId, int type, String lastTimeContent) {
        if (1 == type) {
            lastTimeContent = "语音";
        } else if (2 == type) {
            lastTimeContent = "图片";
        }
        BoxContact oldVar = SQLite.select().
                from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq(boxId))
                .querySingle();
        if (oldVar != null) {
            oldVar.setUnReadNewsNum(0);
            oldVar.setLastTimeContent(lastTimeContent);
            oldVar.update();
        }
    }

    public static void updateFromBoxName(String boxId, String Name) {
        BoxContact oldVar = SQLite.select().
                from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq(boxId))
                .and(BoxContact_Table.account.eq(Constant.token_value))
                .querySingle();
        if (oldVar != null) {
            oldVar.setName(Name);
            oldVar.setUnReadNewsNum(0);
            oldVar.update();
        }
    }


    public static void cacheFromBoxId(String boxId) {
        BoxContact oldVar = SQLite.select().
                from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq(boxId))
                .and(BoxContact_Table.account.eq(Constant.token_value))
                .querySingle();
        if (oldVar != null) {
            oldVar.setUnReadNewsNum(0);
            oldVar.update();
        }
    }


    public static void cacheFromBoxId(String boxId, int type, String lastTimeContent, String longitude, String latitude, boolean isThisPage) {
        if (1 == type) {
            lastTimeContent = "语音";
        } else if (2 == type) {
            lastTimeContent = "图片";
        }
        BoxContact oldVar = SQLite.select().
                from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq(boxId))
                .and(BoxContact_Table.account.eq(Constant.token_value))
                .querySingle();
        if (oldVar == null) {
            BoxContact boxContact = new BoxContact();
            boxContact.setBoxId(boxId);
            boxContact.setName("");
            boxContact.setLongitude(longitude);
            boxContact.setLatitude(latitude);
            boxContact.setSortName();
            boxContact.setAccount(Constant.token_value);
            if (lastTimeContent != null) {
                boxContact.setLastTimeContent(lastTimeContent);
            }
            boxContact.setRecentCommunicationTime(DateUtils.INSTANCE.CalendarToString(Calendar.getInstance(), null));
            if (isThisPage) {
                boxContact.setUnReadNewsNum(0);
            } else {
                boxContact.setUnReadNewsNum(boxContact.getUnReadNewsNum() + 1);
            }
            boxContact.insert();
        } else {
            if (lastTimeContent != null) {
                oldVar.setLastTimeContent(lastTimeContent);
            }
            if (longitude != null && !"".equals(longitude)) {
                oldVar.setLongitude(longitude);
                oldVar.setLatitude(latitude);
            }
            oldVar.setRecentCommunicationTime(DateUtils.INSTANCE.CalendarToString(Calendar.getInstance(), null));
            if (isThisPage) {
                oldVar.setUnReadNewsNum(0);
            } else {
                oldVar.setUnReadNewsNum(oldVar.getUnReadNewsNum() + 1);
            }
            oldVar.update();
        }
    }

    public static void cacheFromBoxId(String boxId, int type, String lastTimeContent, boolean isThisPage) {
        if (1 == type) {
            lastTimeContent = "语音";
        } else if (2 == type) {
            lastTimeContent = "图片";
        }
        BoxContact oldVar = SQLite.select().
                from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq(boxId))
                .and(BoxContact_Table.account.eq(Constant.token_value))
                .querySingle();
        if (oldVar == null) {
            BoxContact boxContact = new BoxContact();
            boxContact.setBoxId(boxId);
            boxContact.setName(boxId);
            boxContact.setSortName();
            boxContact.setAccount(Constant.token_value);
            boxContact.setLongitude("0");
            boxContact.setLatitude("0");
            boxContact.setLastTimeContent(lastTimeContent);
            boxContact.setRecentCommunicationTime(DateUtils.INSTANCE.CalendarToString(Calendar.getInstance(), null));
            if (isThisPage) {
                boxContact.setUnReadNewsNum(0);
            } else {
                boxContact.setUnReadNewsNum(boxContact.getUnReadNewsNum() + 1);
            }
            boxContact.insert();
            Log.e("BoxContact:", "insert");
        } else {
            oldVar.setLastTimeContent(lastTimeContent);
            oldVar.setRecentCommunicationTime(DateUtils.INSTANCE.getDateLongSerial());
            if (isThisPage) {
                oldVar.setUnReadNewsNum(0);
            } else {
                oldVar.setUnReadNewsNum(oldVar.getUnReadNewsNum() + 1);
            }

            oldVar.update();
        }
    }

    public static void cacheFromBoxId(String boxId, String name, int type, String lastTimeContent, boolean isThisPage) {
        if (1 == type) {
            lastTimeContent = "语音";
        } else if (2 == type) {
            lastTimeContent = "图片";
        }
        BoxContact oldVar = SQLite.select().
                from(BoxContact.class)
                .where(BoxContact_Table.boxId.eq(boxId))
                .querySingle();
        if (oldVar == null) {
            BoxContact boxContact = new BoxContact();
            boxContact.setBoxId(boxId);
            if (name == null) {
                boxContact.setName("");
            } else {
                boxContact.setName(name);
            }
            boxContact.setSortName();
            boxContact.setAccount(Constant.token_value);
            boxContact.setLongitude("0");
            boxContact.setLatitude("0");
            boxContact.setLastTimeContent(lastTimeContent);
            boxContact.setRecentCommunicationTime(DateUtils.INSTANCE.CalendarToString(Calendar.getInstance(), null));
            if (isThisPage) {
                boxContact.setUnReadNewsNum(0);
            } else {
                boxContact.setUnReadNewsNum(boxContact.getUnReadNewsNum() + 1);
            }
            boxContact.insert();
            Log.e("BoxContact:", "insert");
        } else {
            if (name != null && !name.isEmpty()) {
                oldVar.setName(name);
            }
            oldVar.setLastTimeContent(lastTimeContent);
            oldVar.setRecentCommunicationTime(DateUtils.INSTANCE.getDateLongSerial());
            if (isThisPage) {
                oldVar.setUnReadNewsNum(0);
            } else {
                oldVar.setUnReadNewsNum(oldVar.getUnReadNewsNum() + 1);
            }

            oldVar.update();
        }
    }


    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getIsPayAttention() {
        return isPayAttention;
    }

    public void setIsPayAttention(int isPayAttention) {
        this.isPayAttention = isPayAttention;
    }

    public void setLastTimeContent(String lastTimeContent) {
        this.lastTimeContent = lastTimeContent;
    }

    public String getLastTimeContent() {
        return lastTimeContent;
    }


    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }


    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }


    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getRecentCommunicationTime() {
        return recentCommunicationTime;
    }

    public void setRecentCommunicationTime(String recentCommunicationTime) {
        this.recentCommunicationTime = recentCommunicationTime;
    }

    public int getUnReadNewsNum() {
        return unReadNewsNum;
    }

    public void setUnReadNewsNum(int unReadNewsNum) {
        this.unReadNewsNum = unReadNewsNum;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setSortName() {
        String pinyin;
        //汉字转换成拼音
        if (name != null && !"".equals(name)) {
            pinyin = CharacterParser.getInstance().getSelling(name);
        } else {
            pinyin = CharacterParser.getInstance().getSelling(boxId);
        }
        if (pinyin.isEmpty()) {
            sortLetter = "#";
            return;
        }
        String sortStr = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            this.sortLetter = sortStr;
        } else {
            sortLetter = "#";
        }
    }

    @Override
    public String toString() {
        return "BoxContact{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", boxId='" + boxId + '\'' +
                ", sortLetter='" + "" + '\'' +
                ", recentCommunicationTime='" + recentCommunicationTime + '\'' +
                ", lastTimeContent='" + lastTimeContent + '\'' +
                ", unReadNewsNum=" + unReadNewsNum +
                ", contactType='" + contactType + '\'' +
                ", showIndex=" + showIndex +
                '}';
    }
}
