/*
 * Holds one real-time weather reading as ten int values and one text, all set once by the
 * constructor; no setter is shown, so the values never change after construction.
 */
package com.norlafen.tdwt.ui.common.vo.weather;

/**
 * Real-time weather (0x55), stored as JSON in WeatherInfo.
 */
public class RealTimeWeather {

    private int statusType; //天气状况

    private int tenAreaCode; //十位区域码

    private int eightAreaCode; //八位区域码

    private int temperature; //温度

    private int humidity; //湿度

    private int windDir; //风向

    private int windForce; //风力

    private int visibility; //能见度

    private int rainLevel; //降雨等级

    private int windSpeed; //风速

    private String info; //信息

    /**
     * Takes the eleven values in field order with no range checks; windSpeed comes after rainLevel
     * rather than next to windForce, and the two area codes are adjacent ints, so a swapped
     * argument still compiles.
     */
    public RealTimeWeather(int statusType, int tenAreaCode, int eightAreaCode, int temperature, int humidity, int windDir, int windForce, int visibility, int rainLevel, int windSpeed, String info) {
        this.statusType = statusType;
        this.tenAreaCode = tenAreaCode;
        this.eightAreaCode = eightAreaCode;
        this.temperature = temperature;
        this.humidity = humidity;
        this.windDir = windDir;
        this.windForce = windForce;
        this.visibility = visibility;
        this.rainLevel = rainLevel;
        this.windSpeed = windSpeed;
        this.info = info;
    }
}
