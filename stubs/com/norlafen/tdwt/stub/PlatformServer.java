/*
 * Stand-in for the platform server (HTTP + WebSocket), which cannot be had: a small working
 * replacement on this machine's loopback (127.0.0.1, an ephemeral port), keeping its state in
 * memory. It serves the routes the app calls (model/common/bean/LoginInterface.kt,
 * LiveBroadcastInterface.kt, viewmodel/common/LiveBroadcastViewModel.kt, the okhttputils calls for
 * emergency contacts, feedback and files, and the static map the messages show) with the shapes the app
 * sends and parses: every answer is a Bean {"code":"0"|"1","msg":...,"data":...}. The app is
 * pointed at it by RetrofitUtils.baseUrl (set it to url()).
 *
 * WebSocket: a request with an Upgrade header on any path is taken as the push channel. The token
 * is read from the "token" query parameter or the Authorization/token header, or from a later
 * message's content.token; the server answers {"type":11,"content":{...}} (login) once it knows
 * the account. Client messages are {"type":N,"content":{...}}: type 1 (heartbeat) is answered with
 * type 1; a content.roomId enters that live room (GET_INTO and NUM bullets go to the room). A chat
 * posted to a room goes out as type 61 (live chat). deliver() pushes a platform message (type 20)
 * to an account, as another user's message reaching the platform would.
 *
 * An SMS code cannot be sent from here: ver-codes/login keeps the code, and lastCode(phone) reads
 * it (the phone's inbox). WeChat sign-in cannot be checked here, so wx-applet login is refused.
 */
