/*
 * Reuses the dice layout. Each press of its shake button builds and shows a popup from the popup
 * layout, and touching the popup dismisses it.
 */
package com.sydelio.dahuatou;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class TanChuKuang extends Activity {
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle saveInstancestate) {
        super.onCreate(saveInstancestate);
        setContentView(R.layout.dahuatou);
        // Each press inflates a new view and replaces popupWindow with a new one. It is 200 px
        // wide and full height, placed at the left with offsets of 200 px.
        findViewById(R.id.bt_shake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //核心步骤,将布局转成View对象
                View popupWindow_view = getLayoutInflater().inflate(
                        R.layout.dahuatou_tanchukuang, null, false);
                // 创建PopupWindow对象，指定宽度和高度
                popupWindow = new PopupWindow(popupWindow_view, 200, WindowManager.LayoutParams.MATCH_PARENT, true);
                // 设置动画
                popupWindow.setAnimationStyle(R.style.AnimationFade);
                // 设置好参数之后再show
                popupWindow.showAtLocation(v,
                        Gravity.LEFT, 200, 200);
                // Any touch on the popup content dismisses it and clears the field, and returning
                // false leaves the event to other handlers. The null check keeps a second touch
                // from dismissing it again.
                popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return false;
                    }
                });
            }
        });

    }
}
