/*
 * Keeps a single Bluetooth LE link to one device and moves hex-encoded commands and replies over
 * it. Discovery results arrive through the broadcast receiver, and connectGatt opens the GATT
 * link. The callback then runs a fixed chain: connected, MTU request, service discovery, and
 * finally picking a write characteristic and one notify characteristic from the static UUID
 * tables. Outgoing hex strings wait in a queue and go out one at a time, split into packetSize
 * chunks, with each write completion starting the next chunk or command. Incoming notifications
 * are turned into uppercase hex and buffered in allData until a frame ending in "0D0A" can go to
 * TerminalReceiveManager. init must run first, because it supplies the Context and the listener
 * that the connection and scan paths use.
 */
package com.gallafen.bdsdk2021.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.gallafen.bdsdk2021.terminal.TerminalReceiveManager;
import com.gallafen.bdsdk2021.util.BdCommonMethod;
import com.gallafen.bdsdk2021.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BluetoothManage {
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_2 = 2;
    public final static int LEVEL_3 = 3;
    public final static int LEVEL_4 = 4;
    private static String TAG = "BluetoothManage";
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static BluetoothManage bluetoothManagementTool = null;
    private BluetoothGatt bluetoothGatt;
    private List<BluetoothDevice> devices = new ArrayList<>();
    private boolean isSend = false;
    private String tmpData = "";
    /**
     * Unparsed incoming hex text; between notifications it holds only what follows the last
     * complete frame.
     */
    private StringBuffer allData = new StringBuffer();
    /**
     * Set on STATE_CONNECTED and cleared by initParameter; it does not mean services are ready.
     */
    public boolean isConnect = false;
    private BluetoothManageInterface bluetoothManageInterface;
    /**
     * Null until nalysisGattService finds a match, and reset to null on disconnect; write() drops
     * commands while it is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * False from the moment a command is polled until the write callback for its last chunk; it is
     * read from both caller threads and GATT callbacks, hence volatile.
     */
    private volatile boolean commandSendComplete = true; // 开始时肯定是完成
    private Queue<byte[]> queue = new ConcurrentLinkedQueue<>();   //指令队列
    /**
     * Remaining chunks of the command being split; null or empty means no split command is in
     * flight.
     */
    private Queue<byte[]> remainQueue; //  拆包设置后所剩的指令队列
    /**
     * Replaced only by a successful onMtuChanged, e.g. a granted MTU of 200 gives 197.
     */
    private int packetSize = 20; //分包大小 比设置的MTU小3
    private int max_mtu = 200;//大于手机可以设置的最大值时，手机将取其可取的最大值

    /**
     * @param max_mtu 大于手机可以设置的最大值时，手机将取其可取的最大值
     */
    public void setMaxMtu(int max_mtu) {
        // Takes effect only at the next STATE_CONNECTED, when setMtu sends it.
        this.max_mtu = max_mtu;
    }

    /**
     * Remembered by connectGatt; the status-133 reconnect and onConnectSucceed both use it.
     */
    private BluetoothDevice device;
    TerminalReceiveManager terminalReceiveManager = TerminalReceiveManager.getInstance();
    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    /**
     * Service UUID to candidate write characteristic UUIDs. Keys are matched against
     * UUID.toString(), which is lowercase, so entries must be lowercase full-form UUIDs.
     */
    private static Map<String, List<String>> writeSC = new HashMap<>();
    private static Map<String, List<String>> notifySC = new HashMap<>();
    private static String FFE0 = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static String FFE1 = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static String FFE2 = "0000ffe2-0000-1000-8000-00805f9b34fb";
    private static String FFE4 = "0000ffe4-0000-1000-8000-00805f9b34fb";
    private static String FFE5 = "0000ffe5-0000-1000-8000-00805f9b34fb";
    private static String FFE9 = "0000ffe9-0000-1000-8000-00805f9b34fb";
    private static String FFF0 = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static String FFF1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static String FFF2 = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static String FFF3 = "0000fff3-0000-1000-8000-00805f9b34fb";
    private static String FFF4 = "0000fff4-0000-1000-8000-00805f9b34fb";

    private static String A002 = "0000a002-0000-1000-8000-00805f9b34fb"; // SDF
    private static String C302 = "0000c302-0000-1000-8000-00805f9b34fb";
    private static String C305 = "0000c305-0000-1000-8000-00805f9b34fb";

    private static String E400001 = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static String E400002 = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static String E400003 = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * Descriptor written with ENABLE_NOTIFICATION_VALUE; a characteristic without it is never
     * subscribed.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static {
        // Every service here must appear in both maps, since nalysisGattService skips a service
        // missing from either one.
        List<String> Uuids = new ArrayList<>();
        Uuids.add(FFE1);
        writeSC.put(FFE0, Uuids);

        Uuids = new ArrayList<>();
        Uuids.add(FFF2);
        Uuids.add(FFF3);
        writeSC.put(FFF0, Uuids);

        Uuids = new ArrayList<>();
        Uuids.add(FFE9);
        Uuids.add(FFE1);
        writeSC.put(FFE5, Uuids);

        Uuids = new ArrayList<>();
        Uuids.add(C302);
        writeSC.put(A002, Uuids);

        Uuids = new ArrayList<>();
        Uuids.add(E400002);
        writeSC.put(E400001, Uuids);

        Uuids = new ArrayList<>();
        Uuids.add(FFE1);
        Uuids.add(FFE2);
        Uuids.add(FFE4);
        notifySC.put(FFE0, Uuids);

        Uuids = new ArrayList<>();
        Uuids.add(FFF4);
        Uuids.add(FFF1);
        notifySC.put(FFF0, Uuids);

        Uuids = new ArrayList<>();
        Uuids.add(E400003);
        notifySC.put(E400001, Uuids);

        Uuids = new ArrayList<>();
        Uuids.add(C305);
        notifySC.put(A002, Uuids);

        Uuids = new ArrayList<>();
        Uuids.add(FFE1);
        notifySC.put(FFE5, Uuids);
    }

    private BluetoothManage() {
        // Null on hardware without Bluetooth; isEnable then returns false.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 申请连接优先级
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void requestConnectionPriority(BluetoothGatt gatt, int connectionPriority) {
        if (gatt != null) {
            // The result is only logged; false means the request was not started.
            boolean b = gatt.requestConnectionPriority(connectionPriority);
            Log.e("Priority", " requestConnectionPriority : " + b);
        }
    }

    /**
     * Starts the head command only if the previous one has finished. An empty queue leaves the
     * flag true, so the next write() sends at once.
     */
    private synchronized void sendNext() {
        if (commandSendComplete) {
            if (queue.size() == 0) {
                return;
            }
            // Cleared before writing; only the final write callback or initParameter sets it back.
            commandSendComplete = false;
            send(queue.poll());
        }
    }

    /**
     * Commands longer than packetSize are split. The first piece is written now and the rest
     * follow from onCharacteristicWrite. A short command is marked complete from
     * onCharacteristicWrite after a fixed 150 ms pause.
     */
    protected synchronized void send(byte[] command) {
        if (command == null) return;
        // The comparison is strict: with packetSize 20, a 20-byte command goes out whole and a
        // 21-byte one is split.
        if (command.length > packetSize) {
            List<byte[]> list = BdCommonMethod.splitPackage(command, packetSize);
            // A fresh queue for each split command; the pieces are written in the order
            // splitPackage returns them.
            remainQueue = new ConcurrentLinkedQueue<>();
            remainQueue.addAll(list);
            WriteValue(remainQueue.remove());
        } else {
            WriteValue(command); //写入指令
        }
    }

    /**
     * Needs both bluetoothGatt and writeCharacteristic to be non-null. WRITE_TYPE_DEFAULT asks for
     * a response, and that response's onCharacteristicWrite drives the next chunk or command.
     */
    public void WriteValue(byte[] command) {
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        writeCharacteristic.setValue(command);
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * 将十六进制指令加入队列，按顺序发送
     */
    public void write(String str) {
        // Before service discovery, commands are dropped rather than kept for later.
        if (writeCharacteristic == null) {
            return;
        }
        Log.e("hex:", str);
        byte[] s = DataUtil.castHexStringToByte(str);
        queue.offer(s);
        sendNext();
    }


    public static BluetoothManage getInstance() {
        if (bluetoothManagementTool == null) {
            bluetoothManagementTool = new BluetoothManage();
        }
        return bluetoothManagementTool;
    }

    /**
     * 蓝牙是否可用
     */
    public boolean isEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Must run before connectGatt and discovery: mContext is passed to connectGatt, and the scan
     * receiver calls the listener without a null check.
     */
    public void init(Context context, BluetoothManageInterface bluetoothManageInterface) {
        mContext = context;
        registerBroadcast(context);
        this.bluetoothManageInterface = bluetoothManageInterface;
    }

    /**
     * 蓝牙搜索
     */
    public void startDiscovery() {
        // Cancels a running scan first so startDiscovery begins a fresh one.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }


    /**
     * 断开蓝牙链接
     */
    public void disConnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            // Clears the per-connection state so the next connection rediscovers its
            // characteristics.
            initParameter();
        }
    }

    /**
     * 设置通知
     *
     * @param characteristic 用于消息传输所使用的特性值
     */
    private void setCharacteristicNotification(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        // nalysisGattService already checks for this descriptor before calling.
        if (descriptor == null) return;
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Both the remote descriptor write and the local enable are needed for
        // onCharacteristicChanged to fire.
        bluetoothGatt.writeDescriptor(descriptor);
        bluetoothGatt.setCharacteristicNotification(characteristic, true);
    }


    /**
     * Walks every discovered service and sets up the link's write and notify sides. The first
     * writable characteristic listed for a known service becomes writeCharacteristic, and later
     * matches are ignored. Only the first notify-capable listed characteristic that has the
     * descriptor is subscribed, guarded by isSet. Both choices last until initParameter clears
     * them.
     */
    private void nalysisGattService(BluetoothGatt bluetoothGatt, List<BluetoothGattService> services) {
        List<String> writeUuids;
        List<String> notifyUuids;
        for (BluetoothGattService service : services) {
            String serviceUuid = service.getUuid().toString();
            if (serviceUuid.startsWith("0000180")) continue; //跳过标准服务，不在设备管理范围内

            Log.e(TAG, "服务UUID:" + serviceUuid);
            writeUuids = writeSC.get(serviceUuid);
            notifyUuids = notifySC.get(serviceUuid);
            // The service must appear in both tables to be used.
            if (writeUuids == null || notifyUuids == null) continue; //不是所需的服务，跳过
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                String characteristicUuid = characteristic.getUuid().toString();
                Log.e(TAG, "特征值:" + characteristicUuid);
                int properties = characteristic.getProperties();

                // Either write property is enough, although WriteValue always uses
                // WRITE_TYPE_DEFAULT.
                if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0
                        || (properties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    if (writeUuids.contains(characteristicUuid)) {
                        if (writeCharacteristic == null) {
                            writeCharacteristic = characteristic; //获取可写特征值
                            Log.e(TAG, "可写：" + characteristicUuid);
                        }
                    }
                }
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0
                        || (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    // isSet limits each connection to one subscription, so only one descriptor
                    // write is issued.
                    if (notifyUuids.contains(characteristicUuid) && !isSet
                            && characteristic.getDescriptor(CCCD) != null) {
                        setCharacteristicNotification(bluetoothGatt, characteristic);
                        isSet = true;
                        Log.e(TAG, "可通知：" + characteristicUuid);
                    }
                }
            }
        }
    }

    /**
     * True once a notify characteristic has been subscribed on this connection.
     */
    private boolean isSet = false;

    public void readCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
        // Returns silently without a GATT connection or adapter.
        if (bluetoothGatt == null || mBluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.readCharacteristic(characteristic);
    }


    /**
     * 蓝牙搜索停止
     */
    public void stopDiscovery() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * 申请设置MTU
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setMtu() {
        // Requires bluetoothGatt to be set. It is called from onConnectionStateChange, and the
        // reply arrives in onMtuChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bluetoothGatt.requestMtu(max_mtu);
        }
    }

    /**
     * Chain on each connection: STATE_CONNECTED → setMtu → onMtuChanged → discoverServices →
     * onServicesDiscovered → nalysisGattService → onConnectSucceed. Services are discovered only
     * from onMtuChanged, so this order must stay intact.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e(TAG, "连接成功");
                isConnect = true;
                setMtu();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && status == 133) {
// 连接失败 重连
                Log.e(TAG, "重连");
                // The listener hears of the error, and a reconnect to the stored device follows at
                // once; per-connection state is not reset on this path.
                if (bluetoothManageInterface != null) {
                    bluetoothManageInterface.onConnectError();
                }
                connectGatt(device);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { // 断开连接
                Log.e(TAG, "断开");
                // State is reset before the listener is told, so a reconnect from onDisconnect
                // starts clean.
                initParameter();
                if (bluetoothManageInterface != null) {
                    bluetoothManageInterface.onDisconnect();
                }
            }
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            List<BluetoothGattService> mBluetoothGattServices = gatt.getServices();
            nalysisGattService(gatt, mBluetoothGattServices);
            // Reported even when no known service matched, in which case writeCharacteristic is
            // still null.
            if (bluetoothManageInterface != null) {
                bluetoothManageInterface.onConnectSucceed(device);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.e("onDescriptorWrite", "状态" + status);
            super.onDescriptorWrite(gatt, descriptor, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "开启监听成功");
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("onMtuChanged", "SUCCESS-" + mtu);
// 蓝牙MTU设置成功 设置成功后我们还是要取减3的值作为发送数据时的写入包的大小
                packetSize = mtu - 3;
            } else {
                Log.e("onMtuChanged", "fail");
            }
            // Discovery runs whether or not the MTU request succeeded.
            gatt.discoverServices();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            receiveData(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
// 如果remainQueue不为空，说明之前发送数据被拆包，没发送完，需要继续发送完之后再发下一条命令
            if (remainQueue == null || remainQueue.isEmpty()) {
                try {
                    // A fixed 150 ms gap before the next queued command; it runs on the callback
                    // thread.
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                commandSendComplete = true;
                sendNext();
            } else {
                // Writes the next chunk; commandSendComplete stays false until the chunks are used
                // up.
                byte[] remain = remainQueue.remove();
                WriteValue(remain);
            }
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
//蓝牙设备的通信Phy发生变化
// txPhy发送速率
// rxPhy接受速率
        }
    };

    /**
     * Stops scanning, remembers the device, closes any old GATT, then connects on a new thread
     * with autoConnect false. From API 23 it forces the LE transport.
     */
    public void connectGatt(final BluetoothDevice mBluetoothDevice) {
        stopDiscovery();
        device = mBluetoothDevice;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        new Thread() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 23) {
                    bluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    bluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);
                }
            }
        }.start();
    }

    /**
     * Unlike connectGatt, this leaves device as it was. It also always uses
     * the default transport.
     */
    public void connectDevice(BluetoothDevice mBluetoothDevice) {
        new Thread() {
            @Override
            public void run() {
                // Unlike connectGatt, the old connection is closed inside the new thread.
                if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
                bluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);
            }
        }.start();
    }

    /**
     * Resets only per-connection state. packetSize, the pending command queue and the receive
     * buffer are kept.
     */
    private void initParameter() {
        isConnect = false;
        commandSendComplete = true;
        remainQueue = null;
        isSet = false;
        // write() drops commands until services are found again.
        writeCharacteristic = null;
    }

    /**
     * Buffers notification text and cuts frames out of it. Example: "0A2411" arrives, and "24" is
     * found at 2, leaving "2411", which is shorter than 6, so it waits. "220D0A" then arrives,
     * making "2411220D0A", which goes to instructionAnalysis2_1 as one frame, and the buffer
     * becomes empty.
     */
    private void receiveData(BluetoothGattCharacteristic characteristic) {
        byte[] b = characteristic.getValue();
        if (b != null && b.length != 0) {
            String s = DataUtil.bytes2Hex(b).toUpperCase();
            allData.append(s);
            // Only byte-aligned matches count: in "0240", the "24" at index 1 is skipped.
            int start = evenIndexOf(allData.toString(), "24");
            if (start == -1) { // 没有指令头，丢弃
                // The whole buffer is dropped, including any partial text.
                allData.setLength(0);
                return;
            }
            if (start != 0) {
                String substring = allData.substring(start);
                allData.setLength(0);
                allData.append(substring);
            }
            if (allData.length() < 6) { //不到6位，等待后续数据
                return;
            }


            String realTime = allData.toString();
            // Whatever is left after the complete frames stays in the buffer for the next
            // notification.
            String s1 = tailoringInstruction2_1(realTime);
            allData.setLength(0);
            allData.append(s1);
        }
    }

    /**
     * 按0D0A截取完整指令并解析，返回剩余数据
     */
    public String tailoringInstruction2_1(String tmpData) {
        // Works recursively, one frame per level, and each frame keeps its "0D0A". Example:
        // "24110D0A2422" passes "24110D0A" on and returns "2422". Text between frames is not
        // checked for a "24" header here.
        int i = evenIndexOf(tmpData, "0D0A");

        if (i != -1) {
            String substring = tmpData.substring(0, i + 4);
            terminalReceiveManager.instructionAnalysis2_1(substring);
            tmpData = tmpData.substring(substring.length());
            return tailoringInstruction2_1(tmpData);
        } else {
            return tmpData;
        }
    }

    /**
     * First match that starts on a byte boundary (even index) of the hex text, or -1.
     */
    public static int evenIndexOf(String hexData, String hex) {
        int i = hexData.indexOf(hex);
        // Each odd hit restarts the search one character later. Example: in "024024", the "24" at
        // 1 is skipped and 4 is returned.
        while (i != -1 && i % 2 != 0) {
            i = hexData.indexOf(hex, i + 1);
        }
        return i;
    }

    /**
     * 按长度字段截取一条指令并解析，返回剩余数据
     */
    public String tailoringInstruction4_0(String tmpData) {
        // Hex characters 10–13 hold the length field, and the value DataUtil.hex2Int gives for it
        // is taken as the frame length in bytes. A len of 10 takes the first 20 characters. Each
        // call takes at most one frame. A zero length, or text shorter than len*2, comes back
        // unchanged.
        if (tmpData.length() >= 14) {
            String length = tmpData.substring(10, 14);
            int len = DataUtil.hex2Int(length);
            if (len == 0) return tmpData;
            if (tmpData.length() >= len * 2) {
                String substring = tmpData.substring(0, len * 2);
                TerminalReceiveManager.getInstance().instructionAnalysis4_0(substring);
                tmpData = tmpData.substring(substring.length());
            }
        }
        return tmpData;
    }

    private boolean isKnownCommandHeader() {
        // Looks at the tmpData field, not allData. It is true when the field starts with one of
        // the listed headers or contains "0D0A" anywhere.
        return tmpData.indexOf("244244") == 0
                || tmpData.indexOf("244750") == 0
                || tmpData.indexOf("24474C") == 0
                || tmpData.indexOf("244741") == 0
                || tmpData.indexOf("244343") == 0
                || tmpData.indexOf("24474E4747412") == 0
                || tmpData.indexOf("24474E474C4C") == 0
                || tmpData.indexOf("24474E475341") == 0
                || tmpData.indexOf("24474E475356") == 0
                || tmpData.indexOf("24474E524D43") == 0
                || tmpData.indexOf("24474E565447") == 0
                || tmpData.indexOf("24474E5A4441") == 0
                || tmpData.indexOf("24474E545854") == 0
                || tmpData.indexOf("244750475356") == 0
                || tmpData.indexOf("2447424753") == 0
                || tmpData.indexOf("0D0A") != -1
                ;
    }


    public void registerBroadcast(Context context) {
        // onReceive acts only on ACTION_FOUND; the other actions reach it and are ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(receiver, filter);
    }

    public void onDestroy(Context context) {
        // The GATT connection stays open; call disConnect separately.
        stopDiscovery();
        unregister(context);
    }

    public void unregister(Context context) {
        // The catch absorbs the IllegalArgumentException Android throws for a receiver that is not
        // registered.
        try {
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //              找到了蓝牙设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name are not reported.
                if (device.getName() == null) {
                    return;
                }
                // Bonded devices are never reported. The list is de-duplicated and grows across
                // scans, since nothing here clears it. The listener gets the whole list plus the
                // device just found, and a repeated device is reported again.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!devices.contains(device)) {
                        devices.add(device);
                    }
                    bluetoothManageInterface.onScanningResult(devices, device);
                }
            }
        }
    };

    public static void main(String[] args) {
    }
}
