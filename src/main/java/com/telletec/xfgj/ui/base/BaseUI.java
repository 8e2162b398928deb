/*
 * Base activity that registers with WsApplication, keeps a loading dialog and inflater, and closes
 * itself on a rightward swipe over the decor view unless setFlingState(false) runs first. Static
 * helpers change view visibility and show toasts. Other methods show or hide the soft keyboard and
 * turn a content URI into a file path through a MediaStore query.
 */
package com.telletec.xfgj.ui.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.ui.dialog.FlippingLoadingDialog;
import com.telletec.xfgj.util.TLog;

public class BaseUI extends Activity {

	/**
	 * The field is static, so all BaseUI instances share it; each onCreate overwrites it with the
	 * current display metrics.
	 */
	public static DisplayMetrics dm = new DisplayMetrics();
	public View noneDataView;
	public LayoutInflater layoutInflater;
	public View leftBtn;
	public TextView rightBtn;
	public ImageView rightImg;
	public FlippingLoadingDialog mLoadingDialog;
	public String title = "";

	/**
	 * 按资源id获取像素尺寸
	 * 
	 * @param id
	 * @return
	 */
	public int getDimension(int id) {
		return this.getResources().getDimensionPixelSize(id);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWsApplication().registerActivity(this);
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
		layoutInflater = LayoutInflater.from(this);
	}

	/**
	 * setFlingState must run before onAttachedToWindow, for example in onCreate. A later call does
	 * not remove a gesture that is already installed.
	 */
	boolean flingFlag = true;
	public void setFlingState(boolean flag){
		flingFlag = flag;
	}
	
	@Override
	public void onAttachedToWindow() {
		TLog.i("onAttachedToWindow:"+flingFlag);
		if(flingFlag){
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
				// A swipe finishes the activity only when it moves rightward more than 200 px and
				// its horizontal speed exceeds 200 px per second; the event is never consumed.
				if (lx > horizontalMinDistance && Math.abs(velocityX) > 200) {
					BaseUI.this.finish();
				}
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
		Window window =getWindow();
		View view =window.getDecorView();
		view.setOnTouchListener(touchLis);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	public static void hiddenViews(View... views) {
		setViewsVisable(false, views);
	}

	public static void showViews(View... views) {
		setViewsVisable(true, views);
	}

	public static void setViewsVisable(boolean visable, View... views) {
		// false maps to GONE, which also frees the views' layout space, not INVISIBLE.
		setViewsVisable(visable ? View.VISIBLE : View.GONE, views);
	}

	public static void setViewsVisable(int visable, View... views) {
		// A null array is ignored, but each element must be non-null.
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				views[i].setVisibility(visable);
			}
		}
	}

	public void hideNoneData(LinearLayout view) {
		// Removes the placeholder only when one has been set; removing a view that is not in the
		// layout has no effect.
		if (noneDataView != null) {
			view.removeView(noneDataView);
		}
	}

	public WsApplication getWsApplication() {
		return WsApplication.getInstance();
	}

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToastMsg(Context ctx,String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void showCustomDialog() {
		showCustomDialog("请求中...");
	}

	public void dismissCustomDialog() {
		mLoadingDialog.dismiss();
	}

	public void showCustomDialog(String text) {
		// Showing a dialog on a finishing activity can fail for lack of a valid window, so the
		// call is skipped then.
		if(!this.isFinishing()){
			mLoadingDialog.setText(text);
			mLoadingDialog.show();
		}
	}

	public void showSoftInputMethod(View view) {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

	public void showInputMethod() {
		InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput hides the keyboard if it is already shown, so this does not always show
		// it.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Without a focused view there is no window token, so only the soft input mode is set to
		// hidden.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	public int getDimensionPixelSize(int id) {
		return this.getResources().getDimensionPixelSize(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog's window is not left attached to the destroyed activity.
		if (mLoadingDialog!=null) {
			mLoadingDialog.dismiss();
		}
	}
	
	protected String getAbsoluteImagePath(Uri uri) { 
	    // The scheme is only logged; every scheme goes through the same MediaStore query.
	    String scheme = uri.getScheme(); 
	     
	    if(ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) { 
	     TLog.i("SCHEME_ANDROID_RESOURCE");   
	    } else if(ContentResolver.SCHEME_FILE.equals(scheme)) { 
	    	TLog.i("SCHEME_FILE");  
	    }  
	    else {   
	    	TLog.i("SCHEME: " + scheme);   
	    }      
	    String[] proj = {MediaStore.Images.Media.DATA} ;   
	    // The query must return a non-null cursor with at least one row; the DATA column of the
	    // first row is returned.
	    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);   
	    try {
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	    } finally {
	        // The cursor is closed in finally, even when reading the column throws.
	        cursor.close();
	    }
	} 

}
