package com.norlafen.tdwt.ui.common.vo;

/**
 * One picture packet for the 0xA9 frame: the picture's creation time (epoch seconds as digits),
 * the packet count, this packet's number and its bytes.
 */
public class SendImgDataVO {

    private String createTime; //图片创建时间

    private int packageSize; //总包数

    private int id; //包序号

    private byte[] content; //包内容

    public SendImgDataVO(String createTime, int packageSize, int id, byte[] content) {
        this.createTime = createTime;
        this.packageSize = packageSize;
        this.id = id;
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public int getId() {
        return id;
    }

    public byte[] getContent() {
        return content;
    }
}
