/*
 * Holds one row of the `DeviceTrackVO` table, a recorded position. insertTrack stores a new row
 * from a UserMessageVO's coordinates and receiver number, tagged with a type and the current
 * system date.
 */
package com.norlafen.tdwt.ui.common.vo;

import com.norlafen.tdwt.util.DateUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class DeviceTrackVO extends BaseModel {

    public int id;
    public String number;
    public String longitudeIndication;
    public String longitude;
    public String latitude;
    public String latitudeIndication;
    public long speed;
    public long direction;
    public int positionStatus;
    public int type;
    public String date;

    /**
     * Speed, direction, status and indication fields keep their defaults, and id 0 lets the
     * database assign one.
     */
    public static void insertTrack(int type, UserMessageVO message) {
        DeviceTrackVO dt = new DeviceTrackVO();
        dt.longitude = message.getLongitude();
        dt.latitude = message.getLatitude();
        dt.type = type;
        dt.number = message.getReceiverNumber();
        dt.date = DateUtils.INSTANCE.getSysDate();
        dt.insert();
    }
}
