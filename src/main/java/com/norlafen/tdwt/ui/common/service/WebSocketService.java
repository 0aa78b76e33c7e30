/*
 * A sticky foreground service that owns one WebSocketClient. onStartCommand posts the ongoing
 * notification, closes any previous client and builds a new one through initClient. onBind returns
 * a binder whose getService hands callers this instance, so they can call sendHeartbeat and
 * sendRoom. Both go through send, which wraps a type and a JSON content object and drops the
 * message while the socket is not open.
 */
package com.norlafen.tdwt.ui.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.WsMsgToUserMsg;
import com.norlafen.tdwt.util.RetrofitUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the WebSocket to the platform open while logged in and hands every pushed message to
 * WsMsgToUserMsg. MainApp starts and binds it at every login and sends the heartbeat through it;
 * each start connects with the token stored then, closing the earlier socket.
 */
public class WebSocketService extends Service {

    private static final String TAG = "WebSocketService";
    private static final String CHANNEL_ID = "websocket";

    public WebSocketClient client;
    /**
     * One binder instance is returned for every bind, and each gives access to this same service.
     */
    private final JWebSocketClientBinder binder = new JWebSocketClientBinder();
    private final WsMsgToUserMsg wsMsgToUserMsg = new WsMsgToUserMsg();

    public class JWebSocketClientBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 onward, a notification needs a channel; IMPORTANCE_LOW keeps it
            // silent. Creating a channel with the same id again does not add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle(getString(R.string.app_name))
                .setSmallIcon(getApplicationInfo().icon)
                .build();
        // A fixed id of 1 means every start reuses the same ongoing notification instead of adding
        // another.
        startForeground(1, notification);
        // The earlier socket is closed before the field is replaced, so it does not stay connected
        // beside the new one.
        if (client != null) {
            client.close();
        }
        initClient();
        // START_STICKY asks the system to recreate the service after killing it. The intent, which
        // may then be null, is not read here.
        return START_STICKY;
    }

    private void initClient() {
        Map<String, String> headers = new HashMap<>();
        // String.valueOf turns a missing token into the text "null" instead of leaving the header
        // out.
        headers.put("token", String.valueOf(SharePreManager.INSTANCE.getAttribute(Constant.TOKEN)));
        //平台WebSocket地址，与平台接口同一主机
        String url = RetrofitUtils.baseUrl.replaceFirst("^http", "ws") + "/api/monitor/websocket";
        client = new WebSocketClient(URI.create(url), headers) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.e(TAG, "onOpen");
            }

            @Override
            public void onMessage(String message) {
                Log.e(TAG, "onMessage: " + message);
                // Every text frame is handed to the converter as it arrives; the raw text is
                // logged first.
                wsMsgToUserMsg.convert(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "onClose: " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "onError: " + ex);
            }
        };
        // connect() returns before the handshake ends, so isOpen stays false until onOpen, and
        // send drops anything sent before then.
        client.connect();
    }

    /**
     * 心跳包
     */
    public void sendHeartbeat() {
        // The heartbeat carries an empty object, giving a frame like
        // {"type":HEARTBEAT,"content":{}}.
        send(WsMsgToUserMsg.HEARTBEAT, new JSONObject());
    }

    /**
     * 进入直播间
     */
    public void sendRoom(String roomId) {
        try {
            // The content becomes {"roomId":roomId} inside the frame that send builds with
            // MSG_LIVE_CHAT as its type.
            send(WsMsgToUserMsg.MSG_LIVE_CHAT, new JSONObject().put("roomId", roomId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int type, JSONObject content) {
        // Nothing is queued or retried, so a message sent while the socket is closed or still
        // connecting is lost.
        if (client == null || !client.isOpen()) {
            return;
        }
        try {
            // The frame is a JSON object with a numeric "type" and a nested "content" object.
            client.send(new JSONObject().put("type", type).put("content", content).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The client is null if the service was only bound and never started, so the check guards
        // the close.
        if (client != null) {
            client.close();
        }
        super.onDestroy();
    }
}
