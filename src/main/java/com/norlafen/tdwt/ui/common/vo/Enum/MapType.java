/*
 * Enumerates the three map tile sources. Each carries a numeric value, a display label, a dirName
 * and a printf-style tile URL template. Static lookups turn a value, label or dirName back into a
 * constant and fall back to SatelliteMap when nothing matches. The list helpers expose the
 * constants and their fields in declaration order. The static tileServer field is shared by all
 * constants and is read on every getUrl call, so setting it redirects the scheme and host of every
 * template at once.
 */
package com.norlafen.tdwt.ui.common.vo.Enum;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 地图枚举类
 */
public enum MapType {
    /**
     * The first two templates take column, row and zoom in that order through their three %d
     * slots, so one String.format call with the same arguments fills either; the third template
     * also has three %d slots, all in its path.
     */
    SatelliteMap(0, "卫星图", "SatelliteMap", "https://webst01.is.autonavi.com/appmaptile?style=6&x=%d&y=%d&z=%d"),
    TopographicMap(1, "地形图", "TopographicMap", "https://t7.tianditu.gov.cn/ter_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=ter&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d&tk=YOUR_TIANDITU_KEY"),
    ChinaportsMap(2, "海图", "Chinaports", "http://gis.chinaports.com:5010/map/getMap/%d/%d/%d");


    /**
     * These fields and their setters live on the shared enum constants, so a setter changes the
     * value seen by every caller and by the lookup methods below.
     */
    private int value;
    private String str;
    private String dirName;
    private String url;

    MapType(int value, String str, String dirName, String url) {
        this.value = value;
        this.str = str;
        this.dirName = dirName;
        this.url = url;
    }


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    /**
     * Scheme and host that the tile URLs are sent to in place of their own (e.g. the loopback
     * TileServer); null keeps the map servers' own hosts.
     */
    public static String tileServer;

    /**
     * The regex matches the scheme and everything up to the first slash, port included, so with
     * tileServer set only the template's path and query survive; tileServer is used as a regex
     * replacement string, so a dollar sign or backslash in it is read specially.
     */
    public String getUrl() {
        return tileServer == null ? url : url.replaceFirst("^https?://[^/]+", tileServer);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Values with no match fall back to SatelliteMap rather than null, so getFromValue(7) and
     * getFromValue(0) both return SatelliteMap.
     */
    public static MapType getFromValue(int value){
        if(value == SatelliteMap.getValue()){
            return SatelliteMap;
        }else if(value == TopographicMap.getValue()){
            return TopographicMap;
        }else if(value == ChinaportsMap.getValue()){
            return ChinaportsMap;
        }else{
            return SatelliteMap;
        }
    }

    /**
     * Matches the display label exactly and case-sensitively; a null argument throws
     * NullPointerException from equals, and any unmatched label yields SatelliteMap.
     */
    public static MapType getFromString(String string){
        if(string.equals(SatelliteMap.getStr())){
            return SatelliteMap;
        }else if(string.equals(TopographicMap.getStr())){
            return TopographicMap;
        }else if(string.equals(ChinaportsMap.getStr())){
            return ChinaportsMap;
        }else{
            return SatelliteMap;
        }
    }

    /**
     * Compares against dirName, not the constant name: getFromDirName("Chinaports") returns
     * ChinaportsMap, while getFromDirName("ChinaportsMap") falls through to SatelliteMap.
     */
    public static MapType getFromDirName(String string){
        if(string.equals(SatelliteMap.getDirName())){
            return SatelliteMap;
        }else if(string.equals(TopographicMap.getDirName())){
            return TopographicMap;
        }else if(string.equals(ChinaportsMap.getDirName())){
            return ChinaportsMap;
        }else{
            return SatelliteMap;
        }
    }

    /**
     * Each list helper builds a new ArrayList in values() order, so index 0 is SatelliteMap and
     * editing the returned list leaves the enum untouched.
     */
    public static List<String> getListStr(){
        List<String> list = new ArrayList<>();
        MapType[] mapTypelist = MapType.values();
        for (MapType mapType : mapTypelist){
            list.add(mapType.getStr());
        }
        return list;
    }

    public static List<MapType> getMapTypeList(){
        List<MapType> list = new ArrayList<>();
        MapType[] mapTypelist = MapType.values();
        for (MapType mapType : mapTypelist){
            list.add(mapType);
        }
        return list;
    }

    public static List<String> getListDirName(){
        List<String> list = new ArrayList<>();
        MapType[] mapTypelist = MapType.values();
        for (MapType mapType : mapTypelist){
            list.add(mapType.getDirName());
        }
        return list;
    }
}
