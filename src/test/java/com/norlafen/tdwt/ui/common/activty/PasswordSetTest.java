/*
 * Drives PhoneCodeLoginActivity_ and PwdSetActivity_ against a local PlatformServer. Codes are
 * requested and logins made directly with OkHttp on the app's routes, and server.lastCode supplies
 * the code the server recorded. The first test shows that a code login for a new account opens
 * password setting, returns RESULT_OK and stores the login state. The second shows that a
 * mismatched pair is refused, while a matching pair is saved and then accepted by the
 * password-login route.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.util.MD5Utils;
import com.norlafen.tdwt.util.RetrofitUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone-code login and password set against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSetTest {
    /**
     * JUnit creates one instance per test, so each test has its own server.
     */
    private final PlatformServer server = new PlatformServer();
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void startPlatform() throws Exception {
        RetrofitUtils.baseUrl = server.start();
        Screens.webSocketService();
    }

    @After
    public void stopPlatform() throws Exception {
        server.stop();
    }

    /**
     * Sends no Authorization header; every request carries json as its body and returns the reply
     * body as a string.
     */
    private String call(String method, String path, String json) throws Exception {
        return http.newCall(new Request.Builder().url(RetrofitUtils.baseUrl + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    @Test
    public void phoneCodeLoginOfANewAccountAsksForAPassword() throws Exception {
        call("POST", "/api/monitor/ver-codes/login?mode=SHORT_MSG&to=13800000002", "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneCodeLoginActivity_.class).putExtra("phone", "13800000002");
        PhoneCodeLoginActivity_ code = Robolectric.buildActivity(PhoneCodeLoginActivity_.class, intent).setup().get();
        // No button is pressed; entering the code text is enough for the screen to go on to
        // PwdSetActivity_.
        code.verifyCode.setText(server.lastCode("13800000002"));
        Intent next = Screens.waitFor(() -> shadowOf(code).getNextStartedActivity());
        assertEquals(PwdSetActivity_.class.getName(), next.getComponent().getClassName());
        Screens.waitFor(code::isFinishing);
        // The code screen closes with RESULT_OK after handing over to password setting.
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertEquals("Y", SharePreManager.INSTANCE.getAttribute(Constant.LoginFlag));
        assertEquals("13800000002", Constant.token_value);
    }

    @Test
    public void setPasswordIsThenAcceptedByPasswordLogin() throws Exception {
        call("POST", "/api/monitor/ver-codes/login?mode=SHORT_MSG&to=13800000003", "{}");
        String login = call("POST", "/api/monitor/app-users/login/code", "{\"phone\":\"13800000003\",\"code\":\"" + server.lastCode("13800000003") + "\"}");
        // The token from the code login is saved so PwdSetActivity_ can make its request as this
        // account.
        SharePreManager.INSTANCE.addAttribute(Constant.TOKEN,
                JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString());
        PwdSetActivity_ set = Robolectric.setupActivity(PwdSetActivity_.class);
        set.initialPwdEt.setText("secret3");
        set.pwdEt.setText("secret4");
        Screens.click(set.findViewById(R.id.okBtn));
        // The toast is checked straight after the click, with no waiting.
        assertEquals("密码不一致!", ShadowToast.getTextOfLatestToast());

        set.pwdEt.setText("secret3");
        Screens.click(set.findViewById(R.id.okBtn));
        Screens.waitFor(set::isFinishing);
        String again = call("POST", "/api/monitor/app-users/login/pwd",
                "{\"account\":\"13800000003\",\"password\":\"" + MD5Utils.getMd5("secret3", true) + "\"}");
        // A code of "0" in the reply means the password login was accepted.
        assertEquals("0", JsonParser.parseString(again).getAsJsonObject().get("code").getAsString());
    }
}
