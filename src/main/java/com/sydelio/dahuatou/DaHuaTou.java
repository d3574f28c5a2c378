/*
 * Runs the dice-shaking screen. A sensor shake or a button press randomizes ten dice images, plays
 * a sound, can blink the camera flash, and wobbles the cover image for two seconds. After the
 * wobble, the user can drag the cover upward. The next button press then shows a popup with the
 * same dice faces, and the popup's return view restores the button. Settings come from the
 * "setting" preferences on each shake and each resume, so changes made in SheZhi apply without a
 * restart. The flags isShake, isOpen, isMove, isClick and isOpenDialog carry state between these
 * steps and decide which handlers act.
 */
package com.sydelio.dahuatou;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class DaHuaTou extends Activity {
    private ImageView image;
    private Button btShake;
    private MediaPlayer music1;
    private PowerManager pManager;
    private PowerManager.WakeLock mWakelock;
    private ShakeListener mShakeListener;
    /**
     * Five plain dice images and five for the stacked layout. The views list holds them in this
     * order, and popupViews holds the popup's matching views at the same indexes.
     */
    private ImageView mImg1, mImg2, mImg3, mImg4, mImg5, mImagediejia1, mImagediejia2, mImagediejia3, mImagediejia4, mImagediejia5;
    /**
     * Plain and stacked containers: vBudiejia and vDiejia on the main screen, vBudiejia1 and
     * vDiejia1 in the popup. Both shake and diejia show one pair and hide the other.
     */
    private View vBudiejia, vBudiejia1, vDiejia, vDiejia1;
    private List<ImageView> views;
    /**
     * isOpen means dice are shown and the next button press may open the popup. isMove means the
     * cover has been dragged since the last shake. isOpenDialog means the popup is up, so sensor
     * shakes are ignored.
     */
    private boolean isOpen = false;
    private boolean isMove = false;
    private boolean isOpenDialog = false;
    /**
     * Six dice face drawables. A random index from 0 to 5 picks one for each image.
     */
    private int[] arr = {R.drawable.s1, R.drawable.s2, R.drawable.s3,
            R.drawable.s4, R.drawable.s5, R.drawable.s6};
    protected float downY;
    protected float moveY;
    /**
     * Set when the wobble animation ends. Only then does the touch listener move the image.
     */
    protected boolean isClick;
    private List<ImageView> popupViews;
    private PopupWindow popupWindow;
    /**
     * count counts shakes and count2 counts shakes that chose the stacked layout. Both go to
     * SheZhi as extras and start from zero each time this activity is created.
     */
    private int count;
    private TextView tishi;
    private View GlobalReturn;
    protected float down_y;
    private CountDownTime countDownTime;
    private int countdown;
    private TextView tvCountdown;
    private int count2;
    /**
     * When false, shake() does nothing. It is cleared during a countdown, after the cover is
     * dragged, and after a press while dice are shown. It is set again when the countdown finishes
     * or the popup's return view is clicked.
     */
    public boolean isShake = true;
    protected int containerHeight;
    protected int containerWidth;
    private static final String TAG = null;
    private SharedPreferences preferences;
    private Camera camera;
    /**
     * camera is non-null only while open. releaseCamera sets it back to null so that setLED can
     * open it again.
     */
    private Camera.Parameters parameters;

    @Override
    protected void onCreate(Bundle saveInstancestate) {
        super.onCreate(saveInstancestate);
        // Keeps the display on while this screen is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.dahuatou);
        //初始化Mobile Ads SDK
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // Failures finding or loading the banner are printed and ignored, so the rest of onCreate
        // still runs.
        try {
            //加载广告
            //在Activity 的 onCreate方法中，将AdView和AdRequest对象加载到BannerAd
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取SharedPreferences对象
        // The file name "setting" and its keys must match SheZhi exactly. That screen writes the
        // values read here.
        preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        //创建摇一摇传感器监听
        mShakeListener = new ShakeListener(this);
        initView();
        //加载控件
        findView();
        //view控件辅助
        initView();
        //加载监听器
        addListener();
    }

    /**
     * A new countdown and a camera check run each time the screen returns, including after SheZhi
     * closes, so changed settings take effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置倒计时
        setCountdown();
        //设置闪光灯
        setLED();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Other apps can use the camera while this screen is paused. setLED opens it again on
        // resume when the setting is on.
        if (camera != null) {
            releaseCamera();
        }
    }

    private void setLED() {
        // The camera is opened on each resume while the LED setting is on. If open fails,
        // camera stays null and the flash calls later fail silently in their own catch.
        boolean isLEDon = preferences.getBoolean("is_led_on", false);
        if (isLEDon) {//打开摄像头
            if (camera == null) {
                try {
                    camera = Camera.open();
                    parameters = camera.getParameters();
                } catch (Exception e) {
                }
            }
        } else {//释放摄像头
            if (camera != null) {
                // Turning the setting off while the camera is open releases it here on the next
                // resume.
                releaseCamera();
            }
        }
    }

    /**
     * 设置倒计时
     */
    private void setCountdown() {
        // Seconds from the settings. Zero or a negative value starts no timer, so shaking stays
        // allowed. For example, 5 gives a 5000 ms timer that ticks every second.
        countdown = preferences.getInt("countdown", 0);
        if (countdown > 0) {
            countDownTime = new CountDownTime(countdown * 1000, 1000);
            countDownTime.start();
        }
    }

    /**
     * 查找控件
     */
    private void findView() {
        tvCountdown = findViewById(R.id.tv_countdown);
        image = findViewById(R.id.image);
        btShake = findViewById(R.id.bt_shake);
        tishi = findViewById(R.id.bt_tishi);
        vBudiejia = findViewById(R.id.ll_budiejia);
        vDiejia = findViewById(R.id.rl_diejia);
        mImg1 = findViewById(R.id.mImage1);
        mImg2 = findViewById(R.id.mImage2);
        mImg3 = findViewById(R.id.mImage3);
        mImg4 = findViewById(R.id.mImage4);
        mImg5 = findViewById(R.id.mImage5);
        mImagediejia1 = findViewById(R.id.mImagediejia1);
        mImagediejia2 = findViewById(R.id.mImagediejia2);
        mImagediejia3 = findViewById(R.id.mImagediejia3);
        mImagediejia4 = findViewById(R.id.mImagediejia4);
        mImagediejia5 = findViewById(R.id.mImagediejia5);
        // The player for the shake sound is created once here and released in onDestroy.
        music1 = MediaPlayer.create(this, R.raw.yao);
    }

    /**
     * view控件辅助
     */
    private void initView() {
        // A new list on each call. Index i here and in popupViews refers to the same die, which
        // shake relies on to give both the same face.
        views = new ArrayList<>();
        views.add(mImg1);
        views.add(mImg2);
        views.add(mImg3);
        views.add(mImg4);
        views.add(mImg5);
        views.add(mImagediejia1);
        views.add(mImagediejia2);
        views.add(mImagediejia3);
        views.add(mImagediejia4);
        views.add(mImagediejia5);
        initPopupWindow();
    }

    /**
     * 加载监听器
     */
    private void addListener() {
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Sensor shakes are ignored while the popup is open. The button path has its own
                // checks.
                if (!isOpenDialog) {
                    shake();
                }
            }
        });
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are handled only after the wobble animation ends and before the popup
                // opens. Otherwise, returning false lets the event pass on.
                if (isClick) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //按下时记录所在坐标,松开时对比位置,如果位置相同,不做修改,如果不同,则更新UI
                            downY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Translation is measured from the DOWN point, so dragging from 800 to
                            // 500 moves the image up by 300. Downward moves leave it in place.
                            moveY = event.getRawY();
                            //只处理向上移动
                            if (moveY < downY) {
                                image.setTranslationX(0);
                                image.setTranslationY(moveY - downY);
                            }
                            // The first move of a round marks the cover as dragged, blocks further
                            // shakes and turns the button blue, so the next press opens the popup.
                            if (!isMove) {
                                btShake.setBackgroundResource(R.drawable.blue_button);
                                isShake = false;
                                isMove = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            float upY = event.getRawY();
                            //按下时记录所在坐标,松开时对比位置,如果位置相同,不做修改,如果不同,则更新UI
                            if (upY != downY) {
                                image.setTranslationX(0);
                                image.setTranslationY(upY - moveY);
                            }
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
                return false;
            }
        });
        //弹出的框     退出按钮
        GlobalReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消窗口
                popupWindow.dismiss();
                //关闭弹框标记
                isOpenDialog = false;
                //允许点击摇一摇
                isShake = true;
                //显示主窗口摇一摇按钮
                btShake.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转页面,跳转到设置页面
                Intent intent = new Intent();
                intent.setClass(DaHuaTou.this, SheZhi.class);
                // The counters go along so the settings screen can display them. SheZhi does not
                // send them back.
                intent.putExtra("count", count);
                intent.putExtra("count2", count2);
                startActivity(intent);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while no dice are shown acts as a shake. While dice are shown, a press
                // opens the popup only after the cover has been dragged; before that, it only
                // clears isShake.
                if (isOpen) {
                    isShake = false;
                    if (isMove) {
                        isClick = false;
                        isOpen = false;
                        isMove = false;
                        // Resetting these flags ends the round. Dragging stops, the next press
                        // shakes again, and sensor shakes wait until the popup closes.
                        isOpenDialog = true;
                        btShake.setBackgroundResource(R.drawable.button);
                        btShake.setText("猛  戳  这  里");
                        // Not focusable and not closed by outside touches. Its return view handler
                        // is what dismisses it and restores isOpenDialog and isShake.
                        popupWindow.setFocusable(false);
                        popupWindow.setTouchable(true);
                        popupWindow.setOutsideTouchable(false);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popupWindow.showAtLocation(btShake, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        btShake.setVisibility(View.INVISIBLE);
                    }
                } else {
                    shake();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the camera, the sensor listener and the sound player created for this screen.
        super.onDestroy();
        if (camera != null) {
            releaseCamera();
        }
        mShakeListener.stop();
        music1.release();
    }

    /**
     * 摇一摇
     */
    private void shake() {
        // Settings are read on each shake, so changes from SheZhi apply at once.
        if (isShake) {
            boolean openAudio = preferences.getBoolean("openAudio", true);
            if (openAudio) {
                music1.start();
            }
            boolean isLEDon = preferences.getBoolean("is_led_on", false);
            // The flash blinks for two seconds. startThread turns it on, closeThread turns it off
            // 100 ms later and schedules startThread 1000 ms after that, and message 0 at 2000 ms
            // cancels both. Traced: on at 0, off at 100, on at 1100, off at 1200, and the start
            // due at 2200 is cancelled.
            if (isLEDon) {
                //打开闪光灯
                handler.post(startThread);
                //两秒钟后自动关灯
                handler.sendEmptyMessageDelayed(0, 2000);
            }
            // A gray button with the open label marks a round in progress. isMove resets so that a
            // fresh drag is required.
            btShake.setBackgroundResource(R.drawable.gray);
            btShake.setText("开");
            tishi.setAlpha(0);
            isOpen = true;
            isMove = false;
            // In stacked mode, diejia picks the layout at random. Otherwise, both screens show the
            // plain layout.
            boolean isDiejia = preferences.getBoolean("isDieJia", false);
            if (isDiejia) {
                diejia();
            } else {
                vDiejia.setVisibility(View.GONE);
                vBudiejia.setVisibility(View.VISIBLE);
                vDiejia1.setVisibility(View.GONE);
                vBudiejia1.setVisibility(View.VISIBLE);
            }
            count++;
            for (int i = 0; i < views.size(); i++) {
                // Math.random() is in [0, 1), so the index is 0 to 5. For example, 0.83 * 6 = 4.98
                // gives 4, the fifth face. The main and popup images at index i get the same face.
                int randomIndex = (int) (Math.random() * 6);
                views.get(i).setImageResource(arr[randomIndex]);
                popupViews.get(i).setImageResource(arr[randomIndex]);
            }
            // Swings the image 60 px left and right for two seconds and ends at 0. isClick is set
            // only when the animation ends, so dragging waits for it.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(image, "translationX",
                    0, 60, -60, 60, -60, 60, -60, 60, -60, 60, -60, 60, -60, 60, -60, 60, -60, 0);
            objectAnimator.setDuration(2000);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isClick = true;
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * 初始化popupWindow
     */
    private void initPopupWindow() {
        //核心步骤,将布局转成View对象
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.dahuatou_tanchukuang, null, false);
        // Filled in the same order as views so the indexes line up.
        popupViews = new ArrayList<ImageView>();
        popupViews.add(popupWindow_view.findViewById(R.id.mImage1));
        popupViews.add(popupWindow_view.findViewById(R.id.mImage2));
        popupViews.add(popupWindow_view.findViewById(R.id.mImage3));
        popupViews.add(popupWindow_view.findViewById(R.id.mImage4));
        popupViews.add(popupWindow_view.findViewById(R.id.mImage5));
        popupViews.add(popupWindow_view.findViewById(R.id.mImagediejia1));
        popupViews.add(popupWindow_view.findViewById(R.id.mImagediejia2));
        popupViews.add(popupWindow_view.findViewById(R.id.mImagediejia3));
        popupViews.add(popupWindow_view.findViewById(R.id.mImagediejia4));
        popupViews.add(popupWindow_view.findViewById(R.id.mImagediejia5));
        // 叠加和不叠加的控件
        vDiejia1 = popupWindow_view.findViewById(R.id.rl_diejia);
        vBudiejia1 = popupWindow_view.findViewById(R.id.ll_budiejia);
        GlobalReturn = popupWindow_view.findViewById(R.id.dialogue);
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(popupWindow_view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow_view.setFocusableInTouchMode(false);
        // Any key event, down or up, shows the shake button again, and BACK also dismisses.
        // Returning false lets the event continue to other handlers.
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        popupWindow.dismiss();
                        break;
                }
                btShake.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    /**
     * 叠加模式
     */
    private void diejia() {
        // The index is 0 to 5 and only 1 picks the stacked layout, so about one shake in six is
        // stacked. count2 counts those.
        int randomIndex = (int) (Math.random() * 6);
        switch (randomIndex) {
            case 1:
                vDiejia.setVisibility(View.VISIBLE);
                vBudiejia.setVisibility(View.GONE);
                vDiejia1.setVisibility(View.VISIBLE);
                vBudiejia1.setVisibility(View.GONE);
                count2++;
                break;
            default:
                vDiejia.setVisibility(View.GONE);
                vBudiejia.setVisibility(View.VISIBLE);
                vDiejia1.setVisibility(View.GONE);
                vBudiejia1.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Both flash helpers use the parameters read in setLED and the camera opened there.
     */
    private void processOnFlash() {
        try {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    private void processOffFlash() {
        try {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
        } catch (Exception e) {
        }
    }

    Runnable startThread = new Runnable() {
        public void run() {
            processOnFlash();
            handler.postDelayed(closeThread, 100);
        }
    };

    /**
     * Message 0, sent 2000 ms after a shake, ends the blinking. Removing both runnables stops the
     * chain before the flash is turned off.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handler.removeCallbacks(startThread);
            handler.removeCallbacks(closeThread);
            processOffFlash();
            return false;
        }
    });


    /**
     * Paired with startThread: off now, on again in 1000 ms. Each cycle is 100 ms on and 1000 ms
     * off until the handler message stops it.
     */
    Runnable closeThread = new Runnable() {
        public void run() {
            try {
                processOffFlash();
                handler.postDelayed(startThread, 1000);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Requires camera to be non-null, and each caller in this class checks that first. Setting the
     * field to null lets setLED open the camera again.
     */
    public void releaseCamera() {
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Counts down the configured seconds, showing the whole seconds left and blocking shakes until
     * it finishes.
     */
    private class CountDownTime extends CountDownTimer {
        public CountDownTime(long millisInFuture, long countDownInterval) {
            /**
             *  millisInFuture    The number of millis in the future from the call
             *  to {@link #start()} until the countdown is done and {@link #onFinish()}
             *  is called.
             *  countDownInterval  倒计时间隔时间
             *  The interval along the way to receive
             * When calling start on a new timer
             */
            super(millisInFuture, countDownInterval);
        }

        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         * 回调时还剩多少毫秒
         */
        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the fraction, e.g. 2600 ms left shows 2. Clearing isShake on
            // each tick keeps shakes blocked even if a popup close set it true in the meantime.
            tvCountdown.setText(millisUntilFinished / 1000 + "");
            isShake = false;
        }

        /**
         * Callback fired when the time is up.
         */
        //时间到的时候回调
        @Override
        public void onFinish() {
            // Hides the label and allows shaking again.
            tvCountdown.setVisibility(View.GONE);
            isShake = true;
        }
    }
}
