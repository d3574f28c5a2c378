/*
 * Drives the DaHuaTou dice screen under Robolectric. Each test builds a fresh activity after
 * Host.prepare. It then presses the shake button or sends sensor readings, and moves the main
 * looper clock with idle. Finally it checks the views, the popup, the player state, the saved
 * settings and the counters handed to SheZhi.
 */
package com.sydelio.dahuatou;

import static com.sydelio.dahuatou.Host.DICE;
import static com.sydelio.dahuatou.Host.face;
import static com.sydelio.dahuatou.Host.idle;
import static com.sydelio.dahuatou.Host.popup;
import static com.sydelio.dahuatou.Host.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DaHuaTouTest {

    @Before
    public void setUp() {
        // This must run before any activity is built, so the accelerometer exists when the screen
        // registers its shake listener and the screen's player is captured.
        Host.prepare();
    }

    private static void touch(View view, int action, float y) {
        // The event is built at x=100 with down and event times of 0. Only y matters to the drag
        // checks: a down at 500 and a move to 300 should lift the cup by 200.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    private static int background(View view) {
        // Compares the resource the background was inflated from, not pixels, so a drawable swap
        // shows up as a different id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Opens the settings screen and reads one counter from its intent; -1 means the extra is
     * absent. This takes the next started activity, so calling it twice needs two clicks.
     */
    private static int roundsCounted(DaHuaTou screen, String counter) {
        screen.findViewById(R.id.iv_setting).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SheZhi.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra(counter, -1);
    }

    @Test
    public void shakeRoundPeekAndOpen() {
        DaHuaTou screen = Robolectric.buildActivity(DaHuaTou.class).setup().get();
        Button shake = screen.findViewById(R.id.bt_shake);
        View image = screen.findViewById(R.id.image);

        // The first press starts a round: the text becomes 开 and the background turns gray.
        shake.performClick();
        assertEquals("开", shake.getText().toString());
        assertEquals(R.drawable.gray, background(shake));
        // two frames: the first starts the swing, the second moves the cup
        idle(100);
        idle(100);
        assertNotEquals(0f, image.getTranslationX(), 0f);
        // while the cup swings it cannot be dragged
        touch(image, MotionEvent.ACTION_DOWN, 500);
        touch(image, MotionEvent.ACTION_MOVE, 300);
        assertEquals(0f, image.getTranslationY(), 0f);
        // Once the 2 s swing is over, the cup is back at its rest position.
        idle(2000);
        assertEquals(0f, image.getTranslationX(), 0f);

        touch(image, MotionEvent.ACTION_DOWN, 500);
        touch(image, MotionEvent.ACTION_MOVE, 300);
        // When the cup is no longer swinging, it follows the finger (500 to 300 gives -200) and
        // the button turns blue.
        assertEquals(-200f, image.getTranslationY(), 0f);
        assertEquals(R.drawable.blue_button, background(shake));
        // released, the cup drops back
        touch(image, MotionEvent.ACTION_UP, 300);
        assertEquals(0f, image.getTranslationY(), 0f);
        // After peeking, a press shows the result popup with the same faces as the screen and
        // hides the button.
        shake.performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        assertEquals(View.INVISIBLE, shake.getVisibility());
        for (int id : DICE) {
            assertEquals(face(screen.getWindow().getDecorView(), id), face(popup.getContentView(), id));
        }

        // Closing the popup through its dialogue view brings the button back with its idle text,
        // ready for the next round.
        popup.getContentView().findViewById(R.id.dialogue).performClick();
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, shake.getVisibility());
        assertEquals("猛  戳  这  里", shake.getText().toString());
        shake.performClick();
        assertEquals("开", shake.getText().toString());
        // The presses at the start and after the popup each began a round, so the counter is 2.
        assertEquals(2, roundsCounted(screen, "count"));
    }

    @Test
    public void pressWithoutDragOpensNothing() {
        DaHuaTou screen = Robolectric.buildActivity(DaHuaTou.class).setup().get();
        Button shake = screen.findViewById(R.id.bt_shake);
        shake.performClick();
        idle(2000);
        // Without a drag, the second press opens no popup, leaves the round open and counts
        // nothing more, so count stays 1.
        shake.performClick();
        assertNull(popup());
        assertEquals("开", shake.getText().toString());
        assertEquals(1, roundsCounted(screen, "count"));
    }

    @Test
    public void soundFollowsTheSetting() {
        Robolectric.buildActivity(DaHuaTou.class).setup().get().findViewById(R.id.bt_shake).performClick();
        // With default settings the press starts the sound.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Host.player).getState());

        setting().edit().putBoolean("openAudio", false).commit();
        Robolectric.buildActivity(DaHuaTou.class).setup().get().findViewById(R.id.bt_shake).performClick();
        // Host.player now holds the second screen's player, which was prepared but never started
        // because sound is off.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(Host.player).getState());
    }

    @Test
    public void stackedRoundsAreShownAndCounted() {
        setting().edit().putBoolean("isDieJia", true).commit();
        DaHuaTou screen = Robolectric.buildActivity(DaHuaTou.class).setup().get();
        int stacked = 0;
        // Shakes one second apart just meet the listener's one-second gap. The reading at each
        // whole second comes 900 ms after the last jerk, so it moves slowly and never counts as a
        // shake on its own.
        for (int second = 1; second <= 100; second++) {
            Host.shake(second);
            if (screen.findViewById(R.id.rl_diejia).getVisibility() == View.VISIBLE) {
                assertEquals(View.GONE, screen.findViewById(R.id.ll_budiejia).getVisibility());
                stacked++;
            }
        }
        // Whether a round is stacked varies, so the test only checks that some rounds, but fewer
        // than half of 100, were stacked.
        assertTrue(stacked > 0 && stacked < 50);
        // count2 must equal the number of rounds actually shown stacked.
        assertEquals(stacked, roundsCounted(screen, "count2"));

        setting().edit().putBoolean("isDieJia", false).commit();
        screen = Robolectric.buildActivity(DaHuaTou.class).setup().get();
        for (int second = 1; second <= 30; second++) {
            Host.shake(second);
            assertEquals(View.GONE, screen.findViewById(R.id.rl_diejia).getVisibility());
        }
        // With stacking off the stacked view never appears and count2 stays 0.
        assertEquals(0, roundsCounted(screen, "count2"));
    }

    @Test
    public void countdownShowsSecondsAndBlocksShaking() {
        // A 3-second countdown is shown from the start and ticks down once per second of looper
        // time.
        setting().edit().putInt("countdown", 3).commit();
        DaHuaTou screen = Robolectric.buildActivity(DaHuaTou.class).setup().get();
        TextView seconds = screen.findViewById(R.id.tv_countdown);
        Button shake = screen.findViewById(R.id.bt_shake);
        assertEquals("3", seconds.getText().toString());
        idle(1000);
        assertEquals("2", seconds.getText().toString());
        shake.performClick();
        // While the countdown runs, a press starts no round and the idle text remains.
        assertEquals("猛  戳  这  里", shake.getText().toString());

        idle(2500);
        // By 3.5 s the countdown is hidden and pressing works again.
        assertEquals(View.GONE, seconds.getVisibility());
        shake.performClick();
        assertEquals("开", shake.getText().toString());
    }

    @Test
    public void flashBlinksOnShakeAndCameraIsReleasedWhilePausedOrOff() {
        setting().edit().putBoolean("is_led_on", true).commit();
        ActivityController<DaHuaTou> controller = Robolectric.buildActivity(DaHuaTou.class).setup();
        // The screen opens the camera at setup when the flash setting is on; its private field is
        // read by reflection.
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        controller.get().findViewById(R.id.bt_shake).performClick();
        idle(50);
        // 50 ms after the press the torch is on and the preview is running.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        idle(1950);
        // By 2 s after the press the flash is off again.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        idle(3000);
        // By 5 s the preview has stopped as well.
        assertFalse(shadowOf(camera).isPreviewing());

        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        // Resume stores a new camera in the field, so the field is read again rather than reusing
        // the released one.
        assertFalse(shadowOf((Camera) ReflectionHelpers.getField(controller.get(), "camera")).isReleased());

        setting().edit().putBoolean("is_led_on", false).commit();
        controller.pause().resume();
        // With the flash setting off, resuming leaves the camera unopened.
        assertNull(ReflectionHelpers.getField(controller.get(), "camera"));
    }

    @Test
    public void backClosesTheScreen() {
        DaHuaTou screen = Robolectric.buildActivity(DaHuaTou.class).setup().get();
        screen.findViewById(R.id.iv_back).performClick();
        // The back view finishes the activity.
        assertTrue(screen.isFinishing());
    }
}
