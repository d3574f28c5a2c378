/*
 * Checks that the TanChuKuang screen's shake button shows a popup and that touching the popup
 * closes it.
 */
package com.sydelio.dahuatou;

import static com.sydelio.dahuatou.Host.popup;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TanChuKuangTest {

    @Test
    public void pressShowsThePopupAndATouchClosesIt() {
        TanChuKuang screen = Robolectric.buildActivity(TanChuKuang.class).setup().get();
        screen.findViewById(R.id.bt_shake).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        // A single ACTION_DOWN at (10, 10) is enough; no ACTION_UP is sent.
        popup.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(popup.isShowing());
    }
}
