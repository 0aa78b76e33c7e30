/*
 * Opens the authorisation screen, submits a voice activation key through its dialog, and checks
 * that the key is refused: no success toast, the voice licence still offline and the voice button
 * still shown.
 */
package com.norlafen.tdwt.ui.setting.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.AuthManger;
import com.norlafen.tdwt.bd.BoxLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The codec licence stays in force: an activation key is refused and the licence stays offline. */
@RunWith(RobolectricTestRunner.class)
public class AuthInfoActivityTest {

    @Test
    public void voiceActivationIsRefused() {
        AuthInfoActivity_ screen = Robolectric.buildActivity(AuthInfoActivity_.class).setup().get();
        // authVoiceBtn() is the click handler; it opens the key dialog, which ShadowDialog then
        // returns as the latest dialog.
        screen.authVoiceBtn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.keyEt)).setText("ABCD-1234-EFGH");
        Taps.click(dialog.findViewById(R.id.okBtn));
        // Waits for any toast first, so the not-equal check below compares a real reply and not a
        // null from before the screen answered.
        assertTrue(BoxLink.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertNotEquals("语音压缩库授权成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthManger.getAuthManger().isVoiceOnline());
        assertTrue(screen.authVoiceBtn.isShown());
    }
}
