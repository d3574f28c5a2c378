/*
 * Tests the XinYunTou dice screen. A roll shows the five dice in a popup after 2 s. Clicking a die
 * there picks it: the die greys out and its face goes into one of the five slots on the screen.
 * The test keeps its own list of picked faces and derives the expected slot order from it.
 * buttuon7 closes the popup for another roll and keeps the picks, while buttuon8 clears them.
 */
package com.sydelio.dahuatou;

import static com.sydelio.dahuatou.Host.DICE;
import static com.sydelio.dahuatou.Host.face;
import static com.sydelio.dahuatou.Host.idle;
import static com.sydelio.dahuatou.Host.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XinYunTouTest {
    private static final int[] SLOTS = {R.id.wenhao1, R.id.wenhao2, R.id.wenhao3, R.id.wenhao4, R.id.wenhao5};
    private XinYunTou screen;
    private final List<Integer> picks = new ArrayList<>();

    @Before
    public void setUp() {
        Host.prepare();
        // Built after prepare, so the shake listener and player hook are in place.
        screen = Robolectric.buildActivity(XinYunTou.class).setup().get();
    }

    private PopupWindow roll() {
        screen.findViewById(R.id.bt_shake).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bt_shake).getVisibility());
        // The popup appears only once 2 s of looper time have passed.
        idle(2000);
        assertTrue(popup().isShowing());
        return popup();
    }

    private void pick(PopupWindow popup, int die) {
        View view = popup.getContentView().findViewById(DICE[die]);
        // The face is recorded before the click, when the die can still be read as offered.
        picks.add(face(popup.getContentView(), DICE[die]));
        view.performClick();
        assertFalse(view.isEnabled());
        // A picked die is disabled and drawn at half opacity, so it cannot be picked twice.
        assertEquals(0.5f, view.getAlpha(), 0f);
    }

    /** The slots as they should be: the face picked most often first, the lower face first on a tie. */
    private void assertSlots() {
        List<Integer> expected = new ArrayList<>(picks);
        // The copy keeps duplicates, sorted by descending count, with the lower resource id first
        // on a tie. For example, picks A, B, A with A and B different give A, A, B.
        Collections.sort(expected, (a, b) -> Collections.frequency(picks, a) != Collections.frequency(picks, b)
                ? Collections.frequency(picks, b) - Collections.frequency(picks, a) : a - b);
        for (int slot = 0; slot < SLOTS.length; slot++) {
            int shown = face(screen.getWindow().getDecorView(), SLOTS[slot]);
            // Slots beyond the number of picks show novalue.
            assertEquals(slot < expected.size() ? expected.get(slot) : R.drawable.novalue, shown);
        }
    }

    @Test
    public void picksFillTheSlotsRerollKeepsThemResetClears() {
        PopupWindow popup = roll();
        pick(popup, 0);
        pick(popup, 2);
        pick(popup, 4);
        assertSlots();

        popup.getContentView().findViewById(R.id.buttuon7).performClick();
        assertFalse(popup.isShowing());
        List<Integer> kept = new ArrayList<>();
        for (int die : new int[] {0, 2, 4}) {
            // The picked faces are read after closing; the next roll must show them at the same
            // positions 0, 2 and 4.
            kept.add(face(popup.getContentView(), DICE[die]));
        }
        popup = roll();
        for (int i = 0; i < kept.size(); i++) {
            assertEquals(kept.get(i).intValue(), face(popup.getContentView(), DICE[i * 2]));
        }
        pick(popup, 1);
        pick(popup, 3);
        // Five picks over two rolls fill every slot.
        assertSlots();

        popup.getContentView().findViewById(R.id.buttuon8).performClick();
        assertFalse(popup.isShowing());
        picks.clear();
        // Clearing the list makes every slot expect novalue.
        assertSlots();
        for (int die : DICE) {
            // Reset also re-enables every die in the popup at full opacity.
            assertTrue(popup.getContentView().findViewById(die).isEnabled());
            assertEquals(1f, popup.getContentView().findViewById(die).getAlpha(), 0f);
        }
        popup = roll();
        pick(popup, 0);
        // After a reset a new pick fills the first slot again.
        assertSlots();
    }

    @Test
    public void shakingThePhoneRollsAndShowsThePopup() {
        Host.shake(1);
        idle(1900);
        // Detection uses the sensor timestamps, but the popup's 2 s delay runs on the looper
        // clock: at 1.9 s nothing is shown yet.
        assertNull(popup());
        idle(100);
        assertTrue(popup().isShowing());
    }

    @Test
    public void shakingThePhoneIsSilentWhenSoundIsOff() {
        Host.setting().edit().putBoolean("openAudio", false).commit();
        Host.shake(1);
        // A shake with sound off leaves the player prepared but not started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(Host.player).getState());
    }

    @Test
    public void backClosesTheScreen() {
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
