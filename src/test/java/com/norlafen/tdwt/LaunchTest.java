/*
 * Starts the app as the launcher would, against a PlatformServer on loopback, and checks which
 * screen SplashActivity2_ leads to. The @Before step points RetrofitUtils.baseUrl at the server
 * and prepares the WebSocketService binding before any activity starts; @After stops the server.
 * The first test walks the consent dialog to LoginActivity_ and prints each screen's texts; the
 * second stores consent beforehand and expects Main2Activity_.
 */
package com.norlafen.tdwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.stub.PlatformServer;
import com.norlafen.tdwt.ui.common.activty.LoginActivity_;
import com.norlafen.tdwt.ui.common.activty.Main2Activity_;
import com.norlafen.tdwt.ui.common.activty.SplashActivity2_;
import com.norlafen.tdwt.util.RetrofitUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (mvn test -Dtest=LaunchTest): the platform server stand-in on loopback, the
 * app pointed at it, MainApp and the launcher SplashActivity2_ under Robolectric; prints what the
 * first screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final PlatformServer server = new PlatformServer();

    @Before
    public void startPlatform() throws Exception {
        // Set before any activity starts, so requests the app makes during the test go to this
        // server.
        RetrofitUtils.baseUrl = server.start();
        // Binding WebSocketService then hands the app a Robolectric-built service along with its
        // component name.
        Screens.webSocketService();
    }

    @After
    public void stopPlatform() throws Exception {
        server.stop();
    }

    @Test
    public void firstRunAsksConsentThenOpensLogin() throws Exception {
        // Resolves the manifest's launcher entry, confirming SplashActivity2_ is what the launcher
        // opens.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity2_.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        SplashActivity2_ splash = Robolectric.setupActivity(SplashActivity2_.class);
        // Idles the main looper until a dialog exists, for at most 10 s, and fails the test
        // otherwise.
        Dialog consent = Screens.waitFor(ShadowDialog::getLatestDialog);
        System.out.println("Platform server: " + RetrofitUtils.baseUrl);
        System.out.println("First screen (SplashActivity2_) shows: " + Screens.texts(consent.getWindow().getDecorView()));
        // Screens.click first sleeps past the app's 500 ms click guard, then taps okBtn and idles
        // the main looper.
        Screens.click(consent.findViewById(R.id.okBtn));
        Intent next = Screens.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        // Accepting stores the same consent flag the second test sets by hand.
        assertTrue(SharePreManager.INSTANCE.getAttributeBoolean("protocol_privacy"));
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, next).setup().get();
        System.out.println("Then " + login.getClass().getSimpleName() + " shows: " + Screens.texts(login.getWindow().getDecorView()));
        assertEquals("验证码登录", login.loginTitle.getText().toString());
    }

    @Test
    public void consentGivenOpensMain() throws Exception {
        // With consent already stored, the splash skips the dialog.
        SharePreManager.INSTANCE.addAttribute("protocol_privacy", true);
        SplashActivity2_ splash = Robolectric.setupActivity(SplashActivity2_.class);
        Intent next = Screens.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(Main2Activity_.class.getName(), next.getComponent().getClassName());
    }
}
