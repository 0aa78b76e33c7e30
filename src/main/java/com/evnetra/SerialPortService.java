/*
 * Abstract Android service that switches a device's BD power on through a sysfs control file,
 * opens a serial port at `path` and `baudrate`, and passes each chunk of bytes read on a
 * background thread to the subclass's onReceived. openSerialPort does this in order: power on,
 * lazily create the port, take its streams, then start the read thread. closeSerialPort undoes it:
 * it stops the reader, closes the streams, then closes the port. Each field is nulled, so a later
 * open builds a fresh port. Failures are logged rather than thrown, so callers never see an
 * exception from open or close.
 */
package com.evnetra;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lrx.serialportlibrary.SerialPort;
import com.lrx.serialportlibrary.thread.SerialPortReadThread;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;

public abstract class SerialPortService extends Service {
    /**
     * 标准波特率115200
     */
    protected String path = "/dev/ttyS0";
    /**
     * `path` and this rate are read only when getSerialPort creates a new port, so a subclass must
     * set them before the first open or after a close.
     */
    protected int baudrate = 115200;
    
    /**
     * Public and static, so this flag is shared by every instance; closeSerialPort sets it to
     * false.
     */
    public static boolean isThreadRun = true;
	private String TAG = "tty1_SerialPortService";

    /**
     * 串口
     */
    protected SerialPort mSerialPort;
    /**
     * Public so callers can write to the port directly; it is null before a successful open and
     * after closeSerialPort.
     */
    public OutputStream mOutputStream;
    protected InputStream mInputStream;
    private SerialPortReadThread mSerialPortReadThread;
    
    private String sys_path = "sys/devices/platform/extgpio/aw9523/aw9523device/workup";
    private String power_path = "/sys/class/sysctrl/bdpower";
    
    /**
     * 参数设置、获取串口工具类
     */
    protected SerialPort getSerialPort() throws SecurityException, IOException, InvalidParameterException {
        // The port is created once and reused on later calls; closeSerialPort sets it back to null
        // so the next open constructs a new one.
        if (mSerialPort == null) {
            mSerialPort = new SerialPort(new File(path), baudrate, 0);
        }
        Log.e(TAG, "getSerialPort mSerialPort = "+mSerialPort);
        return mSerialPort;

    }
    public void openSerialPort() {
		// Power is requested before the port is opened; if the power file is missing this only
		// logs and the open still goes ahead.
		setBDPowerState(true); 
        try {
            mSerialPort = getSerialPort();
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            startReadThread();
            Log.e(TAG, "openSerialPort success!!");
        } catch (Exception e) {
        	Log.e(TAG, "Serialport open error:"+e);
        }
    }
    public void closeSerialPort() {
        isThreadRun = false;
        try {
			stopReadThread();
            if(null != mOutputStream ) {
				mOutputStream.close();
                mOutputStream = null;
            }
			if(null != mInputStream) {
				mInputStream.close();
				mInputStream = null;
			}
            Log.e(TAG, "closeSerialPort success!!");
        } catch (Exception e) {
			Log.e(TAG, "close Stream error:"+e);
        }
        // The port close sits outside the try, so it still runs when closing a stream throws.
        if(null != mSerialPort) {
            mSerialPort.close();
            mSerialPort = null;
        }
        
    }

	// writes "1" (on) or "0" (off) to the BD power control file
	public void setBDPowerState(boolean flag){ 
        File psFile = new File(power_path);      
        FileOutputStream fos = null;      
        BufferedWriter bfw = null;
        boolean bFlag = flag;
		
        try {
			// A missing control file returns quietly without writing anything.
			if (!psFile.exists()) {
                Log.e("InfoMessage", "BD /dev/bd1 not found!!");
                return;
            }

			// Example: flag true writes "1", false writes "0".
			String value = "0";
            if (bFlag) {
              value = "1";
            }

            // Append is false, so the file is truncated and holds only the new value.
            fos = new FileOutputStream(psFile, false);
            bfw = new BufferedWriter(new OutputStreamWriter(fos));
            bfw.write(value);
            bfw.close();
            fos.close();            
            Log.e(TAG, "power success!!");
        } catch (FileNotFoundException e) {
			Log.e(TAG, "BD FileNotFoundException!!" + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "BD IOException!!" + e);
        } finally {
            try {
                if (bfw != null) bfw.close();
            } catch (IOException e) {
                Log.e(TAG, "BD close error!!" + e);
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                Log.e(TAG, "BD close error!!" + e);
            }
        }
    }
	
    /**
     * Subclasses implement this to handle incoming data; it is invoked from the read thread's
     * onDataReceived callback, not from the service's own callbacks.
     */
    protected abstract void onReceived(byte[] bytes);
    
    public SerialPortService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it is used through start
        // commands only.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mSerialPort = null;
        super.onDestroy();
    }

    /**
     * 创建读串口线程
     */
    private void startReadThread() {
        // The anonymous reader forwards every received buffer to onReceived on the enclosing
        // service.
        mSerialPortReadThread = new SerialPortReadThread(mInputStream) {
            @Override
            public void onDataReceived(byte[] bytes) {
                SerialPortService.this.onReceived(bytes);
            }
        };
        mSerialPortReadThread.start();
    }

    /**
     * 结束读串口线程
     */
    private void stopReadThread() {
        // Release is skipped when no reader was ever started, for example after a failed open.
        if (null != mSerialPortReadThread) {
            mSerialPortReadThread.release();
        }
    }

	public String getSys_path() {
		return sys_path;
	}

	public void setSys_path(String sys_path) {
		this.sys_path = sys_path;
	}

	public String getPower_path() {
		return power_path;
	}

	/**
	 * setBDPowerState builds its File from this path on each call, so a new path takes effect on
	 * the next power change.
	 */
	public void setPower_path(String power_path) {
		this.power_path = power_path;
	}
}
