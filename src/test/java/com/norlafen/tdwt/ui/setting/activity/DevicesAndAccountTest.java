/*
 * Runs the device, account and feedback screens against a PlatformServer started for each test,
 * and checks each result both on screen and through direct HTTP calls to the same server. signIn
 * points RetrofitUtils at the server and stores the signed-in user, token and login flag in
 * SharePreManager, so every screen starts signed in; tearDown stops the server. The call helper
 * lets a test seed data or read it back with the same token the screens use. The scan test drives
 * the QR path without a camera by posting a decode result to the scanner's own handler.
 */
package com.norlafen.tdwt.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.SourceData;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.util.RetrofitUtils;

import java.lang.reflect.Field;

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
import org.robolectric.shadows.ShadowDialog;

/** The account screens against the platform replacement: bound devices, binding by number or QR code, my info, feedback. */
@RunWith(RobolectricTestRunner.class)
public class DevicesAndAccountTest {
    /**
     * Client for the test's own requests in call, made outside any screen.
     */
    private final OkHttpClient http = new OkHttpClient();
    private PlatformServer server;
    private String token;

    @Before
    public void signIn() throws Exception {
        server = new PlatformServer();
        // start returns the server's base URL; it is set before any activity is built, so the
        // screens built later send their requests there.
        RetrofitUtils.baseUrl = server.start();
        // Signs in by phone code and keeps the user as the login screen keeps it.
        JsonObject user = Screens.signIn(server, "13800000000");
        // Kept for the Authorization header that call sends.
        token = user.get("token").getAsString();
        SharePreManager.INSTANCE.addAttribute(Constant.USER_INFO, user.toString());
        SharePreManager.INSTANCE.addAttribute(Constant.TOKEN, token);
        SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private JsonObject call(String method, String path, String json) throws Exception {
        // A null token sends an empty Authorization header instead of leaving it out; signIn sets
        // the token before any call runs.
        Request.Builder request = new Request.Builder().url(RetrofitUtils.baseUrl + path).header("Authorization", token == null ? "" : token);
        // GET gets no body because OkHttp rejects a request body on GET, so GET callers pass an
        // empty string that is ignored; other methods send json as application/json.
        request.method(method, method.equals("GET") ? null : RequestBody.create(json, MediaType.get("application/json")));
        // Reads the whole response as one JSON object; a reply that is not an object throws and
        // fails the test.
        return JsonParser.parseString(http.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }

    private JsonArray terminalsOnServer() throws Exception {
        // Reads the bound device numbers from the data array of the terminals endpoint; tests
        // compare them as plain strings.
        return call("GET", "/api/monitor/app-users/app/terminals", "").getAsJsonArray("data");
    }

    @Test
    public void boundDevicesAreListedAndUnbound() throws Exception {
        // Binds the device on the server before the screen opens, so the list has to load it from
        // the platform.
        call("POST", "/api/monitor/app-users/app/bind/sn", "{\"sn\":\"15012345\"}");
        DevicesListActivity_ list = Robolectric.buildActivity(DevicesListActivity_.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list creates its row views; before that getChildAt(0) has
        // no row to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("15012345", ((TextView) rows.getChildAt(0).findViewById(R.id.textName)).getText().toString());
        Screens.click(rows.getChildAt(0).findViewById(R.id.del_button));
        // Deleting asks for confirmation; the OK button of the newest dialog confirms it.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // Checks that the unbind reached the server, not only the adapter.
        assertEquals(0, terminalsOnServer().size());
    }

    @Test
    public void aDeviceIsBoundByItsNumberFromTheList() throws Exception {
        DevicesListActivity_ list = Robolectric.buildActivity(DevicesListActivity_.class).setup().get();
        Screens.click(list.findViewById(R.id.titleRight));
        // The title's right button starts the binding screen; the started intent is taken from the
        // shadow and used to build that screen.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BindBdNumberActivity_.class.getName(), next.getComponent().getClassName());
        BindBdNumberActivity_ bind = Robolectric.buildActivity(BindBdNumberActivity_.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.bdNumET)).setText("15012345");
        Screens.click(bind.findViewById(R.id.bindBtn));
        // Waiting for the screen to finish, then checking RESULT_OK, shows the bind completed
        // before the server is read.
        Screens.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("15012345", terminalsOnServer().get(0).getAsString());
    }

    @Test
    public void aScannedCodeFillsTheDeviceNumber() throws Exception {
        // The number is taken from the scanAddr query parameter of the scanned text.
        assertEquals("15012345", scanned("https://example.invalid/app?scanAddr=15012345"));
        // Further parameters after the number are cut off.
        assertEquals("15012345", scanned("https://example.invalid/app?scanAddr=15012345&sn=1"));
    }

    /**
     * Builds a fresh binding screen per call, scans the text through the capture screen, hands the
     * capture result back and returns what the number field then holds.
     */
    private static String scanned(String text) throws Exception {
        BindBdNumberActivity_ bind = Robolectric.buildActivity(BindBdNumberActivity_.class).setup().get();
        Screens.click(bind.findViewById(R.id.scanningBtn));
        Intent scan = shadowOf(bind).getNextStartedActivity();
        assertEquals(CaptureActivity_.class.getName(), scan.getComponent().getClassName());
        CaptureActivity_ capture = Robolectric.buildActivity(CaptureActivity_.class, scan).setup().get();
        // No camera here: the scanner's decoder thread reports the code it read, as it does from a frame.
        BarcodeView camera = ((DecoratedBarcodeView) capture.findViewById(R.id.barcodeScannerView)).getBarcodeView();
        // resultHandler is a private field of BarcodeView, so it is read by reflection; decode
        // results are posted to this handler.
        Field decoder = BarcodeView.class.getDeclaredField("resultHandler");
        decoder.setAccessible(true);
        // Only the text and the QR format are set; raw bytes and result points are null.
        Result code = new Result(text, null, null, BarcodeFormat.QR_CODE);
        Message.obtain((Handler) decoder.get(camera), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(code, new SourceData(new byte[64 * 64 * 3 / 2], 64, 64, ImageFormat.NV21, 0))).sendToTarget();
        Screens.waitFor(capture::isFinishing);
        // The two screens are built separately, so the capture's result code and intent are handed
        // to the binding screen by hand, as onActivityResult would receive them.
        shadowOf(bind).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return ((EditText) bind.findViewById(R.id.bdNumET)).getText().toString();
    }

    @Test
    public void myInfoShowsTheAccountAndSetsTheNickname() throws Exception {
        call("POST", "/api/monitor/app-users/app/bind/sn", "{\"sn\":\"15012345\"}");
        MyInfoActivity_ info = Robolectric.buildActivity(MyInfoActivity_.class).setup().get();
        TextView devices = info.findViewById(R.id.my_device_tv);
        // The device count appears once the info request returns; the expected text is the count 1
        // followed by the screen's unit.
        Screens.waitFor(() -> "1个".equals(devices.getText().toString()));
        assertEquals("13800000000", ((TextView) info.findViewById(R.id.phoneTv)).getText().toString());
        Screens.click(info.findViewById(R.id.nickNameBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("张三");
        // The OK button of the nickname dialog submits the entered name.
        Screens.click(dialog.findViewById(R.id.okBtn));
        TextView nickname = info.findViewById(R.id.nickNameTv);
        Screens.waitFor(() -> "张三".equals(nickname.getText().toString()));
        // Reads the nickname back from the account info endpoint, showing the dialog saved it on
        // the server and not only on screen.
        assertEquals("张三", call("GET", "/api/monitor/app-users/info", "").getAsJsonObject("data").get("nickname").getAsString());
    }

    @Test
    public void feedbackIsSentToThePlatform() throws Exception {
        FeedbackActivity_ screen = Robolectric.buildActivity(FeedbackActivity_.class).setup().get();
        Screens.click(screen.findViewById(R.id.advise_btn));
        ((EditText) screen.findViewById(R.id.feedback_edit)).setText("希望增加夜间模式");
        Screens.click(screen.findViewById(R.id.submit_to_btn));
        Screens.waitFor(screen::isFinishing);
        // feedbacks() returns what the server received; the content field of its first entry must
        // hold the submitted text.
        assertEquals("希望增加夜间模式", server.feedbacks().get(0).get("content").getAsString());
    }
}
