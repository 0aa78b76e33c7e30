/*
 * Rebuilds an incoming picture sent in numbered packets. getReceiveImg finds or creates the
 * collector for a unique id in a static map and stores the packet under its number. getUserMsg
 * then inserts or updates the picture's message row with the received count and size. Once the
 * count of received packets reaches the total, the collector leaves the map, so a later packet
 * with the same id starts a new, empty collector. The packets are kept sorted by number, so
 * getListByte returns them in order whatever order they arrived in.
 */
package com.norlafen.tdwt.base;

import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table;
import com.norlafen.tdwt.util.DateUtils;
import com.norlafen.tdwt.util.FileUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collects the 0xA9 packets of one incoming picture (keyed by its unique id) and keeps its
 * message row up to date as packets arrive.
 */
public class ReceiveImgManager {

    /**
     * Shared by all callers; getReceiveImg and the removal in getUserMsg both change it under the
     * class lock.
     */
    private static final Map<String, ReceiveImgManager> receiveMap = new HashMap<>();

    private final String uniId;
    //包序号 -> 包内容
    private final TreeMap<Integer, byte[]> packets = new TreeMap<>();

    private ReceiveImgManager(String uniId) {
        this.uniId = uniId;
    }

    public static synchronized ReceiveImgManager getReceiveImg(int packetNum, String uniId, byte[] imgByte) {
        ReceiveImgManager receiveImg = receiveMap.get(uniId);
        if (receiveImg == null) {
            receiveImg = new ReceiveImgManager(uniId);
            receiveMap.put(uniId, receiveImg);
        }
        // A repeated packet number replaces the earlier bytes, so a duplicate does not raise the
        // received count.
        receiveImg.packets.put(packetNum, imgByte);
        return receiveImg;
    }

    /**
     * 已收到的包，按包序号排列
     */
    public List<byte[]> getListByte() {
        return new ArrayList<>(packets.values());
    }

    public String getPath() {
        return FileUtil.getReceiveImgFile() + "img_" + uniId + ".jpg";
    }

    /**
     * 收到一包后新建或更新这张图片的消息记录
     */
    public static UserMessageVO getUserMsg(ReceiveImgManager receiveImg, String number, int totalNum, int packetNum, long uniqueSerialNumber) {
        UserMessageVO userMessage = SQLite.select().from(UserMessageVO.class)
                .where(UserMessageVO_Table.uniqueSerial.eq(receiveImg.uniId))
                .querySingle();
        // Only a new row gets the fixed sender, type, status and source fields; an existing row
        // keeps its own and only has its progress fields refreshed.
        boolean isNew = userMessage == null;
        if (isNew) {
            userMessage = new UserMessageVO();
            userMessage.setUniqueSerial(receiveImg.uniId);
            userMessage.setReceiverNumber(number);
            userMessage.setSendNumber(BeidouBoxParams.userCardNumber);
            userMessage.setSendTime(DateUtils.INSTANCE.getDateLongSerial());
            userMessage.setIoType(8);
            userMessage.setMsgType(2);
            userMessage.setStatus(1);
            userMessage.setRead(false);
            userMessage.setMsgSource("北斗消息");
            userMessage.setAccount(Constant.token_value);
        }
        // Size is the sum of the stored packet lengths; for example, packets of 1000 and 1048
        // bytes give 2048 bytes, written as 2.00 (KB).
        long size = 0;
        for (byte[] bytes : receiveImg.packets.values()) {
            size += bytes.length;
        }
        userMessage.setContent(receiveImg.getPath());
        userMessage.setTotalPackets(totalNum);
        userMessage.setReceivedPackets(String.valueOf(receiveImg.packets.size()));
        userMessage.setPicSize(String.format("%.2f", size / 1024.0));
        if (isNew) {
            userMessage.insert();
        } else {
            userMessage.update();
        }
        // Completion counts distinct packet numbers, not a contiguous run, and is checked after
        // the row is saved, so the last packet is still recorded.
        if (receiveImg.packets.size() >= totalNum) {
            synchronized (ReceiveImgManager.class) {
                receiveMap.remove(receiveImg.uniId);
            }
        }
        return userMessage;
    }
}
