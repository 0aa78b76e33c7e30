/*
 * While the Beidou box is connected, periodically sends buffered positions to the centre number.
 * onStartCommand schedules a TimerTask whose runs thin GlobalParams.positions to at most five
 * points through convertPosition and getPosition, send them, and clear the buffer. onDestroy
 * cancels the timer.
 */
package com.norlafen.tdwt.ui.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.ConvertToBdMsgTool;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.ui.common.vo.Position;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationReportService extends Service {

    /**
     * Holds this class's fully qualified name.
     */
    public final static String path = "com.norlafen.tdwt.ui.common.service.LocationReportService";

    public LocationReportService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // delay is passed to Timer.schedule as milliseconds without scaling, while period
        // multiplies the same value by 1000; frequency 60 gives a first run after 60 ms, then one
        // every 60 000 ms.
        long delay = GlobalParams.locationReportFrequency;
        // When the box is down at start, no new timer is made and any earlier one keeps running.
        if(!BeidouBoxParams.isBoxConnectNormal) return super.onStartCommand(intent, flags, startId);
        // A frequency of 0 gives a period of 0, which Timer.schedule rejects, so nothing is scheduled.
        long period = 1000 * GlobalParams.locationReportFrequency;
        if(period <= 0) return super.onStartCommand(intent, flags, startId);

        final TimerTask task = new TimerTask(){
            @Override
            public void run() {

                //频度为0表示不主动上报位置
                if(GlobalParams.locationReportFrequency == 0) return;
                //盒子连接状态异常不上报
                if(!BeidouBoxParams.isBoxConnectNormal) return;
                List<Position> currentPositionList = convertPosition();
                if(null != currentPositionList && currentPositionList.size() > 0){
                    bdReportLocation(currentPositionList);
                }
                //清空缓存的位置信息
                GlobalParams.positions.clear();
            }
        };

        if(timer != null){
            timer.cancel();
        }
        timer = new Timer();

        // Each start replaces the previous timer, so only one task runs at a time.
        timer.schedule(task,delay, period);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy","服务关闭！");
        // Stops the timer thread so no run fires after the service is gone.
        if(timer != null){
            timer.cancel();
        }
        timer = null;
    }

    //北斗发送位置信息
    private void bdReportLocation(List<Position> currentPositionList){
        // Encodes the list with SendManager's location serial, sends it to
        // GlobalParams.rdCentreNumber, then starts SendManager's wait timer after the send.
        String message = ConvertToBdMsgTool.castUserMessageTo0x15(currentPositionList,SendManager.INSTANCE.getLocationSerial());
        SendManager.INSTANCE.sendMsg(GlobalParams.rdCentreNumber,2,message);
        SendManager.INSTANCE.startNewSentWaitSecTimer();
    }
    /**
     * 过滤位置信息的入口方法
     */
    public List<Position> convertPosition(){
        // Returns null for an empty buffer. At 60 it takes the last five positions. Each other
        // listed frequency maps to an interval of frequency/60, such as 600 to 10. Any unlisted
        // frequency gives an empty list, which the timer task treats as nothing to send.
        int currentSize = GlobalParams.positions.size();
        if(currentSize == 0) return null;
        List<Position> currentPositionList = new ArrayList<>();
        if(GlobalParams.locationReportFrequency == 60){
            currentPositionList = 5 > currentSize ? GlobalParams.positions : GlobalParams.positions.subList(currentSize - 5 ,currentSize);
        }else if(GlobalParams.locationReportFrequency == 120){
            //每两条取一条
            currentPositionList = getPosition(currentSize,2);
        }else if(GlobalParams.locationReportFrequency == 180){
            //每三条取一条
            currentPositionList = getPosition(currentSize,3);
        }else if(GlobalParams.locationReportFrequency == 300){
            //每五条取一条
            currentPositionList = getPosition(currentSize,5);
        }else if(GlobalParams.locationReportFrequency == 600){
            //每十条取一条
            currentPositionList = getPosition(currentSize,10);
        }else if(GlobalParams.locationReportFrequency == 1800){
            //每三十条取一条
            currentPositionList = getPosition(currentSize,30);
        }else if(GlobalParams.locationReportFrequency == 3600){
            //每六十条取一条
            currentPositionList = getPosition(currentSize,60);
        }else if(GlobalParams.locationReportFrequency == 7200){
            //每一百二十条取一条
            currentPositionList = getPosition(currentSize,120);
        }
        return currentPositionList;
    }

    /**
     * 获取五个点
     */
    public List<Position> getPosition(int currentSize,int interval){
        List<Position> currentPositionList = new ArrayList<>();
        // Fewer than five positions are returned as the shared list itself, not a copy.
        if(5 > currentSize){ return GlobalParams.positions;}
        // Takes indices 0, i, 2i, 3i and 4i; with interval 3 and 20 positions that is 0, 3, 6, 9
        // and 12. With fewer than interval*5 positions the step shrinks to currentSize/5.
        int step = Math.min(interval, currentSize / 5);
        // Since step never exceeds currentSize/5, this holds whenever currentSize is at least 5;
        // with 12 positions and interval 10, step is 2 and indices 0, 2, 4, 6 and 8 are taken.
        if(currentSize >= step * 5){
            currentPositionList.add(GlobalParams.positions.get(0));
            currentPositionList.add(GlobalParams.positions.get(step));
            currentPositionList.add(GlobalParams.positions.get(step * 2));
            currentPositionList.add(GlobalParams.positions.get(step * 3));
            currentPositionList.add(GlobalParams.positions.get(step * 4));
        }
        return currentPositionList;
    }
}
