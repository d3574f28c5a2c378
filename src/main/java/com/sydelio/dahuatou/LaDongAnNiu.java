/*
 * Draws an on/off switch as a rounded bar with a white knob and flips it on every click. A click
 * changes the state and redraws through setCheck, then tells the listener. Calling setCheck from
 * code only changes what is shown.
 */
package com.sydelio.dahuatou;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拉动按钮:开关,开为绿色、滑块在右,关为灰色、滑块在左。点一下切换并回调 OnChanged。
 */
public class LaDongAnNiu extends View {
    private boolean isChecked;
    private OnChangedListener onChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LaDongAnNiu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is changed before the listener runs, so OnChanged always gets the new
                // value.
                setCheck(!isChecked);
                if (onChangedListener != null) {
                    // The listener may be left unset; then a click only redraws.
                    onChangedListener.OnChanged(isChecked);
                }
            }
        });
    }

    /**
     * 显示开关状态,不回调监听器
     */
    public void setCheck(boolean check) {
        isChecked = check;
        invalidate();
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        onChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        rect.set(0, 0, w, h);
        paint.setColor(isChecked ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0xBD, 0xBD, 0xBD));
        // A corner radius of half the height makes both ends semicircles whenever the view is at
        // least as wide as it is tall.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob sits half a height from the chosen end, with a 3 px margin. For example, at
        // w=100 and h=40, an on switch puts the knob centre at (80, 20) with radius 17.
        canvas.drawCircle(isChecked ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }
}
