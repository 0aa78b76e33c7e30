/*
 * Runs WebSocketService under a MainApp application against real sockets: a bare java_websocket
 * server in the first test, the platform server in the second. The app starts the service through
 * MainApp, and each test passes the recorded start intent to a ServiceController, so the instance
 * the app holds is the one the test drives. The first test waits for the client to open and for a
 * heartbeat after moving the looper clock. The second logs in, has the server push chat records,
 * checks them in the database and the conversation screen, then logs out, logs in as another
 * account and checks the socket moves with it.
 */
package com.norlafen.tdwt.ui.common.service;

import static com.norlafen.tdwt.bd.BoxLink.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.ui.common.activty.LoginActivity_;
import com.norlafen.tdwt.ui.common.activty.Main2Activity_;
import com.norlafen.tdwt.ui.common.activty.SendSatelliteMsgActivity_;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table;
import com.norlafen.tdwt.ui.setting.activity.MyInfoActivity_;
import com.norlafen.tdwt.ui.setting.dialog.SosTipDialog;
import com.norlafen.tdwt.util.RetrofitUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class WebSocketServiceTest {

    @Test
    public void boundServiceSendsHeartbeat() throws Exception {
        // onMessage runs on the server's thread while the test polls, hence a thread-safe list.
        List<String> heard = new CopyOnWriteArrayList<>();
        CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system pick a free port; onStart releases the latch once bound, so
        // getPort is read only after that.
        WebSocketServer platform = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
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
        // Points the app's base URL at this socket server's port.
        RetrofitUtils.baseUrl = "http://127.0.0.1:" + platform.getPort();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<WebSocketService> service = Screens.webSocketService();

        // The app only asks for the service; Robolectric records the intent, and startCommand
        // delivers it to the controller's instance with start id 1.
        MainApp.Companion.getInstance().startWebSocketService();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // Runs the queued main-looper work so the app picks up the started service.
        ShadowLooper.idleMainLooper();

        assertSame(service.get(), MainApp.Companion.getInstance().getWebSocketService());
        assertTrue(until(() -> service.get().client.isOpen()));
        // Moves the main looper's clock ten seconds so a timed heartbeat can fire; the expected
        // frame is type 1 with empty content.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(until(() -> heard.contains("{\"type\":1,\"content\":{}}")));
        service.destroy();
        platform.stop();
    }

    /**
     * Logs in by the saved token (one-key login), as the first-run login screen does, and hands the
     * service the start the app sent; returns the main shell's intent.
     */
    private static Intent logIn(PlatformServer server, ServiceController<WebSocketService> service, String phone, int startId) throws Exception {
        // The token is saved before the login screen is built, so the one-key login finds it.
        SharePreManager.INSTANCE.addAttribute(Constant.TOKEN, Screens.signIn(server, phone).get("token").getAsString());
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class,
                new Intent(app, LoginActivity_.class).putExtra("is_first_use", true)).setup().get();
        // The agreement box is ticked before the click, as a user must.
        login.isReadCB.setChecked(true);
        Screens.click(login.onKeyLoginLL);
        Intent main = Screens.waitFor(() -> shadowOf(login).getNextStartedActivity());
        // Each login starts the service again; the caller passes a new start id (1, then 2).
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, startId);
        return main;
    }

    /**
     * Builds one push record: the time is appended to a fixed day, the location is fixed, and more
     * is spliced in raw, so it must begin with a comma.
     */
    private static JsonObject chat(String type, String time, String from, String more) {
        return JsonParser.parseString("{\"chatType\":{\"name\":\"" + type + "\"},\"chatTimeStr\":\"2026-12-17 " + time
                + "\",\"fromAccount\":\"" + from + "\",\"loc\":{\"lng\":\"118.8\",\"lat\":\"32.0\"}" + more + "}").getAsJsonObject();
    }

    @Test
    public void pushesAfterLoginShowInTheSendersConversationAndFollowTheNextLogin() throws Exception {
        PlatformServer server = new PlatformServer();
        RetrofitUtils.baseUrl = server.start();
        ServiceController<WebSocketService> service = Screens.webSocketService();
        try {
            Main2Activity_ main = Robolectric.buildActivity(Main2Activity_.class, logIn(server, service, "13800000001", 1)).setup().get();
            // deliver returns how many sockets took the record; it is retried until 1 because the
            // socket connects asynchronously after login.
            Screens.waitFor(() -> server.deliver("13800000001", chat("TEXT", "08:00:00", "13922223333", ",\"content\":\"我到了\"")) == 1);
            server.deliver("13800000001", chat("OK", "08:01:00", "13922223333", ",\"content\":\"平安\""));
            server.deliver("13800000001", chat("ALARM", "08:02:00", "13922223333", ",\"alarmInfo\":{\"statusType\":{\"value\":\"受伤\"},"
                    + "\"num\":\"2\",\"healthType\":{\"value\":\"良好\"}}"));
            // The alarm push raises an SosTipDialog; waitFor returns it once it is the latest
            // dialog.
            Dialog alert = Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SosTipDialog ? ShadowDialog.getLatestDialog() : null);
            // All three pushes are filed under the sender's number as the receiver, so they form
            // one conversation.
            assertTrue(until(() -> SQLite.select().from(UserMessageVO.class)
                    .where(UserMessageVO_Table.receiverNumber.eq("13922223333")).queryList().size() == 3));
            // Confirming the alert starts the conversation from main, which the next line builds.
            Screens.click(alert.findViewById(R.id.okBtn));
            SendSatelliteMsgActivity_ conversation = Robolectric.buildActivity(SendSatelliteMsgActivity_.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            Set<String> listed = new HashSet<>();
            for (UserMessageVO row : conversation.msgAdapter.getDataList()) listed.add(row.getContent());
            // Compared as a set, so order does not matter; the alarm becomes one line built from
            // its statusType, healthType and num fields, with a default remark.
            assertEquals(Set.of("我到了", "平安", "紧急情况:受伤, 身体情况:良好, 待援人数:2, 备注:无"), listed);

            // Logged out and in as another user: the socket follows the new account.
            MyInfoActivity_ info = Robolectric.buildActivity(MyInfoActivity_.class).setup().get();
            // quiteBtn asks for confirmation; the logout goes on only after okBtn.
            Screens.click(info.findViewById(R.id.quiteBtn));
            Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
            Screens.waitFor(info::isFinishing);
            // Captured before the second login so the test can see this client close.
            WebSocketClient first = service.get().client;
            logIn(server, service, "13800000002", 2);
            Screens.waitFor(first::isClosed);
            Screens.waitFor(() -> server.deliver("13800000002", chat("TEXT", "09:00:00", "13955556666", ",\"content\":\"第二位\"")) == 1);
            assertTrue(until(() -> SQLite.select().from(UserMessageVO.class).where(UserMessageVO_Table.content.eq("第二位"),
                    UserMessageVO_Table.account.eq("13800000002")).querySingle() != null));
            // Zero sockets for the first account show the service no longer listens for it.
            assertEquals(0, server.deliver("13800000001", chat("TEXT", "09:01:00", "13922223333", ",\"content\":\"给第一位\"")));
        } finally {
            // In finally so the service and server are torn down even on failure.
            service.destroy();
            server.stop();
        }
    }
}
