/*
 * Fields are reached through getter and setter pairs, apart from the public id and pIcZipList.
 * equals and hashCode read only id, so messages not yet given distinct ids compare equal. For
 * example, two new messages that both still have id 0 collapse into one entry of a HashSet.
 * sendTime is filled with DateUtils' current serial when the object is built, so a new message
 * carries a time without a setter call.
 */
package com.norlafen.tdwt.ui.common.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * Row type for the `UserMessageVO` table: one sent or received message of an account. It is read
 * and written through UserMessageVO_Table. Two rows are equal when their ids are, so a row read
 * again from the table matches the one queued for sending.
 */
public class UserMessageVO extends BaseModel {

    /**
     * Defaults to 0 until assigned. It is the key the popup menu listeners look up in the
     * adapter's dataMap to find the row position.
     */
    public int id;

    /**
     * In the popup menu listeners, msgType 2 sends cancelling and deleting to ImgSendManager, and
     * every other value sends them to SendManager.
     */
    private int msgType;

    private int ioType;

    /**
     * The popup listeners set 5 when a send is cancelled and 2 when a picture message is deleted.
     * PopupMenuPosItemClickListener stops a picture only when the status is 3 or 4.
     */
    private int status;

    private String sendNumber;

    private String receiverNumber;

    private String content;

    /**
     * Evaluated once for each new instance; setSendTime replaces it.
     */
    private String sendTime = com.norlafen.tdwt.util.DateUtils.INSTANCE.getDateLongSerial();

    private String longitude;

    private String latitude;

    private String altitude;

    private int seconds;

    private boolean isRead;

    private String uniqueSerial;

    private String picSize;

    private String oldPicSize;

    /**
     * PopupMenuPosItemClickListener sets this to 0 before saving when it deletes or cancels a
     * picture message.
     */
    private int remainingTime;

    /**
     * Held as a String, unlike the int counts of total and sent packets beside it.
     */
    private String receivedPackets;

    private int totalPackets;

    private int sendPackets;

    private String receiverSend;

    private String msgSource;

    private String mapPicUrl;

    private String account;

    private int bdMsgType;

    private String hexContent;

    private String receiverBdNumber;

    private double compressLevel;

    /**
     * SendPicClickListener passes this path together with content to viewPic.
     */
    private String originalImagePath;

    /**
     * Picture packets to send; not a column.
     */
    public List<byte[]> pIcZipList;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getIoType() {
        return ioType;
    }

    public void setIoType(int ioType) {
        this.ioType = ioType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSendNumber() {
        return sendNumber;
    }

    public void setSendNumber(String sendNumber) {
        this.sendNumber = sendNumber;
    }

    public String getReceiverNumber() {
        return receiverNumber;
    }

    public void setReceiverNumber(String receiverNumber) {
        this.receiverNumber = receiverNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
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

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * isRead and getRead both return the same flag, so either accessor name reaches it.
     */
    public boolean isRead() {
        return isRead;
    }

    public boolean getRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }

    public String getUniqueSerial() {
        return uniqueSerial;
    }

    public void setUniqueSerial(String uniqueSerial) {
        this.uniqueSerial = uniqueSerial;
    }

    public String getPicSize() {
        return picSize;
    }

    public void setPicSize(String picSize) {
        this.picSize = picSize;
    }

    public String getOldPicSize() {
        return oldPicSize;
    }

    public void setOldPicSize(String oldPicSize) {
        this.oldPicSize = oldPicSize;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getReceivedPackets() {
        return receivedPackets;
    }

    public void setReceivedPackets(String receivedPackets) {
        this.receivedPackets = receivedPackets;
    }

    public int getTotalPackets() {
        return totalPackets;
    }

    public void setTotalPackets(int totalPackets) {
        this.totalPackets = totalPackets;
    }

    public int getSendPackets() {
        return sendPackets;
    }

    public void setSendPackets(int sendPackets) {
        this.sendPackets = sendPackets;
    }

    public String getReceiverSend() {
        return receiverSend;
    }

    public void setReceiverSend(String receiverSend) {
        this.receiverSend = receiverSend;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }

    public String getMapPicUrl() {
        return mapPicUrl;
    }

    public void setMapPicUrl(String mapPicUrl) {
        this.mapPicUrl = mapPicUrl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getBdMsgType() {
        return bdMsgType;
    }

    public void setBdMsgType(int bdMsgType) {
        this.bdMsgType = bdMsgType;
    }

    public String getHexContent() {
        return hexContent;
    }

    public void setHexContent(String hexContent) {
        this.hexContent = hexContent;
    }

    public String getReceiverBdNumber() {
        return receiverBdNumber;
    }

    public void setReceiverBdNumber(String receiverBdNumber) {
        this.receiverBdNumber = receiverBdNumber;
    }

    public double getCompressLevel() {
        return compressLevel;
    }

    public void setCompressLevel(double compressLevel) {
        this.compressLevel = compressLevel;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false. Any subclass instance with
        // the same id also counts as equal.
        return o instanceof UserMessageVO && ((UserMessageVO) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, since equal rows always share an id.
        return id;
    }
}
