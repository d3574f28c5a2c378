/*
 * Checks the shake detector in two ways. Through the dice screen, one Host.shake must start a
 * round. On its own, small movements must not count, and after stop no call may arrive.
 */
package com.sydelio.dahuatou;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShakeListenerTest {
    private int shakes;

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void shakingThePhoneStartsARound() {
        DaHuaTou screen = Robolectric.buildActivity(DaHuaTou.class).setup().get();
        // The first reading of the shake only sets the baseline; the jerk 100 ms later starts the
        // round.
        Host.shake(1);
        assertEquals("开", ((Button) screen.findViewById(R.id.bt_shake)).getText().toString());
    }

    @Test
    public void onlyAShakeCallsAndNothingAfterStop() {
        ShakeListener sensor = new ShakeListener(RuntimeEnvironment.getApplication());
        sensor.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                shakes++;
            }
        });
        // resting on gravity, then a small movement
        Host.reading(0, 1000);
        Host.reading(0, 1100);
        // x changes by 2 over 100 ms: 2 / 100 * 10000 = 200, far below 3000. The reading at 1000
        // ms only sets the baseline.
        Host.reading(2, 1200);
        assertEquals(0, shakes);
        // The reading at 2000 ms moves x by -2 over 800 ms (rate 25). The jerk at 2100 ms reaches
        // 4000, giving exactly one call.
        Host.shake(2);
        assertEquals(1, shakes);
        sensor.stop();
        // The listener is unregistered, so this shake reaches nothing and the count stays 1.
        Host.shake(4);
        assertEquals(1, shakes);
    }
}
