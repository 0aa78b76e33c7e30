/*
 * Stand-in for the BeiDou box, a Bluetooth LE device: a plain stand-in that lets the app's own
 * link, handshake, intake, send and receive code run. It offers the box's GATT service (FFE0 with
 * a write characteristic FFE1 and a notify characteristic FFE4), reads the "$CC..." sentences the
 * app writes, answers them with reply sentences of the protocol (version $BDVRX or $DBBXX, card
 * $BDICI/$BDICP or, to an HG box's $CCSIM, $BDSXX, status $BDZDX, battery $DDLXX, signal $BDBSI,
 * send feedback $BDFKI; settings: RNSS output $BDRNX, work mode $BDMDX, position report $BDPRX,
 * Bluetooth name $BDBTX; SOS: settings $BDHMX, mode $BDDVX, status and switch result $BDQDX) as
 * notifications, can deliver an incoming message ($BDTXR) and put out the NMEA sentences a box
 * streams (GGA, GSV, RMC). Under Robolectric a test attaches it to a
 * ShadowBluetoothGatt (addDiscoverableService, and link() wrapped around the app's callback);
 * the box then brings the link up and answers on the main looper.
 */
package com.norlafen.tdwt.stub;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.UUID;

public class BoxStandIn {

    private static final Charset GB18030 = Charset.forName("GB18030");
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** A notification carries at most this many bytes, like a box on the default MTU. */
    private static final int NOTIFY_SIZE = 20;
    /**
     * $BDQDX results as the app reads them: 0 switched into SOS, 2 already in SOS (the parameter
     * hub reads both as SOS on), 1 and 3 failures (no centre number, no card). The hub reads any
     * other result as SOS off, so a box out of SOS answers 4, which no screen takes for a failure.
     */
    private static final int SOS_SWITCHED_ON = 0;
    private static final int SOS_ALREADY_ON = 2;
    private static final int SOS_OFF = 4;

    /**
     * Answer to $CCVRQ as model_board_version_date (the status screen shows model and version);
     * the model picks the box: "PD17" XY, "CSHG" HG, "PD" Norlafen. null: none.
     */
    public String version = "PD17_B2_V2.0_20240601";
    /** Answer to $FCXBB as "$DBBXX,software,hardware" (the FD box); null: none. */
    public String[] extensionVersion;
    /** The card: 7 digits or more is a BD3 card (answered with $BDICP), fewer a BD2 card ($BDICI). */
    public String cardNumber = "15012345";
    public int frequency = 60;
    public int cardLevel = 3;
    public int battery = 80;
    /** Voltage answered beside the battery in $DDLXX to $FCXDL (the FD box). */
    public String voltage = "3.9";
    /** Beam levels 0..4 answered in $BDBSI. */
    public int beam = 4;
    /** "Y": every send succeeds; "N": every send fails. */
    public String feedback = "Y";
    /** NMEA output frequencies GGA, GSV, GLL, GSA, RMC, ZDA, set by $CCRNS and read by $CCRNQ. */
    public String[] rnss = {"1", "1", "0", "0", "1", "0"};
    /** RDSS and RNSS enables, set by $CCMDS and read by $CCMDQ. */
    public String[] workMode = {"1", "1"};
    /** Position report centre, reserved field, frequency and count, set by $CCPRS, read by $CCPRQ. */
    public String[] positionReport = {"0", "0", "0", "0"};
    /** SOS centre, frequency and content, set by $CCSHM with fields, answered in $BDHMX to $CCSHM. */
    public String[] sos = {"0", "0", ""};
    /**
     * SOS mode, "1" on, answered in $BDDVX to $CCDVQ and as a result in $BDQDX to the SOS status
     * request $CCQJI; $CCQJY switches it on, $CCQJP off.
     */
    public String sosMode = "0";

