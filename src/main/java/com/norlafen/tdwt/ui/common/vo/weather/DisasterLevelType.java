/*
 * Maps five warning colour levels to codes 1 to 5 and to Chinese colour names, with lookups in
 * both directions that return null when nothing matches.
 */
package com.norlafen.tdwt.ui.common.vo.weather;

/**
 * @Description: 精准预警枚举
 */
public enum DisasterLevelType {
    White(1, "白色"),
    Blue(2, "蓝色"),
    Yellow(3, "黄色"),
    Orange(4, "橙色"),
    Red(5, "红色");

    private int code;
    private String name;

    DisasterLevelType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Linear scan over values(); get(0) or get(6) returns null, so the result needs a null check
     * before use.
     */
    public static DisasterLevelType get(int code){
        for (DisasterLevelType disasterType: DisasterLevelType.values()){
            if(disasterType.getCode() == code){
                return disasterType;
            }
        }
        return null;
    }

    /**
     * Exact match on the name; a null argument returns null rather than throwing, because the call
     * is getName().equals(name).
     */
    public static DisasterLevelType get(String name){
        for (DisasterLevelType disasterType: DisasterLevelType.values()){
            if(disasterType.getName().equals(name)){
                return disasterType;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
