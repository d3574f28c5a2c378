/*
 * Home screen with two buttons. bt_dahuatou starts DaHuaTou and bt_xinyuntou starts XinYunTou,
 * each as a new activity on top of this one.
 */
package com.sydelio.dahuatou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class ShouYe extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.shouye);
        findViewById(R.id.bt_dahuatou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShouYe.this, DaHuaTou.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.bt_xinyuntou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(ShouYe.this, XinYunTou.class);
                startActivity(intent2);
            }
        });

    }

}