    /** Every sentence the app wrote, without "$", checksum and CR LF, e.g. "CCTCQ,15950044,2,1,2,90...,0". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notifyCharacteristic;
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public BoxStandIn() {
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
    }

    public BluetoothGattService getService() {
        return service;
    }

    /**
     * Puts the box between the app's GATT callback and the link, and brings the link up once the
     * connecting call has returned (as a real link does, later and on another thread).
     */
    public BluetoothGattCallback link(BluetoothGatt gatt, BluetoothGattCallback appCallback) {
        this.gatt = gatt;
        this.app = appCallback;
        BluetoothGattCallback radio = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                onBytes(characteristic.getValue());
                app.onCharacteristicWrite(g, characteristic, status);
            }
        };
        Thread connecting = Thread.currentThread();
        Runnable up = () -> radio.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        if (connecting == Looper.getMainLooper().getThread()) {
            main.post(up);
        } else {
            new Thread(() -> {
                try {
                    connecting.join();
                } catch (InterruptedException e) {
                    return;
                }
                main.post(up);
            }).start();
        }
        return radio;
    }

    /** The box goes out of range: the app sees the link drop. */
    public void dropLink() {
        main.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    /** A short message arrives over the air from {@code from}: "$BDTXR,1,from,type,time,content". */
    public void deliver(String from, int type, String content) {
        send("BDTXR,1," + from + "," + type + "," + time("HHmm") + "," + content);
    }

    /**
     * The box puts out an NMEA sentence, e.g. "BDGGA,...": "$", checksum and CR LF are added, as
     * for a reply.
     */
    public void nmea(String sentence) {
        send(sentence);
    }

    /** Whether the app wrote a sentence that starts with {@code head} (e.g. "CCTCQ,"). */
    public boolean got(String head) {
        for (String sentence : received) {
            if (sentence.startsWith(head)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void onBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        input.write(bytes, 0, bytes.length);
        byte[] all = input.toByteArray();
        int start = 0;
        for (int i = 0; i + 1 < all.length; i++) {
            if (all[i] == '\r' && all[i + 1] == '\n') {
                String line = new String(all, start, i - start, GB18030);
                int dollar = line.indexOf('$');
                if (dollar >= 0) {
                    line = line.substring(dollar + 1);
                    int star = line.lastIndexOf('*');
                    answer(star >= 0 ? line.substring(0, star) : line);
                }
                start = i + 2;
            }
        }
        input.reset();
        input.write(all, start, all.length - start);
    }

    private void answer(String sentence) {
        received.add(sentence);
        String head = sentence.split(",", -1)[0];
        switch (head) {
            case "CCVRQ":
                if (version != null) {
                    send("BDVRX," + version);
                }
                break;
            case "FCXBB":
                if (extensionVersion != null) {
                    send("DBBXX," + extensionVersion[0] + "," + extensionVersion[1]);
                }
                break;
            case "CCICR":
            case "CCICA":
                if (cardNumber.length() > 6) {
                    String[] icp = new String[24];
                    Arrays.fill(icp, "0");
                    icp[0] = "BDICP";
                    icp[1] = cardNumber;
                    icp[6] = "1";
                    icp[14] = String.valueOf(frequency);
                    icp[15] = String.valueOf(cardLevel);
                    send(String.join(",", icp));
                } else {
                    send("BDICI," + cardNumber + ",0,0,0," + frequency + "," + cardLevel + ",N,0");
                }
                break;
            case "CCSIM":
                send("BDSXX," + cardNumber + ",0,0,0," + frequency + "," + cardLevel + ",0,0,0," + cardLevel);
                break;
            case "FCXDL":
                send("DDLXX," + voltage + "," + battery);
                break;
            case "CCZDC":
                send("BDZDX," + cardNumber + "," + battery + ",0," + frequency + "," + cardLevel + ",0");
                break;
            case "CCRMO":
                StringBuilder bsi = new StringBuilder("BDBSI,01,00");
                for (int i = 0; i < 10; i++) {
                    bsi.append(',').append(beam);
                }
                send(bsi.toString());
                break;
            case "CCTCQ":
            case "CCTXA":
                send("BDFKI," + time("HHmmss") + "," + head.substring(2) + "," + feedback + ",0,0000");
                break;
            case "CCRNS":
                store(sentence, rnss);
                send("BDRNX," + String.join(",", rnss));
                break;
            case "CCRNQ":
                send("BDRNX," + String.join(",", rnss));
                break;
            case "CCMDS":
                store(sentence, workMode);
                send("BDMDX," + String.join(",", workMode));
                break;
            case "CCMDQ":
                send("BDMDX," + String.join(",", workMode));
                break;
            case "CCPRS":
                store(sentence, positionReport);
                send("BDPRX," + String.join(",", positionReport));
                break;
            case "CCPRQ":
                send("BDPRX," + String.join(",", positionReport));
                break;
            case "CCBTI":
                send("BDBTX,1");
                break;
            case "CCSHM":
                if (sentence.length() > "CCSHM,".length()) {
                    store(sentence, sos);
                }
                send("BDHMX," + String.join(",", sos));
                break;
            case "CCQJI":
                send("BDQDX," + ("1".equals(sosMode) ? SOS_ALREADY_ON : SOS_OFF));
                break;
            case "CCDVQ":
                send("BDDVX," + sosMode);
                break;
            case "CCQJY":
                send("BDQDX," + ("1".equals(sosMode) ? SOS_ALREADY_ON : SOS_SWITCHED_ON));
                sosMode = "1";
                break;
            case "CCQJP":
                sosMode = "0";
                send("BDQDX," + SOS_OFF);
                break;
            default:
                break;
        }
    }

    /** Keeps a setting sentence's fields, in order, as the box's new state. */
    private static void store(String sentence, String[] state) {
        String[] fields = sentence.split(",", -1);
        for (int i = 0; i < state.length && i + 1 < fields.length; i++) {
            state[i] = fields[i + 1];
        }
    }

    /** Frames a reply sentence and notifies it to the app in MTU-sized pieces, one frame at a time. */
    private synchronized void send(String body) {
        byte[] bytes = body.getBytes(GB18030);
        int check = 0;
        for (byte b : bytes) {
            check ^= b;
        }
        byte[] frame = ("$" + body + "*" + String.format("%02X", check & 0xFF) + "\r\n").getBytes(GB18030);
        for (int i = 0; i < frame.length; i += NOTIFY_SIZE) {
            byte[] piece = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + NOTIFY_SIZE));
            main.post(() -> {
                notifyCharacteristic.setValue(piece);
                app.onCharacteristicChanged(gatt, notifyCharacteristic);
            });
        }
    }

    private static String time(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }
}
