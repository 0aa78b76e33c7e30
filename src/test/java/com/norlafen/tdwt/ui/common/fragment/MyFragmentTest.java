/*
 * Runs Main2Activity_ under Robolectric, switches to the mine tab and checks the fragment's header
 * and settings entries. One test reads the user from the stored USER_INFO JSON with the network
 * off. One checks the screen each entry opens, and one changes the nickname on a local platform
 * server and waits for the fragment to fetch it.
 */
package com.norlafen.tdwt.ui.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.norlafen.tdwt.R;
import com.norlafen.tdwt.Screens;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.ui.common.activty.CostDescriptionActivity_;
import com.norlafen.tdwt.ui.common.activty.LoginActivity_;
import com.norlafen.tdwt.ui.common.activty.Main2Activity;
import com.norlafen.tdwt.ui.common.activty.Main2Activity_;
import com.norlafen.tdwt.ui.setting.activity.AboutActivity_;
import com.norlafen.tdwt.ui.setting.activity.BdParmSet2Activity_;
import com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_;
import com.norlafen.tdwt.ui.setting.activity.FeedbackActivity_;
import com.norlafen.tdwt.ui.setting.activity.NotificationSetActivity_;
import com.norlafen.tdwt.ui.setting.activity.PositionSetActivity_;
import com.norlafen.tdwt.ui.setting.activity.PresetContentActivity_;
import com.norlafen.tdwt.ui.setting.activity.PrivacyProtocolActivity_;
import com.norlafen.tdwt.util.RetrofitUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "My" screen: the stored user in its header and its settings entries. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void showsTheStoredUserAndOpensASettingsEntry() throws Exception {
        SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
        // Stored user JSON; the header is expected to show its nickname field.
        SharePreManager.INSTANCE.addAttribute(Constant.USER_INFO,
                "{\"token\":\"t\",\"account\":\"13800000000\",\"nickname\":\"老王\",\"terminals\":[\"15012345\"]}");
        // No active network, so the header has to come from the stored JSON rather than from a
        // server.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Main2Activity_ activity = Robolectric.buildActivity(Main2Activity_.class).setup().get();
        activity.findViewById(R.id.mine_button).performClick();
        // The tab click commits a fragment transaction on the main looper; idling runs it so the
        // tag lookup finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        MyFragment_ my = (MyFragment_) activity.getSupportFragmentManager().findFragmentByTag(Main2Activity.MINE_TAG);

        assertEquals("老王", ((TextView) my.getView().findViewById(R.id.userName)).getText().toString());
        Screens.click(my.getView().findViewById(R.id.notifySetRL));
        assertEquals(NotificationSetActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Same tab switch as above, shared by the later tests.
     */
    private static MyFragment_ mine(Main2Activity_ activity) {
        activity.findViewById(R.id.mine_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MyFragment_) activity.getSupportFragmentManager().findFragmentByTag(Main2Activity.MINE_TAG);
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        // Nothing is stored as signed in here, which is why accountLL is expected to open the
        // login screen.
        Main2Activity_ activity = Robolectric.buildActivity(Main2Activity_.class).setup().get();
        View my = mine(activity).getView();
        // Parallel arrays: entry i must open screens[i]; each getNextStartedActivity call removes
        // the intent it returns.
        int[] entries = {R.id.accountLL, R.id.emergencyContactRL, R.id.privacyAgreeRL, R.id.presetMessageRL,
                R.id.posSettingsRL, R.id.tariffRL, R.id.bdParameterRL, R.id.aboutRL, R.id.feedbackRL};
        Class<?>[] screens = {LoginActivity_.class, EmergencyContactActivity_.class, PrivacyProtocolActivity_.class,
                PresetContentActivity_.class, PositionSetActivity_.class, CostDescriptionActivity_.class,
                BdParmSet2Activity_.class, AboutActivity_.class, FeedbackActivity_.class};
        for (int i = 0; i < entries.length; i++) {
            Screens.click(my.findViewById(entries[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theHeaderShowsTheNicknameTheAccountHasOnThePlatform() throws Exception {
        PlatformServer server = new PlatformServer();
        // start() returns the base URL the app's requests then go to.
        RetrofitUtils.baseUrl = server.start();
        try {
            OkHttpClient http = new OkHttpClient();
            String token = Screens.signIn(server, "13800000000").get("token").getAsString();
            // Changes the nickname on the server before the fragment exists, so the name it shows
            // can only come from the server. The POST carries an empty body with no media type.
            http.newCall(new Request.Builder().url(server.url() + "/api/monitor/app-users/avatar-nickname?nickname=小李")
                    .header("Authorization", token).post(RequestBody.create("", null)).build()).execute().close();
            // Flag and token stored so the fragment treats the user as signed in and asks the
            // server.
            SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
            SharePreManager.INSTANCE.addAttribute(Constant.TOKEN, token);

            MyFragment_ my = mine(Robolectric.buildActivity(Main2Activity_.class).setup().get());
            TextView name = my.getView().findViewById(R.id.userName);
            // The fetch is asynchronous, so the name is polled.
            Screens.waitFor(() -> "小李".equals(name.getText().toString()));
            // The avatar shows the nickname's first character: "小李" gives "小".
            assertEquals("小", ((TextView) my.getView().findViewById(R.id.avatarTv)).getText().toString());
        } finally {
            // In finally so the server stops even when an assertion fails.
            server.stop();
        }
    }
}
