/*
 * Every test class calls prepare before building a screen. reading and shake push fake
 * accelerometer events through the shadow sensor manager. idle, setting, popup and face let the
 * tests move time forward and read state back.
 */
package com.sydelio.dahuatou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * The host's part of the tests: Robolectric is told the sound R.raw.yao and given an
 * accelerometer; a phone movement is one accelerometer reading sent to the listeners. Also what
 * the screens' tests read back: the clock, the latest popup and the faces shown.
 */
final class Host {
    /** The ids of the five dice, on the screen and in the popups. */
    static final int[] DICE = {R.id.mImage1, R.id.mImage2, R.id.mImage3, R.id.mImage4, R.id.mImage5};
    /** The last sound player the screen created. */
    static MediaPlayer player;

    static void prepare() {
        // frames come only as the test moves the clock, so an animation can be seen half way
        ShadowChoreographer.setPaused(true);
        // Any data source is reported as a playable medium, so the screen's player can be set up
        // and prepared without a real sound file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Keeps the most recently created player. The field is static and is only replaced when a
        // new player is created.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        // Gives getDefaultSensor an accelerometer to return, so ShakeListener registers instead of
        // staying silent.
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Sends one reading: x is the sideways acceleration, gravity pulls on z. */
    static void reading(float x, long millis) {
        // Milliseconds become nanoseconds here, matching ShakeListener's division by 1,000,000. y
        // and z are fixed, so only x changes between readings.
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, 0, 9.81f})
                .setTimestamp(millis * 1000000)
                .build());
    }

    /** A shake at the given second: the phone at rest, then jerked sideways 100 ms later. */
    static void shake(int second) {
        // For example, shake(2) sends x=0 at 2000 ms and x=40 at 2100 ms. The second reading's
        // rate is 40 / 100 * 10000 = 4000, above the 3000 threshold.
        reading(0, second * 1000L);
        reading(40, second * 1000L + 100);
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the given time. Because frames are paused, this
        // is also what moves animations forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The settings file that SheZhi writes and the dice screens read. */
    static SharedPreferences setting() {
        // The file name and mode must match what the app uses, or tests would read a different
        // file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        // Gives null when no popup has been shown yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The die image that the view with this id shows. */
    static int face(View root, int id) {
        // Compares drawable resource ids. The view with this id must be an ImageView.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
