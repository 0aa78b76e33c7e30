/*
 * Checks four ways into the app from LoginActivity_: password login, one-key login with a saved
 * token, sending a code, and skipping. Accounts are made by calling the local PlatformServer's own
 * routes with OkHttp, so each test starts with the account state it needs without going through
 * the screens. openLogin builds the screen with the is_first_use extra. Success is judged by the
 * next started activity, the stored login flag and Constant.token_value.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Login, code login, password set and skip, against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own server, started in
     * startPlatform and stopped in stopPlatform.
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

    private LoginActivity_ openLogin(boolean firstUse) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class).putExtra("is_first_use", firstUse);
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
        // The isReadCB box is ticked before any action, so every login path runs with it set.
        login.isReadCB.setChecked(true);
        return login;
    }

    /**
     * Sends json as the body for any method, adds the Authorization header only when token is
     * non-null, and returns the reply body as a string.
     */
    private String call(String method, String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(RetrofitUtils.baseUrl + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) request.header("Authorization", token);
        return http.newCall(request.build()).execute().body().string();
    }

    /** An account made through the platform's own routes, as code login and password set make one; returns its token. */
    private String account(String phone, String password) throws Exception {
        // Asking for a code first makes the server record one, which lastCode then reads back for
        // the code login.
        call("POST", "/api/monitor/ver-codes/login?mode=SHORT_MSG&to=" + phone, null, "{}");
        String login = call("POST", "/api/monitor/app-users/login/code", null,
                "{\"phone\":\"" + phone + "\",\"code\":\"" + server.lastCode(phone) + "\"}");
        // The session token sits at data.token in the code-login reply.
        String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        if (password != null) {
            // The password is sent as MD5Utils.getMd5(password, true), so a later login succeeds
            // only if the screen hashes the typed password the same way.
            call("PUT", "/api/monitor/app-users/pwd", token, "{\"password\":\"" + MD5Utils.getMd5(password, true) + "\",\"init\":\"true\"}");
        }
        return token;
    }

    @Test
    public void passwordLoginOpensMainAndAWrongPasswordIsRefused() throws Exception {
        account("13800000001", "secret1");
        LoginActivity_ login = openLogin(true);
        Screens.click(login.pwdLoginLL);
        login.accountET.setText("13800000001");
        login.accountPwdEt.setText("secret9");
        Screens.click(login.findViewById(R.id.accountLogin));
        // The wrong password must be refused with this toast before the right one is tried on the
        // same screen.
        Screens.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        login.accountPwdEt.setText("secret1");
        Screens.click(login.findViewById(R.id.accountLogin));
        // waitFor here yields the intent once an activity has been started.
        Intent next = Screens.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(Main2Activity_.class.getName(), next.getComponent().getClassName());
        assertEquals("Y", SharePreManager.INSTANCE.getAttribute(Constant.LoginFlag));
        assertEquals("13800000001", Constant.token_value);
        assertTrue(login.isFinishing());
    }

    @Test
    public void oneKeyLoginSignsInWithTheSavedToken() throws Exception {
        // An account with no password still has a token; saving it as TOKEN before the screen
        // opens is what one-key login signs in with.
        SharePreManager.INSTANCE.addAttribute(Constant.TOKEN, account("13800000003", null));
        LoginActivity_ login = openLogin(true);
        Screens.click(login.onKeyLoginLL);
        Intent next = Screens.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(Main2Activity_.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000003", Constant.token_value);
    }

    @Test
    public void aSentCodeOpensCodeEntryForThatPhone() throws Exception {
        LoginActivity_ login = openLogin(false);
        login.phoneEt.setText("13800000002");
        Screens.click(login.findViewById(R.id.sendPhoneBtn));
        Intent codeIntent = Screens.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(PhoneCodeLoginActivity_.class.getName(), codeIntent.getComponent().getClassName());
        assertEquals("13800000002", codeIntent.getStringExtra("phone"));
        // The server recorded a six-character code for the phone the screen asked about.
        assertEquals(6, server.lastCode("13800000002").length());
    }

    @Test
    public void skipOpensMainOnlyFromTheFirstRun() throws Exception {
        LoginActivity_ first = openLogin(true);
        Screens.click(first.skip);
        assertEquals(Main2Activity_.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        LoginActivity_ later = openLogin(false);
        Screens.click(later.skip);
        // From a later run, skip only finishes the screen and starts nothing.
        assertNull(shadowOf(later).getNextStartedActivity());
        assertTrue(later.isFinishing());
    }
}
