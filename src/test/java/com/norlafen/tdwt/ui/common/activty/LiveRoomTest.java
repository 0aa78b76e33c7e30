/*
 * Drives one live room from creation to the host's approach. The test signs in against a local
 * PlatformServer, then creates a room in CreateRoomActivity_ by filling in the title, a date
 * range, a region and a cover image. It then waits for that room to appear in
 * LiveBroadcastListActivity_. Positions pushed with server.locate reach LocationLiveActivity_ once
 * WebSocketService has opened its socket: the first is drawn as the end of a polyline, and later
 * ones must shrink the remaining-distance text. Network replies come back on other threads, so
 * every check polls through until, which idles the main looper between tries.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonObject;
import com.norlafen.tdwt.MainApp;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.ImgSendManager;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.base.view.PositionItem;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.ui.common.service.WebSocketService;
import com.norlafen.tdwt.util.RetrofitUtils;
import com.norlafen.tdwt.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import top.defaults.view.DateTimePickerView;

/** A live room created on the phone is listed, and the host's positions reach the room's map. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * A new server is started in setUp for each test and stopped in tearDown.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer();
        // start() returns the server's base URL. Because the static baseUrl is set before any
        // activity is built, every Retrofit call the screens make goes to this server.
        RetrofitUtils.baseUrl = server.start();
        // Signed in through the platform's code login, as the login screen does.
        String phone = "13800000000";
        JsonObject user = Screens.signIn(server, phone);
        // token_value holds the phone number, which is the value LoginActivityTest expects after a
        // successful login.
        Constant.token_value = phone;
        SharePreManager.INSTANCE.addAttribute(Constant.TOKEN, user.get("token").getAsString());
        SharePreManager.INSTANCE.addAttribute(Constant.USER_INFO, user.toString());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Polls at most 100 times, sleeping 50 ms and running pending main-looper work each round, so
     * it waits about 5 s at most. The condition is checked before the first sleep, and the final
     * check is returned, so a timeout shows up as a failed assertTrue rather than an exception.
     */
    private static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    @Test
    public void createdRoomIsListedAndItsPositionsArrive() throws Exception {
        CreateRoomActivity_ create = Robolectric.buildActivity(CreateRoomActivity_.class).setup().get();
        ((EditText) create.findViewById(R.id.titleTv)).setText("登山");
        create.findViewById(R.id.selectDateLL).performClick();
        // The start is two minutes ahead and the end one day ahead, so the room has not started
        // yet; the long press further down depends on that.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, 2);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        ((DateTimePickerView) ShadowDialog.getLatestDialog().findViewById(R.id.startPickerView)).setSelectedDate(start);
        ((DateTimePickerView) ShadowDialog.getLatestDialog().findViewById(R.id.endPickerView)).setSelectedDate(end);
        Thread.sleep(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // The region picked in LocationActivity and the cover taken with the camera come back as results.
        Intent region = new Intent().putExtra("SURE_POSITION",
                new PositionItem("紫金山", "南京", "江苏省", "南京市", false, new LatLonPoint(32.06, 118.85)));
        create.onActivityResult(25, Activity.RESULT_OK, region);
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // A 90×70 ARGB bitmap saved as JPEG at quality 80 puts a real image file at
            // cameraPath, which the SELECT_CAMERA result then points the screen to.
            Bitmap.createBitmap(90, 70, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ImgSendManager.cameraPath = cover.getPath();
        create.onActivityResult(ImgSendManager.SELECT_CAMERA, Activity.RESULT_OK, null);
        Thread.sleep(600);
        create.findViewById(R.id.crateBtn).performClick();
        // The create screen finishing is the sign that the room was accepted, so the list is only
        // built after this.
        assertTrue(until(create::isFinishing));

        LiveBroadcastListActivity_ list = Robolectric.buildActivity(LiveBroadcastListActivity_.class).setup().get();
        RecyclerView rooms = list.findViewById(R.id.liveListRV);
        // Exactly one row is expected: the room just created.
        assertTrue(until(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1));
        // A start time without seconds counts as now, as a missing one does.
        assertEquals("0分钟", DateUtils.INSTANCE.getTimeDifference("2026-12-18 10:00", null));

        // The host's position reaches the platform; opening the room draws it on the room's map.
        server.locate("1", 32.05, 118.80);
        // Without a measured and laid-out size the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rooms.measure(0, 0);
        rooms.layout(0, 0, 480, 800);
        // A long press on a room not yet started asks to close it, and is not also taken as a tap.
        assertTrue(rooms.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        // Dismissing the close prompt leaves the room in place, so the tap below must open it.
        ShadowDialog.getLatestDialog().dismiss();
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(until(() -> shadowOf(list).peekNextStartedActivityForResult() != null));
        // The room screen is started for a result; its intent, with the same extras, is used to
        // build LocationLiveActivity_ directly.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        // The app's platform socket, as after a login: the room's bullets come through it.
        ServiceController<WebSocketService> service = Screens.webSocketService();
        MainApp.Companion.getInstance().startWebSocketService();
        // The service is started with the exact intent the app sent, using flags 0 and start id 1.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        // The socket must be open before the room screen is built, or the room's bullets have no
        // channel to arrive on.
        assertTrue(until(() -> service.get().client.isOpen()));
        LocationLiveActivity_ live = Robolectric.buildActivity(LocationLiveActivity_.class, open).setup().get();
        MapView map = live.findViewById(R.id.mapView);
        assertTrue(until(() -> !map.getMap().getPolylines().isEmpty()));
        List<LatLng> points = map.getMap().getPolylines().get(0).getPoints();
        // The newest point, the last in the first polyline, must be the position just sent by the
        // host.
        assertEquals(new LatLng(32.05, 118.80), points.get(points.size() - 1));

        // Entered the room (its GET_INTO bullet is listed), the host nears the destination: the
        // remaining distance shown falls with each position.
        RecyclerView chat = live.findViewById(R.id.recyclerview);
        assertTrue(until(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() > 0));
        TextView remaining = live.findViewById(R.id.remainingDistanceTv);
        // Starting from Double.MAX_VALUE lets the first reading pass the "falling" check.
        double last = Double.MAX_VALUE;
        // Each position moves closer to the region chosen earlier (32.06, 118.85): longitude
        // 118.82, then 118.84, then 118.848.
        for (double[] position : new double[][]{{32.052, 118.82}, {32.056, 118.84}, {32.059, 118.848}}) {
            String before = remaining.getText().toString();
            server.locate("1", position[0], position[1]);
            // The text is captured before each push and must change, showing the new position has
            // been applied before it is parsed.
            assertTrue(until(() -> !remaining.getText().toString().equals(before)));
            // Every character except digits and dots is stripped, so any unit or label around the
            // number is dropped before parsing.
            double km = Double.parseDouble(remaining.getText().toString().replaceAll("[^0-9.]", ""));
            assertTrue(km < last);
            last = km;
        }
        // Destroys the service started above so its socket does not outlive the test.
        service.destroy();
    }
}
