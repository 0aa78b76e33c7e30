package com.norlafen.tdwt.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norlafen.tdwt.util.LogUtils;

/**
 * Licence state of the voice and picture codecs. A codec counts as online only after its
 * licence server accepted a key (ZDCompression's initCallback 20000), which then calls
 * initVoOnline/initPicOnline; until then the offline codecs are used.
 */
public class AuthManger {
    private static final String NAME = "tdwt_auth";
    private static final String VOICE_KEY = "voice_online_key";
    private static final String PIC_KEY = "pic_online_key";
    private static AuthManger authManger;

    private SharedPreferences sp;
    private String voiceKey = "";
    private String picKey = "";

    public static synchronized AuthManger getAuthManger() {
        if (authManger == null) {
            authManger = new AuthManger();
        }
        return authManger;
    }

    /** Reads back the keys that the licence servers accepted earlier. */
    public void init(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        initZipSdk();
    }

    /** Reloads the codec licence state. */
    public void initZipSdk() {
        if (sp == null) {
            return;
        }
        voiceKey = sp.getString(VOICE_KEY, "");
        picKey = sp.getString(PIC_KEY, "");
    }

    public boolean isVoiceOnline() {
        return !voiceKey.isEmpty();
    }

    public boolean isPicOnline() {
        return !picKey.isEmpty();
    }

    /** Called with a key that the voice licence server accepted. */
    public void initVoOnline(String key) {
        voiceKey = key == null ? "" : key;
        if (sp != null) {
            sp.edit().putString(VOICE_KEY, voiceKey).apply();
        }
    }

    /** Called with a key that the picture licence server accepted. */
    public void initPicOnline(String key) {
        picKey = key == null ? "" : key;
        if (sp != null) {
            sp.edit().putString(PIC_KEY, picKey).apply();
        }
    }

    /** Scans a licence key from a QR code; the result returns to the activity with requestCode. */
    public void initScan(Activity activity, int requestCode) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setRequestCode(requestCode);
        integrator.setPrompt("");
        integrator.initiateScan();
    }

    /**
     * Reads the key of a scan started with initScan (20010 picture, 20011 voice). A scanned key
     * activates nothing here: it still has to pass the licence server through the key dialog.
     */
    public void setResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
        if (result != null && result.getContents() != null) {
            LogUtils.d("AuthManger", "scanned key for request " + requestCode);
        }
    }
}
