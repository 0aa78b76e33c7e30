/*
 * Parses the 4.0 positioning message into hemisphere letters, coordinates, altitude, speed,
 * heading, satellite count, state and two accuracy values. Every value is written to the shared
 * static obj, which is also the object handed to onGNPXInfo.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;
import com.gallafen.bdsdk2021.util.DataUtil;

public class BDGNPX extends BDBase {



    public static BDGNPX obj=new BDGNPX();

    public double longitude=0;

    public double latitude=0;

    public String lonIndifily="E";

    public String latIndifily="N";

    public int altitude=0;

    public double speed=0;

    public int direction=0;

    public int satellitesCount=0;

    public int state=0;

    public double precision=0;

    public double estimationError=0;


    public BDGNPX() {
        this.TAG_4_0 = "24474E5058";
    }

    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {

        // 60 characters are required because the last field ends at index 60; shorter text is
        // ignored without notifying the listener.
        if(text.length()<60) {
          return;
        }
        // Each hemisphere letter is two characters converted by DataUtil.hex2String, and each
        // coordinate is the following eight characters parsed by DataUtil.parsingLnt.
        obj.lonIndifily= DataUtil.hex2String(text.substring(20,22));
        obj.longitude=DataUtil.parsingLnt(text.substring(22,30));

        obj.latIndifily= DataUtil.hex2String(text.substring(30,32));
        obj.latitude=DataUtil.parsingLnt(text.substring(32,40));

        obj.altitude= DataUtil.hex2Int(text.substring(40,44));

        // Speed, precision and estimationError are scaled by 0.1, so a converted value of 125
        // becomes 12.5.
        obj.speed= DataUtil.hex2Int(text.substring(44,48))*0.1;

        obj.direction= DataUtil.hex2Int(text.substring(48,52));

        obj.satellitesCount= DataUtil.hex2Int(text.substring(52,54));

        obj.state= DataUtil.hex2Int(text.substring(54,56));

        obj.precision= DataUtil.hex2Int(text.substring(56,58))*0.1;

        obj.estimationError= DataUtil.hex2Int(text.substring(58,60))*0.1;

        listener.onGNPXInfo(obj);

    }
}
