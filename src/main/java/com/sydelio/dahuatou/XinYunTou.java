/*
 * Runs a five-dice roll screen. A device shake or a tap on the shake button randomizes the dice
 * still in play, wobbles an image for two seconds, and then shows a popup holding those dice.
 * Tapping a die in the popup locks it, removes it from play and records its face, and
 * directSelectSort redraws the five result slots grouped by how often each face was picked.
 * popupViews and tzDatas are parallel lists that must stay index-aligned, and isOpenDialog blocks
 * repeated shakes until the reroll or reset button clears it.
 */
package com.sydelio.dahuatou;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sydelio.dahuatou.ShakeListener.OnShakeListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

// 幸运投

public class XinYunTou extends Activity {
	private ImageView image,wenhao1 ,wenhao2,wenhao3,wenhao4,wenhao5;
	private Button btShake2,chongyao,chongzhi;
	private PopupWindow popupWindow2;
	public boolean isShake = true;
	/**
	 * Dice still in play, in popup order; shake() rolls only these, and a tapped die leaves the
	 * list until reset.
	 */
	private List<ImageView> popupViews;
	/**
	 * Five result slots in display order; directSelectSort fills them from index 0, so the total
	 * number of picks must not exceed five.
	 */
	private static List<ImageView> wenhaos;
	private ShakeListener mShakeListener;
	private ImageView iv1,iv2,iv3,iv4,iv5;
	/**
	 * Six face images; a roll value from 0 to 5 indexes this array, and tzDatas, tzs and tzMap
	 * store these indices rather than pip counts.
	 */
	private static int[] arr = { R.drawable.s1, R.drawable.s2, R.drawable.s3,
			R.drawable.s4, R.drawable.s5, R.drawable.s6 };
	protected int containerWidth;
	protected int containerHeight;
	protected float downY;
	protected float down_y;
	protected float moveY;
	/**
	 * 摇一摇的声音
	 */
	private MediaPlayer mediaPlayer;
	private SharedPreferences preferences;
	/**
	 * Set while a roll or its popup is pending, so further shakes are ignored; reroll, reset and
	 * initPopupWindow clear it.
	 */
	private boolean isOpenDialog=false;
	/**
	 * 点击弹出框中的投子的次数
	 */
	private int clickCount;
	/**
	 * 存储弹出框中点击的投子
	 */
	private List<Integer> tzs=new ArrayList<Integer>();
	/**
	 * 弹出框中点击的投子的次数
	 */
	private HashMap<Integer, Integer> tzMap=new HashMap<Integer, Integer>();
	private Handler handler=new Handler();
	/**
	 * Posted two seconds after a roll, matching the 2000 ms shake animation, so the popup appears
	 * once the wobble ends.
	 */
	private Runnable runnable=new Runnable() {

		@Override
		public void run() {
			popupWindow2.showAtLocation(btShake2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.xinyuntou);
		// Ad loading is wrapped so any failure is only logged and the screen still opens.
		try {
			AdView mAdView=findViewById(R.id.adView);
			AdRequest adRequest=new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		preferences=getSharedPreferences("setting", MODE_PRIVATE);
		mShakeListener = new ShakeListener(this);
		// initView reads the wenhao fields, so only the call after findView fills wenhaos with the
		// found views; that second call also rebuilds the popup and its dice.
		initView();
		findView();
		initView();
		addListener();
	}

	private void findView() {
		image = findViewById(R.id.image);
		btShake2 = findViewById(R.id.bt_shake);
		wenhao1 = findViewById(R.id.wenhao1);
		wenhao2 = findViewById(R.id.wenhao2);
		wenhao3 = findViewById(R.id.wenhao3);
		wenhao4 = findViewById(R.id.wenhao4);
		wenhao5 = findViewById(R.id.wenhao5);
		mediaPlayer=MediaPlayer.create(this, R.raw.yao);
	}

	private void initView() {
		// popupWindow2:摇一摇的时候弹出的提示框
		wenhaos=new ArrayList<ImageView>();
		wenhaos.add(wenhao1);
		wenhaos.add(wenhao2);
		wenhaos.add(wenhao3);
		wenhaos.add(wenhao4);
		wenhaos.add(wenhao5);
		initPopupWindow();
	}



	private void addListener() {
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			
			@Override
			public void onShake() {
				// While a roll is pending or the popup is open, the shake is ignored and no sound
				// is played.
				if (!isOpenDialog) {
					isOpenDialog=true;
					shake();
					if (preferences.getBoolean("openAudio", true)) {
						mediaPlayer.start();
					}
					handler.postDelayed(runnable, 2000);
					btShake2.setVisibility(View.INVISIBLE);
				}
			}
		});
		iv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tzOnClick(v);
			}
		});
		iv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tzOnClick(v);
			}
		});
		iv3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tzOnClick(v);
			}
		});
		iv4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tzOnClick(v);
			}
		});
		iv5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tzOnClick(v);
			}
		});
		// 重摇按钮设置监听器
		chongyao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reroll leaves popupViews and tzDatas as they are, so the next roll covers only
				// dice not yet tapped and the chosen results stay.
				isOpenDialog=false;
				popupWindow2.dismiss();
				btShake2.setVisibility(View.VISIBLE);

			}
		});
		// 重置按钮设置监听器
		chongzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wenhao1.setImageResource(R.drawable.novalue);
				wenhao2.setImageResource(R.drawable.novalue);
				wenhao3.setImageResource(R.drawable.novalue);
				wenhao4.setImageResource(R.drawable.novalue);
				wenhao5.setImageResource(R.drawable.novalue);
				// Restores the original die order; shake() then rebuilds tzDatas in the same
				// order.
				popupViews.clear();
				popupViews.add(iv1);
				popupViews.add(iv2);
				popupViews.add(iv3);
				popupViews.add(iv4);
				popupViews.add(iv5);
				iv1.setEnabled(true);
				iv2.setEnabled(true);
				iv3.setEnabled(true);
				iv4.setEnabled(true);
				iv5.setEnabled(true);
				ViewCompat.setAlpha(iv1, 1);
				ViewCompat.setAlpha(iv2, 1);
				ViewCompat.setAlpha(iv3, 1);
				ViewCompat.setAlpha(iv4, 1);
				ViewCompat.setAlpha(iv5, 1);
				clickCount=0;
				tzs.clear();
				tzMap.clear();
				isOpenDialog=false;
				popupWindow2.dismiss();
				btShake2.setVisibility(View.VISIBLE);
			}
		});
		// 返回按钮:返回上一个Activity
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// Manual roll; unlike onShake it does not check isOpenDialog, and the only sound comes
		// from shake().
		btShake2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isOpenDialog=true;
				shake();
				handler.postDelayed(runnable, 2000);
				btShake2.setVisibility(View.INVISIBLE);
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending popup callback so the popup is not shown after the activity is
		// destroyed.
		if (handler!=null) {
			handler.removeCallbacks(runnable);
			handler=null;
		}
		mShakeListener.stop();
		mediaPlayer.release();
	}
	/**
	 * 对点击弹出框中的投子进行排序,及开始排投子
	 */
	public void directSelectSort() {
        // Builds one Point per picked face from tzMap, sorts by pick count descending and then
        // face index ascending, and gives each face count consecutive slots. Example: picks of
        // faces 3, 1, 3 give tzMap {3:2, 1:1}, which sorts as (3,2),(1,1), so slots 0 and 1 show
        // arr[3] and slot 2 shows arr[1]. Slots past the total count keep their previous image.
        int size=tzMap.size();
        Point points[]=new Point[size];
		int i=0;
        for(int tz:tzMap.keySet()){
        	Point point=new Point();
        	point.tz=tz;
        	point.count=tzMap.get(tz);
        	points[i++]=point;
        }
        // 次数多的在前,次数相同时点数小的在前
        Arrays.sort(points, new Comparator<Point>() {
			@Override
			public int compare(Point p1, Point p2) {
				if (p1.count==p2.count) {
					return p1.tz<= p2.tz?-1:1;
				}else {
					return p1.count> p2.count?-1:1;
				}
			}
		});
		// Running start index into wenhaos; it ends at the total pick count, which is at most five
		// because each die can be tapped once per reset.
		int length=0;
		for (Point point : points) {
			int start=length;
			length+=point.count;
			for (int j=start;j<length;j++) {
				wenhaos.get(j).setImageResource(arr[point.tz]);
			}
		}
	}
	private List<Integer> tzDatas=new ArrayList<Integer>();
	/**
	 * 摇一摇需要时间,随机摇晃其中得图片
	 */
	private void shake() {
		if (isShake) {
			if (preferences.getBoolean("openAudio", true)) {
				mediaPlayer.start();
			}
			// Rebuilt in step with popupViews, so entry i holds the face shown on
			// popupViews.get(i).
			tzDatas.clear();
			for (int i = 0; i < popupViews.size(); i++) {
				// Math.random() is below 1, so j is a uniform value from 0 to 5 and always indexes
				// arr.
				int j = (int) (Math.random() * 6);
				popupViews.get(i).setImageResource(arr[j]);
				tzDatas.add(i, j);
			}
			
			// Swings the image 60 px left and right and returns it to 0 over the same two seconds
			// as the popup delay.
			ObjectAnimator animator=ObjectAnimator.ofFloat(image, "translationX", 0,60,-60,60,-60,60,-60,60,-60,60,-60,
					60,-60,60,-60,60,-60,0);
			animator.setDuration(2000);
			animator.start();
		}

	}

	/**
	 * 初始化弹出框
	 */
	private void initPopupWindow() {
		// 需要添加的布局文件
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.xinyuntou_tanchukuang, null, false);
		// A fresh list on each call, filled in the order iv1 to iv5.
		popupViews=new ArrayList<ImageView>();
		isOpenDialog=false;
		iv1 = popupWindow_view.findViewById(R.id.mImage1);
		iv2 = popupWindow_view.findViewById(R.id.mImage2);
		iv3 = popupWindow_view.findViewById(R.id.mImage3);
		iv4 = popupWindow_view.findViewById(R.id.mImage4);
		iv5 = popupWindow_view.findViewById(R.id.mImage5);
		chongyao = popupWindow_view.findViewById(R.id.buttuon7);
		chongzhi = popupWindow_view.findViewById(R.id.buttuon8);
		popupViews.add(iv1);
		popupViews.add(iv2);
		popupViews.add(iv3);
		popupViews.add(iv4);
		popupViews.add(iv5);
		
		// 实例化popupWindow
		popupWindow2 = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 将动画样式设置为:淡入淡出
		popupWindow2.setAnimationStyle(R.style.AnimationFade);
		// 控制键盘是否可以获得焦点
		popupWindow2.setFocusable(false);
		// 设置popupWindow可触摸
		popupWindow2.setTouchable(true);
		// 设置popupWindow外部不可点击
		popupWindow2.setOutsideTouchable(false);
		// 设置popupWindow的背景:透明
		popupWindow2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	


	private  void tzOnClick(View v){
		// Disabled and dimmed so this die cannot be picked again until reset.
		v.setEnabled(false);
		ViewCompat.setAlpha(v,0.5f);
		// The index must be read before the view is removed; the same index then removes its face
		// from tzDatas, keeping the two lists aligned for later taps and rolls.
		int tzPosition=popupViews.indexOf(v);
		popupViews.remove(v);
		int touzi=tzDatas.get(tzPosition);
		tzDatas.remove(tzPosition);
		// tzs holds every pick in tap order, and clickCount always equals its size.
		tzs.add(clickCount, touzi);
		clickCount++;
		// Recounts how often this face has been picked so far and stores that as the face's tally
		// in tzMap.
		int count=0;
		for (int i = 0; i < clickCount; i++) {
			if (tzs.get(i)==touzi) {
				count++;
			}
		}
		tzMap.put(touzi, count);
		directSelectSort();
	}
	
	
	


}
