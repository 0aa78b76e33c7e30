package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.fragment.HomeFragment_;
import com.norlafen.tdwt.ui.common.fragment.MyFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main shell opens on the home tab and switches to "My". */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void showsTheHomeTabAndSwitchesToMine() {
        Main2Activity_ activity = Robolectric.buildActivity(Main2Activity_.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment home = fragments.findFragmentByTag(Main2Activity.HOME_TAG);
        assertTrue(home instanceof HomeFragment_ && home.isVisible());

        activity.findViewById(R.id.mine_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = fragments.findFragmentByTag(Main2Activity.MINE_TAG);
        assertTrue(mine instanceof MyFragment_ && mine.isVisible());
        assertTrue(home.isHidden());
    }
}
