/*
 * Holds one forecast period: a weather status, its place in the forecast sequence, two area codes
 * and five max/min pairs, all ints set once by the constructor with no setters shown.
 */
package com.norlafen.tdwt.ui.common.vo.weather;

/**
 * One forecast period (0x59), a list of them stored as JSON in WeatherInfo.
 */
public class WeatherForecast {

    private int statusType; //天气状况

    private int timeSequence; //时间序号

    private int tenAreaCode; //十位区域码

    private int eightAreaCode; //八位区域码

    private int maxTemperature; //最高温度

    private int minTemperature; //最低温度

    private int maxHumidity; //最大湿度

    private int minHumidity; //最小湿度

    private int maxWindSpeed; //最大风速

    private int minWindSpeed; //最小风速

    private int maxWindForce; //最大风力

    private int minWindForce; //最小风力

    private int maxGrade; //最高等级

    private int minGrade; //最低等级

    /**
     * All fourteen values are plain ints passed max before min for each pair; nothing checks that
     * a maximum is at least its minimum, so a swapped pair or swapped area codes compiles and is
     * stored as given.
     */
    public WeatherForecast(int statusType, int timeSequence, int tenAreaCode, int eightAreaCode, int maxTemperature, int minTemperature, int maxHumidity, int minHumidity, int maxWindSpeed, int minWindSpeed, int maxWindForce, int minWindForce, int maxGrade, int minGrade) {
        this.statusType = statusType;
        this.timeSequence = timeSequence;
        this.tenAreaCode = tenAreaCode;
        this.eightAreaCode = eightAreaCode;
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
        this.maxHumidity = maxHumidity;
        this.minHumidity = minHumidity;
        this.maxWindSpeed = maxWindSpeed;
        this.minWindSpeed = minWindSpeed;
        this.maxWindForce = maxWindForce;
        this.minWindForce = minWindForce;
        this.maxGrade = maxGrade;
        this.minGrade = minGrade;
    }
}
