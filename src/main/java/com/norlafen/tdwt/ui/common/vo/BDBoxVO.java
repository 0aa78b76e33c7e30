/*
 * Defines the stored record for a bound Bluetooth box, plus an upsert helper that matches rows on
 * the macAdders field.
 */
package com.norlafen.tdwt.ui.common.vo;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * 绑定的蓝牙盒子表
 */
public class BDBoxVO extends BaseModel implements Serializable {
    public int id;  //ID
    public String bluetoothName; //蓝牙名称

    public String bdCardNum; //绑定的卡号

    public String cardMode; //卡片模式

    public String macAdders; //MAC地址

    public int BoxType; //盒子类型

    /**
     * Looks up a row with the same macAdders and inserts vo if there is none. Otherwise it copies
     * only bdCardNum and cardMode onto the stored row, so its bluetoothName and BoxType are kept.
     */
    public static void upData(BDBoxVO vo)
    {
        BDBoxVO oldVar = SQLite.select().from(BDBoxVO.class).where(BDBoxVO_Table.macAdders.eq(vo.macAdders)).querySingle();
        if (oldVar == null)
        {
            vo.insert();
        }
        else {
            oldVar.bdCardNum=vo.bdCardNum;
            oldVar.cardMode=vo.cardMode;
            oldVar.update();
        }
    }
}
