/*
 * Clicks each of the home screen's buttons and reads the intent that was started, checking it
 * targets DaHuaTou and then XinYunTou.
 */
package com.sydelio.dahuatou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher, ShouYe; the two buttons open the two games.
 */
@RunWith(RobolectricTestRunner.class)
public class ShouYeTest {

    @Test
    public void buttonsOpenBothGames() {
        ShouYe home = Robolectric.buildActivity(ShouYe.class).setup().get();
        home.findViewById(R.id.bt_dahuatou).performClick();
        // getNextStartedActivity consumes the intent it returns, so the second call sees only the
        // second button's intent.
        Intent first = shadowOf(home).getNextStartedActivity();
        assertEquals(DaHuaTou.class.getName(), first.getComponent().getClassName());
        home.findViewById(R.id.bt_xinyuntou).performClick();
        Intent second = shadowOf(home).getNextStartedActivity();
        assertEquals(XinYunTou.class.getName(), second.getComponent().getClassName());
    }
}
