/*
 * Holds one stored weather record as a DBFlow model: an ioType, a weatherMode number, a JSON
 * payload and a creation time string. WeatherInfo_Table reads and writes its columns.
 */
package com.norlafen.tdwt.ui.common.vo.weather;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class WeatherInfo extends BaseModel {

    /**
     * Auto-increment primary key. WeatherInfo_Table writes the generated key back here after an
     * insert and treats values of 0 or less as not yet stored.
     */
    public int id;

    /**
     * Package-private fields are read and assigned directly by WeatherInfo_Table, which shares
     * this package, rather than through the accessors.
     */
    int ioType;

    int weatherMode;

    String jsonInfo;

    String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWeatherMode() {
        return weatherMode;
    }

    public void setWeatherMode(int weatherMode) {
        this.weatherMode = weatherMode;
    }

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "WeatherInfo{" +
                "id=" + id +
                ", ioType='" + ioType + '\'' +
                ", weatherMode=" + weatherMode +
                ", jsonInfo='" + jsonInfo + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    public void setIoType(int ioType) {
        this.ioType = ioType;
    }

    public int getIoType() {
        return ioType;
    }
}