package com.norlafen.tdwt.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class PlatformServer extends Dispatcher {

    static class Named { String name; String value; Named(String n, String v) { name = n; value = v; } }
    static class Contact { String index; String name; String phone; }
    static class User {
        String token = ""; String account; String addr = ""; String avatar = "";
        List<Contact> emergencyContacts = new ArrayList<>();
        Named gender = new Named("UNKNOWN", "未知");
        boolean initPwd; int starBeans; String nickname;
        List<String> terminals = new ArrayList<>();
        transient String password;
    }
    static class Dest { double lat; double lng; String remainingDistance = "0"; }
    static class Chat { String account; String chatTimeStr; String content; String id; String nickname; }
    static class Room {
        String account; Dest destInfo = new Dest(); String endTimeStr; String id; String image;
        String nickname; String roomNo; Named roomStatus; String startTimeStr; String title;
        String visitorNum = "0";
        transient boolean closed;
        transient List<Chat> chats = new ArrayList<>();
        transient List<Map<String, String>> locs = new ArrayList<>();
        transient List<WebSocket> viewers = new ArrayList<>();
    }

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Room> rooms = new ArrayList<>();
    private final Map<WebSocket, String> sockets = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();

    /** Starts on 127.0.0.1 at an ephemeral port and returns the base URL, e.g. http://127.0.0.1:41234 */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The code last sent to this phone by ver-codes/login, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The feedback received so far (type, content, images, account, time), oldest first. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Pushes a platform message (WsMsgToUserMsg type 20, content.chatInfo) to the account's sockets. */
    public synchronized int deliver(String account, JsonObject chatInfo) {
        JsonObject content = new JsonObject();
        content.add("chatInfo", chatInfo);
        int sent = 0;
        for (Map.Entry<WebSocket, String> e : sockets.entrySet()) {
            if (account.equals(e.getValue()) && e.getKey().send(push(20, content))) sent++;
        }
        return sent;
    }

    /**
     * A position of the room's host reaches the platform (as the box's position report would): it
     * joins the room's track and goes to the room's viewers as a LOCATION bullet.
     */
    public synchronized void locate(String roomId, double lat, double lng) {
        for (Room room : rooms) {
            if (!room.id.equals(roomId)) continue;
            Map<String, String> loc = new LinkedHashMap<>();
            for (String key : new String[]{"alt", "dir", "locStatus", "speed", "locType", "remark"}) loc.put(key, "0");
            loc.put("lat", String.valueOf(lat));
            loc.put("lng", String.valueOf(lng));
            loc.put("wgs84Lat", String.valueOf(lat));
            loc.put("wgs84Lng", String.valueOf(lng));
            loc.put("time", now());
            room.locs.add(loc);
            room.destInfo.remainingDistance = String.valueOf(km(lat, lng, room.destInfo.lat, room.destInfo.lng));
            JsonObject bullet = bullet(room, "LOCATION", "位置", users.get(room.account));
            com.google.gson.JsonArray locs = new com.google.gson.JsonArray();
            JsonObject point = new JsonObject();
            point.add("loc", gson.toJsonTree(loc));
            locs.add(point);
            bullet.add("locs", locs);
            toRoom(room, bullet);
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (request.getHeader("Upgrade") != null) return new MockResponse().withWebSocketUpgrade(socket(request));
        String method = request.getMethod();
        User user = userOf(request);
        if (path.startsWith("/v3/staticmap")) return png();
        if (path.startsWith("/api/monitor/files/")) {
            byte[] file = files.get(path.substring("/api/monitor/files/".length()));
            return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(file));
        }
        JsonObject body = jsonBody(request);
        switch (method + " " + path) {
            case "POST /api/monitor/ver-codes/login": {
                String phone = url.queryParameter("to");
                if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式错误");
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok("");
            }
            case "POST /api/monitor/app-users/login/code": {
                String phone = str(body, "phone");
                String code = codes.get(phone);
                if (code == null || !code.equals(str(body, "code"))) return fail("验证码错误");
                codes.remove(phone);
                User u = users.get(phone);
                if (u == null) {
                    u = new User();
                    u.account = phone;
                    u.nickname = phone;
                    users.put(phone, u);
                }
                return ok(login(u));
            }
            case "POST /api/monitor/app-users/login/pwd": {
                User u = users.get(str(body, "account"));
                if (u == null || u.password == null || !u.password.equals(str(body, "password"))) return fail("账号或密码错误");
                return ok(login(u));
            }
            case "POST /api/monitor/app-users/login/token": {
                User u = users.get(tokens.get(str(body, "token")));
                return u == null ? fail("登录已失效") : ok(login(u));
            }
            case "POST /api/monitor/app-users/login/wx-applet":
                return fail("微信登录不可用");
        }
        if (user == null) return fail("未登录");
        switch (method + " " + path) {
            case "GET /api/monitor/app-users/info": return ok(user);
            case "POST /api/monitor/app-users/avatar-nickname":
                user.nickname = url.queryParameter("nickname");
                return ok(user);
            case "PUT /api/monitor/app-users/pwd": {
                boolean init = "true".equals(str(body, "init"));
                if (!(init && !user.initPwd) && (user.password == null || !user.password.equals(str(body, "oldPassword")))) {
                    return fail("原密码错误");
                }
                user.password = str(body, "password");
                user.initPwd = true;
                return ok("");
            }
            case "POST /api/monitor/app-users/app/bind/addr":
            case "POST /api/monitor/app-users/app/bind/sn": {
                String addr = body.has("addr") ? str(body, "addr") : str(body, "sn");
                if (addr == null || addr.isEmpty()) return fail("设备号为空");
                for (User other : users.values()) {
                    if (other != user && other.terminals.contains(addr)) return fail("设备已被其他账号绑定");
                }
                if (!user.terminals.contains(addr)) user.terminals.add(addr);
                return ok("");
            }
            case "POST /api/monitor/app-users/unbind/addr":
                return user.terminals.remove(str(body, "addr")) ? ok("解绑成功") : fail("设备未绑定");
            case "GET /api/monitor/app-users/app/terminals": return ok(user.terminals);
            case "PUT /api/monitor/app-users/bind/emergency-contact": {
                Contact c = new Contact();
                c.name = str(body, "name");
                c.phone = str(body, "phone");
                for (Contact old : user.emergencyContacts) if (old.phone.equals(c.phone)) return fail("联系人已存在");
                c.index = String.valueOf(user.emergencyContacts.size() + 1);
                user.emergencyContacts.add(c);
                return ok("");
            }
            case "POST /api/monitor/app-users/feedback": {
                if (!body.has("content") || str(body, "content").isEmpty()) return fail("反馈内容为空");
                body.addProperty("account", user.account);
                body.addProperty("time", now());
                feedbacks.add(body);
                return ok("");
            }
            case "POST /api/monitor/live-broadcast/room": return createRoom(user, request);
            case "GET /api/monitor/live-broadcast/rooms": {
                int page = intOf(url.queryParameter("page"), 1), size = intOf(url.queryParameter("pageSize"), 10);
                List<Room> all = new ArrayList<>(rooms);
                for (Room r : all) status(r);
                return ok(pageOf(all, page, size));
            }
        }
        if (path.startsWith("/api/monitor/app-users/unbind/emergency-contact/") && method.equals("PUT")) {
            String phone = path.substring("/api/monitor/app-users/unbind/emergency-contact/".length()).replace("/", "");
            for (Contact c : user.emergencyContacts) {
                if (c.phone.equals(phone)) {
                    user.emergencyContacts.remove(c);
                    return ok("");
                }
            }
            return fail("联系人不存在");
        }
        if (path.startsWith("/api/monitor/live-broadcast/room/")) return room(user, method, path, url, body);
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse room(User user, String method, String path, HttpUrl url, JsonObject body) {
        String[] parts = path.substring("/api/monitor/live-broadcast/room/".length()).split("/");
        Room room = null;
        for (Room r : rooms) if (r.id.equals(parts[0])) room = r;
        if (room == null) return fail("直播间不存在");
        status(room);
        String action = parts.length > 1 ? parts[1] : "";
        switch (method + " " + action) {
            case "GET ": return ok(room);
            case "POST chat": {
                if (!"Started".equals(room.roomStatus.name)) return fail("直播未开始或已结束");
                Chat chat = new Chat();
                chat.id = UUID.randomUUID().toString();
                chat.account = user.account;
                chat.nickname = user.nickname;
                chat.content = str(body, "content");
                chat.chatTimeStr = now();
                room.chats.add(chat);
                JsonObject bullet = bullet(room, "CHAT", "聊天", user);
                bullet.addProperty("content", chat.content);
                bullet.addProperty("chatTimeStr", chat.chatTimeStr);
                toRoom(room, bullet);
                return ok(chat);
            }
            case "GET chat-list": {
                List<Chat> chats = new ArrayList<>(room.chats);
                return ok(pageOf(chats, intOf(url.queryParameter("page"), 1), intOf(url.queryParameter("pageSize"), 10)));
            }
            case "PUT close":
                if (!room.account.equals(user.account)) return fail("只能关闭自己的直播");
                room.closed = true;
                status(room);
                return ok("");
            case "GET track": {
                Map<String, Object> track = new LinkedHashMap<>();
                track.put("locs", room.locs);
                double travel = 0;
                for (int i = 1; i < room.locs.size(); i++) {
                    Map<String, String> from = room.locs.get(i - 1), to = room.locs.get(i);
                    travel += km(Double.parseDouble(from.get("lat")), Double.parseDouble(from.get("lng")),
                            Double.parseDouble(to.get("lat")), Double.parseDouble(to.get("lng")));
                }
                track.put("totalTravel", String.valueOf(travel));
                return ok(track);
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse createRoom(User user, RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Room room = new Room();
        room.id = String.valueOf(rooms.size() + 1);
        room.roomNo = String.format("%06d", 100000 + rooms.size() + 1);
        room.account = user.account;
        room.nickname = user.nickname;
        room.title = url.queryParameter("title");
        room.startTimeStr = url.queryParameter("startTimeStr");
        room.endTimeStr = url.queryParameter("endTimeStr");
        room.destInfo.lat = Double.parseDouble(url.queryParameter("lat"));
        room.destInfo.lng = Double.parseDouble(url.queryParameter("lng"));
        byte[] image = imagePart(request);
        if (image != null) {
            room.image = UUID.randomUUID().toString();
            files.put(room.image, image);
        }
        status(room);
        rooms.add(0, room);
        return ok(pageOf(new ArrayList<>(rooms), 1, rooms.size()));
    }

    /** NOT_STARTED before the start time, Started until the end time or a close, then Closed. */
    private void status(Room room) {
        String now = now();
        if (room.closed || (room.endTimeStr != null && now.compareTo(room.endTimeStr) >= 0)) {
            room.roomStatus = new Named("Closed", "已结束");
        } else if (room.startTimeStr != null && now.compareTo(room.startTimeStr) < 0) {
            room.roomStatus = new Named("NOT_STARTED", "未开始");
        } else {
            room.roomStatus = new Named("Started", "直播中");
        }
    }

    private WebSocketListener socket(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String token = url.queryParameter("token");
        if (token == null) token = request.getHeader("Authorization");
        if (token == null) token = request.getHeader("token");
        final String firstToken = token;
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (PlatformServer.this) {
                    sockets.put(webSocket, null);
                    if (firstToken != null) signIn(webSocket, firstToken);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (PlatformServer.this) {
                    JsonObject msg;
                    try {
                        msg = JsonParser.parseString(text).getAsJsonObject();
                    } catch (RuntimeException e) {
                        webSocket.send(push(0, error("消息格式错误")));
                        return;
                    }
                    JsonObject content = msg.has("content") && msg.get("content").isJsonObject() ? msg.getAsJsonObject("content") : new JsonObject();
                    if (content.has("token")) signIn(webSocket, content.get("token").getAsString());
                    if (msg.has("type") && msg.get("type").getAsInt() == 1) webSocket.send(push(1, new JsonObject()));
                    if (content.has("roomId")) enter(webSocket, content.get("roomId").getAsString());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                gone(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                gone(webSocket);
            }
        };
    }

    private void signIn(WebSocket webSocket, String token) {
        String account = tokens.get(token);
        if (account == null) {
            webSocket.send(push(0, error("登录已失效")));
            return;
        }
        sockets.put(webSocket, account);
        JsonObject content = new JsonObject();
        content.addProperty("account", account);
        webSocket.send(push(11, content));
    }

    private void enter(WebSocket webSocket, String roomId) {
        User user = users.get(sockets.get(webSocket));
        for (Room room : rooms) {
            room.viewers.remove(webSocket);
            if (room.id.equals(roomId) && user != null) {
                room.viewers.add(webSocket);
                room.visitorNum = String.valueOf(room.viewers.size());
                toRoom(room, bullet(room, "GET_INTO", "进入直播间", user));
                toRoom(room, bullet(room, "NUM", "在线人数", user));
            }
        }
    }

    private synchronized void gone(WebSocket webSocket) {
        sockets.remove(webSocket);
        for (Room room : rooms) {
            if (room.viewers.remove(webSocket)) room.visitorNum = String.valueOf(room.viewers.size());
        }
    }

    /** Great-circle distance in kilometres, the unit the live room shows. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    private JsonObject bullet(Room room, String name, String value, User user) {
        JsonObject bullet = new JsonObject();
        bullet.add("bulletScreenType", gson.toJsonTree(new Named(name, value)));
        bullet.add("locs", gson.toJsonTree(room.locs));
        bullet.addProperty("visitorNum", room.visitorNum);
        bullet.addProperty("account", user.account);
        JsonObject dest = new JsonObject();
        dest.addProperty("remainingDistance", room.destInfo.remainingDistance);
        dest.addProperty("lng", String.valueOf(room.destInfo.lng));
        dest.addProperty("lat", String.valueOf(room.destInfo.lat));
        bullet.add("destInfo", dest);
        bullet.addProperty("content", "");
        bullet.addProperty("chatTimeStr", now());
        bullet.addProperty("nickname", user.nickname == null ? "" : user.nickname);
        return bullet;
    }

    private void toRoom(Room room, JsonObject bullet) {
        JsonObject content = new JsonObject();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(bullet);
        content.add("bulletScreens", list);
        for (WebSocket viewer : room.viewers) viewer.send(push(61, content));
    }

    private String push(int type, JsonObject content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.add("content", content);
        return msg.toString();
    }

    private JsonObject error(String text) {
        JsonObject content = new JsonObject();
        content.addProperty("msg", text);
        return content;
    }

    private User login(User u) {
        tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u.account);
        return u;
    }

    /** The token comes in the Authorization header or the "token" header. */
    private User userOf(RecordedRequest request) {
        String token = request.getHeader("Authorization");
        if (token == null) token = request.getHeader("token");
        return token == null ? null : users.get(tokens.get(token));
    }

    private JsonObject jsonBody(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The bytes of the "image" part of a multipart/form-data body. */
    private byte[] imagePart(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = request.getBody().clone().readString(StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"image\"")) continue;
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            return data.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private <T> Map<String, Object> pageOf(List<T> all, int page, int size) {
        Map<String, Object> result = new LinkedHashMap<>();
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        result.put("items", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        result.put("total", all.size());
        result.put("totalPage", size <= 0 ? 0 : (all.size() + size - 1) / size);
        return result;
    }

    /** The static map: a plain placeholder (sea-blue square with the marker in the middle). */
    private MockResponse png() {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x9CC3E6));
        g.fillRect(0, 0, 200, 200);
        g.setColor(new Color(0x00BFFF));
        g.fillOval(92, 92, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().addHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    private MockResponse ok(Object data) {
        return bean("0", "成功", data);
    }

    private MockResponse fail(String msg) {
        return bean("1", msg, null);
    }

    private MockResponse bean(String code, String msg, Object data) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", code);
        bean.put("msg", msg);
        bean.put("data", data);
        return new MockResponse().addHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(bean));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
