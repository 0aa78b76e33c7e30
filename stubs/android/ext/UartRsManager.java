/*
 * Stand-in for the vendor ROM's hidden "ext" UART system service manager, which no registry
 * serves. A plain device stand-in: it keeps the registered callbacks; with no UART device here,
 * sent bytes go nowhere.
 */
package android.ext;

import java.util.HashMap;
import java.util.Map;

public class UartRsManager {

    private final Map<String, IExtCallback> listeners = new HashMap<>();

    public void sendExtUart(byte[] data, int len) {
    }

    public void addListener(String packageName, IExtCallback callback) {
        listeners.put(packageName, callback);
    }

    public void removeListener(String packageName) {
        listeners.remove(packageName);
    }
}
