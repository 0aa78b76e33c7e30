/*
 * Adds an emergency contact through the add screen and checks that the PlatformServer then holds
 * one, then deletes it from the list screen and checks that the server holds none. setUp signs in
 * and stores the user JSON, and contactsOnServer reads the token back from it for its own
 * requests, so the test and the screens use the same account; tearDown stops the server.
 */
package com.norlafen.tdwt.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.util.RetrofitUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Emergency contacts are added and deleted on the platform, and the list on screen follows. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactTest {
    private final OkHttpClient http = new OkHttpClient();
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer();
        // The server's base URL is set before any screen is built, so the screens' requests go to
        // it.
        RetrofitUtils.baseUrl = server.start();
        // Signs in by phone code as the login screen does, and keeps the user as the app keeps it.
        JsonObject user = Screens.signIn(server, "13800000000");
        SharePreManager.INSTANCE.addAttribute(Constant.USER_INFO, user.toString());
        SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private int contactsOnServer() throws Exception {
        // The token is read from the stored user JSON, so it matches what setUp saved; a missing
        // user or token throws.
        String token = JsonParser.parseString(SharePreManager.INSTANCE.getAttribute(Constant.USER_INFO))
                .getAsJsonObject().get("token").getAsString();
        Request request = new Request.Builder().url(RetrofitUtils.baseUrl + "/api/monitor/app-users/info")
                .header("Authorization", token).build();
        // Counts the emergencyContacts array inside data of the account info reply.
        return JsonParser.parseString(http.newCall(request).execute().body().string()).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("emergencyContacts").size();
    }

    @Test
    public void addedContactIsListedAndDeletedOnTheServer() throws Exception {
        AddEmergencyContactActivity_ add = Robolectric.buildActivity(AddEmergencyContactActivity_.class).setup().get();
        ((EditText) add.findViewById(R.id.nameET)).setText("张三");
        ((EditText) add.findViewById(R.id.numberET)).setText("13900000000");
        Taps.click(add.findViewById(R.id.yesBtn));
        // The add screen finishing marks the save as done, so the server is read only after that.
        assertTrue(BoxLink.until(add::isFinishing));
        assertEquals(1, contactsOnServer());

        // Built after the add, so its rows come from the contact just saved.
        EmergencyContactActivity_ list = Robolectric.buildActivity(EmergencyContactActivity_.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.contact_list);
        // The assertion follows setup directly, so the saved contact is already in the rows once
        // the screen has been set up.
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.del_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting goes through a confirmation dialog; its OK button confirms.
        Taps.click(confirm.findViewById(R.id.okBtn));
        // The wait lets the delete finish on screen before the server count is read again.
        assertTrue(BoxLink.until(() -> rows.getChildCount() == 0));
        assertEquals(0, contactsOnServer());
    }
}
