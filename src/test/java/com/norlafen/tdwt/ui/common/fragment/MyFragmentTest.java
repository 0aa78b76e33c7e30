package com.norlafen.tdwt.ui.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.ui.common.activty.Main2Activity;
import com.norlafen.tdwt.ui.common.activty.Main2Activity_;
import com.norlafen.tdwt.ui.setting.activity.NotificationSetActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "My" screen: the stored user in its header and its settings entries. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void showsTheStoredUserAndOpensASettingsEntry() {
        SharePreManager.INSTANCE.addAttribute(Constant.LoginFlag, "Y");
        SharePreManager.INSTANCE.addAttribute(Constant.USER_INFO,
                "{\"token\":\"t\",\"account\":\"13800000000\",\"nickname\":\"老王\",\"terminals\":[\"15012345\"]}");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Main2Activity_ activity = Robolectric.buildActivity(Main2Activity_.class).setup().get();
        activity.findViewById(R.id.mine_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyFragment_ my = (MyFragment_) activity.getSupportFragmentManager().findFragmentByTag(Main2Activity.MINE_TAG);

        assertEquals("老王", ((TextView) my.getView().findViewById(R.id.userName)).getText().toString());
        my.getView().findViewById(R.id.notifySetRL).performClick();
        assertEquals(NotificationSetActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
