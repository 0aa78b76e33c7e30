package com.norlafen.tdwt.ui.common.vo.weather;

/**
 * Disaster early warning (0x5A), stored as JSON in WeatherInfo.
 */
public class DisasterEarlyWarning {

    private int severity; //预警级别

    private String title; //标题

    private int eightAreaCode; //八位区域码

    private String content; //内容

    public DisasterEarlyWarning(int severity, String title, int eightAreaCode, String content) {
        this.severity = severity;
        this.title = title;
        this.eightAreaCode = eightAreaCode;
        this.content = content;
    }
}
