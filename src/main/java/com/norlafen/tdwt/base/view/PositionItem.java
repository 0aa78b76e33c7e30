/*
 * Carries a picked place between screens as a Parcelable. writeToParcel writes the name, address,
 * province, city, my-location flag and point, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order. The fields are set only in the constructors and are read
 * through getters.
 */
package com.norlafen.tdwt.base.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * A place picked on the map: its POI name, address parts and point.
 */
public class PositionItem implements Parcelable {
    private String poiName;
    private String address;
    private String provinceName;
    private String cityName;
    private boolean isMyLocation;
    private LatLonPoint latLonPoint;

    public PositionItem(String poiName, String address, String provinceName, String cityName, boolean isMyLocation, LatLonPoint latLonPoint) {
        this.poiName = poiName;
        this.address = address;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.isMyLocation = isMyLocation;
        this.latLonPoint = latLonPoint;
    }

    /**
     * The reads must match the order in writeToParcel exactly; reordering either side would put
     * values into the wrong fields.
     */
    protected PositionItem(Parcel in) {
        poiName = in.readString();
        address = in.readString();
        provinceName = in.readString();
        cityName = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        isMyLocation = in.readByte() != 0;
        // LatLonPoint's class loader is needed so the nested Parcelable can be rebuilt as its own
        // type.
        latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
    }

    public static final Creator<PositionItem> CREATOR = new Creator<PositionItem>() {
        @Override
        public PositionItem createFromParcel(Parcel in) {
            return new PositionItem(in);
        }

        @Override
        public PositionItem[] newArray(int size) {
            return new PositionItem[size];
        }
    };

    public String getPoiName() {
        return poiName;
    }

    public String getAddress() {
        return address;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public boolean isMyLocation() {
        return isMyLocation;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiName);
        dest.writeString(address);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeByte((byte) (isMyLocation ? 1 : 0));
        // flags is passed on so that the nested point is written under the same rules as this
        // object.
        dest.writeParcelable(latLonPoint, flags);
    }
}
