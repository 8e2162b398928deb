/*
 * Base activity that registers with WsApplication on create and unregisters on finish. It owns a
 * loading dialog and fills dm with the screen metrics. Except in MainUI, attaching to the window
 * installs a swipe-right-to-close gesture on the decor view and on the first list or scroll view
 * found. startScan and onRequestPermissionsResult share pendingScan, so the QR scanner starts once
 * the camera permission is granted.
 */
package com.telletec.xfgj.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.ui.MainUI;
import com.telletec.xfgj.ui.dialog.FlippingLoadingDialog;
import com.telletec.xfgj.util.TLog;
import com.xys.libzxing.zxing.activity.CaptureActivity;

public class BaseFragmentUI extends FragmentActivity {

	public DisplayMetrics dm = new DisplayMetrics();
	public ProgressBar progressBar = null;
	public TextView titleTv = null;
	public View leftBtn;
	public TextView rightBtn;
	public FlippingLoadingDialog mLoadingDialog;
	public LayoutInflater layoutInflater;

	/**
	 * Any value up to 99 only moves the bar, and above 99 the bar is hidden; for example 100 hides
	 * it.
	 */
	public void updateProcess(int progress) {
		if (progressBar != null) {
			if (progress > 1 && progress < 90) {
				progressBar.setProgress(progress);
			} else if (progress > 99) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setProgress(progress);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWsApplication().registerActivity(this);
		layoutInflater = LayoutInflater.from(this);
		// The dialog is created here, so the dialog show and dismiss methods may only run after
		// onCreate.
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	/**
	 * Request code of a scan that waits for the camera permission, 0 when none waits.
	 */
	int pendingScan;

	/**
	 * Starts the scanner under requestCode now when the camera is granted, else once the
	 * permission answer grants it.
	 */
	public void startScan(int requestCode) {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			startActivityForResult(new Intent(this, CaptureActivity.class), requestCode);
		} else {
			// Only the code is recorded and the permission is not requested here. Because 0 means
			// none waits, a code of 0 cannot be deferred, and a second call replaces the first.
			pendingScan = requestCode;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int scan = pendingScan;
		// The code is cleared before the check, so a denial drops it and any permission answer,
		// whatever its requestCode, consumes it. For example, startScan(5) without permission
		// followed by a grant launches the scanner once with code 5.
		pendingScan = 0;
		if (scan != 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			startActivityForResult(new Intent(this, CaptureActivity.class), scan);
		}
	}

	@Override
	public void onAttachedToWindow() {
		TLog.i("onAttachedToWindow Fragment");
		// MainUI gets no swipe-to-close gesture.
		if(this instanceof MainUI){
			TLog.i("不是这货!");
		} else {
			initFling();
		}
	}

	GestureDetector gd = null;
	public void initFling(){
		gd = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			private int horizontalMinDistance = 200;

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e2 == null || e1 == null) {
					return false;
				}
				float lx = e2.getX() - e1.getX();
				// Only rightward swipes count. A start x of 100 and an end x of 350 give lx = 250
				// > 200, so with a horizontal speed of 500 the activity finishes. A leftward swipe
				// gives a negative lx and does nothing.
				if (lx > horizontalMinDistance && Math.abs(velocityX) > 200) {
					BaseFragmentUI.this.finish();
				}
				// Always returns false, so the fling is never reported as consumed.
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		});
		View.OnTouchListener touchLis = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gd.onTouchEvent(event);
			}
		};
		// The listener is also placed on the first list or scroll view found, so swipes that start
		// over it reach the detector.
		ViewGroup content = this.findViewById(android.R.id.content);
		if(content != null){
			View lview = findChildListView(content);
			if(lview != null){
				lview.setOnTouchListener(touchLis);
			}
		}
		Window window =getWindow();
		View view =window.getDecorView();
		view.setOnTouchListener(touchLis);
	}
	
	/**
	 * 为滑动做处理
	 * @param parent
	 */
	public View findChildListView(ViewGroup parent){
		// Searches depth-first in child order and returns the first ListView or ScrollView,
		// subclasses included. It returns null when none is found.
		int count = parent.getChildCount();
		for(int i =0;i<count;i++){
			View child = parent.getChildAt(i);
			if( child instanceof ListView ){
				TLog.i("find listview");
				return child;
			} else if( child instanceof  ScrollView){
				TLog.i("find scrollview");
				return child;
			} else if(child instanceof ViewGroup){
				View lview = findChildListView((ViewGroup)child);
				if(lview != null){
					return lview;
				}
			}
		}
		return null;
	}
	
	@Override
	public void finish() {
		// Removes this activity from the application's registry before the system finishes it.
		getWsApplication().finishActivity(this);
		super.finish();
	}

	public void showCustomDialog() {
		showCustomDialog("请求中...");
	}

	public void dismissCustomDialog() {
		mLoadingDialog.dismiss();
	}
	
	public void showCustomDialog(String text) {
		mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}
	
	public WsApplication getWsApplication() {
		return (WsApplication) getApplication();
	}
	
	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public int getDimensionPixelSize(int id) {
		return this.getResources().getDimensionPixelSize(id);
	}
	
	public void finishActivity(Activity act) {
		
	}

}
