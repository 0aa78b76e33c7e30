/*
 * Maps wind-direction codes 0 to 9 to Chinese labels, with lookups by code or by label that scan
 * the constants in declaration order.
 */
package com.norlafen.tdwt.ui.common.vo.weather;

public enum WindDirType {
    NoDir(0, "无持续风向"),
    North(1, "北风"),
    EastNorth(2, "东北风"),
    East(3, "东风"),
    EastSouth(4, "东南风"),
    South(5, "南风"),
    WestSouth(6, "西南风"),
    West(7, "西风"),
    WeatNorth(8, "西北风"),
    Rotation(9, "旋转风"),
    ;

    private int val;
    private String name;

    /**
     * Any code outside 0 to 9, e.g. 12, falls back to NoDir, so this never returns null.
     */
    public static WindDirType get(int val){
        for (WindDirType type:WindDirType.values()) {
            if(type.getVal() == val){
                return type;
            }
        }
        return WindDirType.NoDir;
    }

    /**
     * The label must match exactly; a null or unknown label also yields NoDir because equals
     * returns false.
     */
    public static WindDirType get(String name){
        for (WindDirType type:WindDirType.values()) {
            if(type.getName().equals(name)){
                return type;
            }
        }
        return WindDirType.NoDir;
    }

    WindDirType(int val, String name) {
        this.val = val;
        this.name = name;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
