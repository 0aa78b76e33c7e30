package com.norlafen.tdwt.ui.common.service;

import static com.norlafen.tdwt.bd.BoxLink.until;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table;
import com.norlafen.tdwt.util.RetrofitUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class WebSocketServiceTest {

    @Test
    public void boundServiceStoresPushedTextAndSendsHeartbeat() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer platform = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.send("{\"type\":20,\"content\":{\"chatInfo\":{\"chatType\":{\"name\":\"TEXT\"},"
                        + "\"chatTimeStr\":\"2026-12-17 08:00:00\",\"content\":\"平台你好\",\"fromAccount\":\"13900001111\"}}}");
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                heard.add(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        platform.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        RetrofitUtils.baseUrl = "http://127.0.0.1:" + platform.getPort();
        Application app = RuntimeEnvironment.getApplication();
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebSocketService.class), service.onBind(null));

        MainApp.Companion.getInstance().startWebSocketService();
        ShadowLooper.idleMainLooper();

        assertSame(service, MainApp.Companion.getInstance().getWebSocketService());
        assertTrue(until(() -> SQLite.select().from(UserMessageVO.class)
                .where(UserMessageVO_Table.content.eq("平台你好")).querySingle() != null));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(until(() -> heard.contains("{\"type\":1,\"content\":{}}")));
        service.onDestroy();
        platform.stop();
    }
}
