/*
 * Enumerates four weather display modes with values 0 to 3, each named by a string resource read
 * from the application instance, with lookups by value or name that return null on no match.
 */
package com.norlafen.tdwt.ui.common.vo.weather;

import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.R;

/**
 * @Description: 气象枚举类
 */
public enum WeatherModeType {
    /**
     * Names are resolved once, when the enum class is first initialised, so MainApp's instance
     * must exist by then, and a later change of resources or locale does not update them.
     */
    RealTime(0, MainApp.Companion.getInstance().getString(R.string.live_weather_forecast)),
    Forecast(1, MainApp.Companion.getInstance().getString(R.string.Weather_forecast_for_the_next_3_days)),
    Warning(2, MainApp.Companion.getInstance().getString(R.string.disaster_warning)),
    Other(3, MainApp.Companion.getInstance().getString(R.string.other));

    private int value;
    private String name;

    WeatherModeType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Linear scan by value; get(4) or any negative value returns null.
     */
    public static WeatherModeType get(int value){
        for (WeatherModeType mode: WeatherModeType.values()){
            if(mode.getValue() == value){
                return mode;
            }
        }
        return null;
    }

    /**
     * Compares with the resource text resolved at initialisation, so the argument must be in that
     * same language; no match, or a null argument, gives null.
     */
    public static WeatherModeType get(String name){
        for (WeatherModeType mode: WeatherModeType.values()){
            if(mode.getName().equals(name)){
                return mode;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
