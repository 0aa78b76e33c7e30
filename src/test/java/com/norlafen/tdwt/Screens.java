package com.norlafen.tdwt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.ui.common.service.WebSocketService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** What tests of the screens share: visible texts, a click as a person makes it, waiting on the platform. */
public final class Screens {

    private Screens() {
    }

    /** The texts (and empty fields' hints) a person sees in this view tree, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Clicks after the app's double-click window (500 ms, wall clock) has passed. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the platform answers on other threads). */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    /** Signs in by phone code on the platform stand-in, as the login screen does; returns the user it answers with. */
    public static JsonObject signIn(PlatformServer server, String phone) throws IOException {
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(server.url() + "/api/monitor/ver-codes/login?to=" + phone)
                .post(RequestBody.create("", null)).build()).execute().close();
        String reply = http.newCall(new Request.Builder().url(server.url() + "/api/monitor/app-users/login/code")
                .post(RequestBody.create("{\"phone\":\"" + phone + "\",\"code\":\"" + server.lastCode(phone) + "\"}",
                        MediaType.get("application/json"))).build()).execute().body().string();
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Binding WebSocketService hands the app this service, built by Robolectric, with its component
     * name, as Android does (Robolectric's own binding gives onServiceConnected none). Robolectric
     * runs no started service: hand it the app's start with
     * withIntent(shadowOf(app).getNextStartedService()).startCommand(0, n).
     */
    public static ServiceController<WebSocketService> webSocketService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<WebSocketService> service = Robolectric.buildService(WebSocketService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class), service.get().onBind(null));
        return service;
    }
}
