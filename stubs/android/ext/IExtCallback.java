/*
 * Stand-in for the vendor ROM's hidden AIDL callback android.ext.IExtCallback (the "ext" UART
 * system service of a PDA), which no registry serves. Only the members revThread uses.
 */
package android.ext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExtCallback extends IInterface {

    void checkClientState() throws RemoteException;

    void receiveUartData(byte[] data, int len) throws RemoteException;

    void disableUartState() throws RemoteException;

    abstract class Stub extends Binder implements IExtCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
