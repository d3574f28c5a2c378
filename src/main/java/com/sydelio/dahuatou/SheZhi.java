/*
 * Shows and edits the settings that DaHuaTou reads from the "setting" preferences: countdown
 * seconds, sound, stacked mode and the flash. The shake counts arrive as intent extras and are
 * only displayed. Saved values are copied into the controls first, then listeners are attached.
 * Each change is committed at once, so DaHuaTou sees it when it resumes.
 */
package com.sydelio.dahuatou;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SheZhi extends Activity {
    private LaDongAnNiu sb2;
    private LaDongAnNiu sb3;
    private TextView tvCount;
    private int count;
    private LaDongAnNiu sb4;
    private EditText etCountdown;
    private TextView tvCount2;
    private int count2;
    private SharedPreferences preferences;
    private Camera camera = null;
    private Camera.Parameters parameters = null;


    @Override
    protected void onCreate(Bundle saveInstancestate) {
        super.onCreate(saveInstancestate);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.shezhi);
        //获取上一个界面传递过来的数据
        count = getIntent().getIntExtra("count", 0);
        count2 = getIntent().getIntExtra("count2", 0);
        // 获取SharedPreferences对象
        preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        //查找控件
        findView();
        //初始化控件内容
        initView();
        //加载监听器
        setListener();
    }

    /**
     * 初始化控件内容
     */
    private void initView() {
        // Runs before setListener, so filling the controls here writes nothing back to the
        // preferences. The defaults match the ones DaHuaTou uses: sound on, stacked mode off,
        // flash off.
        etCountdown.setText(preferences.getInt("countdown", 0) + "");
        tvCount.setText(count + "次");
        tvCount2.setText(count2 + "次");
        //开启音效
        sb2.setCheck(preferences.getBoolean("openAudio", true));
        //启动叠加效果
        sb3.setCheck(preferences.getBoolean("isDieJia", false));
        //开启闪光灯
        sb4.setCheck(preferences.getBoolean("is_led_on", false));
    }

    private void setListener() {
        etCountdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text saves 0. Text that is not an int, such as "abc" or a number beyond
                // int range, resets the field to "0". That calls this method again, and this call
                // then also saves 0. A negative number is saved as is, but DaHuaTou starts a timer
                // only for values above zero.
                int num = 0;
                String numString = s.toString().trim();
                if (!TextUtils.isEmpty(numString)) {
                    try {
                        num = Integer.parseInt(numString);
                    } catch (NumberFormatException e) {
                        etCountdown.setText("0");
                        e.printStackTrace();
                    }
                }
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("countdown", num);
                // commit writes synchronously before returning.
                edit.commit();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each switch saves its state under the key DaHuaTou reads: openAudio for sound, isDieJia
        // for stacked mode and is_led_on for the flash.
        sb2.SetOnChangedListener(new LaDongAnNiu.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                SharedPreferences.Editor edit = preferences.edit();
                //把传递过来的布尔值写到sp文件中
                edit.putBoolean("openAudio", CheckState);
                //标记真,摇动时会有声音
                edit.commit();
            }
        });
        sb3.SetOnChangedListener(new LaDongAnNiu.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("isDieJia", CheckState);
                edit.commit();
            }
        });
        sb4.SetOnChangedListener(new LaDongAnNiu.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("is_led_on", CheckState);
                edit.commit();
                // The reminder appears on every change, whether the flash was turned on or off.
                Toast.makeText(SheZhi.this, "请设置允许使用摄像头否则无法开启闪光灯", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * 查找控件
     */
    private void findView() {
        // Must run before initView and setListener, which use these fields.
        sb2 = findViewById(R.id.splitbutton2);
        sb3 = findViewById(R.id.splitbutton3);
        sb4 = findViewById(R.id.splitbutton4);
        etCountdown = findViewById(R.id.et_countdown);
        tvCount = findViewById(R.id.tv_count);
        tvCount2 = findViewById(R.id.tv_count2);
    }


}
