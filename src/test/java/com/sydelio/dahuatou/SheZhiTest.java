/*
 * Tests the settings screen. It is started with count and count2 extras and shows them as counts.
 * Each switch, and the countdown field, writes straight to the settings file that Host.setting
 * reads.
 */
package com.sydelio.dahuatou;

import static com.sydelio.dahuatou.Host.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SheZhiTest {
    private static SheZhi start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SheZhi.class)
                .putExtra("count", 7).putExtra("count2", 2);
        return Robolectric.buildActivity(SheZhi.class, intent).setup().get();
    }

    @Test
    public void switchesSaveTheirKeysAndCountersAreShown() {
        SheZhi screen = start();
        assertEquals("7次", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("2次", ((TextView) screen.findViewById(R.id.tv_count2)).getText().toString());

        screen.findViewById(R.id.splitbutton2).performClick();
        screen.findViewById(R.id.splitbutton3).performClick();
        screen.findViewById(R.id.splitbutton4).performClick();
        // One click flips each key away from its default: sound starts on, while stacking and the
        // flash start off.
        assertFalse(setting().getBoolean("openAudio", true));
        assertTrue(setting().getBoolean("isDieJia", false));
        assertTrue(setting().getBoolean("is_led_on", false));
        // Turning the flash on also shows a toast about camera access.
        assertEquals("请设置允许使用摄像头否则无法开启闪光灯", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.splitbutton2).performClick();
        // A second click turns sound back on, so each click toggles and saves.
        assertTrue(setting().getBoolean("openAudio", false));

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void countdownSavesNumberEmptyAsZeroAndResetsBadText() {
        EditText countdown = start().findViewById(R.id.et_countdown);
        countdown.setText("5");
        // Every text change is saved at once, with no confirm step.
        assertEquals(5, setting().getInt("countdown", -1));
        countdown.setText("");
        // An empty field is saved as 0.
        assertEquals(0, setting().getInt("countdown", -1));
        countdown.setText("5");
        // 99999999999 is larger than the int maximum 2147483647. The field is reset to "0" and 0
        // is saved; setting 5 first shows that the reset replaces an earlier value.
        countdown.setText("99999999999");
        assertEquals("0", countdown.getText().toString());
        assertEquals(0, setting().getInt("countdown", -1));
    }
}
