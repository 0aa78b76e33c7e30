/*
 * Checks that AuthManger reports both codecs offline after init and initZipSdk, that an empty key
 * leaves voice offline, and that an accepted voice key survives a second init while the picture
 * codec stays offline.
 */
package com.norlafen.tdwt.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthMangerTest {

    @Test
    public void codecsStayOfflineUntilALicenceServerAcceptedAKey() {
        Context context = RuntimeEnvironment.getApplication();
        AuthManger auth = AuthManger.getAuthManger();
        auth.init(context);
        auth.initZipSdk();
        assertFalse(auth.isVoiceOnline());
        assertFalse(auth.isPicOnline());
        auth.initVoOnline("");
        assertFalse(auth.isVoiceOnline());

        // An accepted voice key is kept across restarts and licenses the voice codec only.
        auth.initVoOnline("accepted-key");
        // A second init reads the stored key back, as a restart would.
        auth.init(context);
        assertTrue(auth.isVoiceOnline());
        assertFalse(auth.isPicOnline());
    }
}
