/*
 * Connects to an external UART through the "ext" system service, sends bytes out, and splits
 * incoming bytes into frames that start with '$' and end with '*', two checksum characters and CR
 * LF. openBdcom must run before sendUart does anything, because it fetches the manager and
 * registers mIExtCallback under the package name; clsoeBdcom removes that listener. Each received
 * chunk is first passed raw to the COMManager handler, then fed byte by byte into frameBuffer2.
 * The fill level databufLen persists across callbacks, so a frame may span several chunks.
 */
package com.example.bdcomsdk.thread;

import android.content.Context;
import android.ext.IExtCallback;
import android.ext.UartRsManager;
import android.os.RemoteException;
import android.util.Log;

import com.example.bdcomsdk.handler.COMManager;

public class revThread {
    UartRsManager mUartRsManager = null;
    Context mContext;

    public revThread(Context context){
        this.mContext = context;
    }

    public void sendUart(byte[] data,int len){
        // Drops the data without notice when openBdcom has not run or the service lookup returned
        // null.
        if(this.mUartRsManager != null&& mContext != null ){
            this.mUartRsManager.sendExtUart(data,len);
        }
    }

    public void openBdcom(){
        // A null result leaves mUartRsManager null, so sendUart keeps skipping every send.
        this.mUartRsManager = (UartRsManager) mContext.getSystemService("ext");

        if (this.mUartRsManager != null) {
            if(mContext != null)
                this.mUartRsManager.addListener(mContext.getPackageName(), this.mIExtCallback);
        }
    }

    /**
     * Only removes the listener; mUartRsManager stays set, so sendUart's check still passes
     * afterwards.
     */
    public void clsoeBdcom(){
        if (this.mUartRsManager != null) {
            if(mContext != null)
                this.mUartRsManager.removeListener(mContext.getPackageName());
        }
    }

    private static int maxBufferLength = 4096;
    /**
     * Holds the frame being assembled; together with databufLen it is state shared by every
     * receiveUartData call.
     */
    private byte[] frameBuffer2 = new byte[maxBufferLength];
    private byte data_re = 0x00;
    int databufLen = 0;
    IExtCallback mIExtCallback = new IExtCallback.Stub() {
        @Override
        public void checkClientState() throws RemoteException {
        }

        public void receiveUartData(byte[] data, int len) throws RemoteException {

            int k = 0;
            if(len>0){
                // Copies exactly len bytes, so the raw handler never sees bytes of data beyond
                // len.
                byte[] received = new byte[len];
                System.arraycopy(data, 0, received, 0, len);
                if (COMManager.getInstance().bdcomHandler != null) {
                    COMManager.getInstance().bdcomHandler.onBytesReceivered(received);
                    Log.i("Fb5200Jni", "receiveUartData ==>" + new String(received));
                }
            }
            for(k=0;k<len;k++){
                // Only the first 4095 bytes of a single chunk are parsed.
                if (k >= maxBufferLength - 1) {
                    break;
                }

                data_re = data[k];

                // '$' starts a new frame
                if (data_re == 0x24) {

                    // A '$' always restarts the frame and discards any partial one; bytes before
                    // the first '$' are ignored because databufLen stays 0.
                    databufLen = 0;
                    frameBuffer2[databufLen++] = data_re;
                } else if (databufLen > 0) {
                    frameBuffer2[databufLen++] = data_re;

                    // frame ends with '*' + two checksum chars + "\r\n"
                    if (databufLen > 5 &&
                            frameBuffer2[databufLen - 5] == 0x2a &&
                            frameBuffer2[databufLen - 2] == 0x0d &&
                            frameBuffer2[databufLen - 1] == 0x0a) {

                        frameBuffer2[databufLen] = 0;

                        // Example: "$AB*1F\r\n" gives databufLen 8, with '*' at index 3, CR at 6
                        // and LF at 7; the frame keeps the 6 bytes "$AB*1F".
                        byte[] frame = new byte[databufLen - 2];
                        System.arraycopy(frameBuffer2, 0, frame, 0, databufLen-2);
                        Log.i("Fb5200Jni", "receiveUartData ==>" + new String(frame));
                        if (COMManager.getInstance().bdcomHandler != null) {
                            if(frame[0] == 0x24) {
                                COMManager.getInstance().bdcomHandler.onBDReceivered(frame);
                                COMManager.getInstance().bdcomHandler.onMessageReceivered(frame);
                            }
                        }

                        databufLen = 0;
                    }
                }
                // Resets a run that fills the buffer without a terminator.
                if (databufLen >= maxBufferLength) {
                    databufLen = 0;
                }
            }
        }

        public void disableUartState() throws RemoteException{
            Log.i("Fb5200Jni", "disableUartState");
        }
    };
}
