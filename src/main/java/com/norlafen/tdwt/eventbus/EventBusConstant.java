package com.norlafen.tdwt.eventbus;

/**
 * eventBus相关常量
 */
public class EventBusConstant {

    //切换北斗卡模式
    public static final String EVENT_BUS_SWITCH_BD_CARD_MODEL = "event_bus_switch_bd_card_model";
}
