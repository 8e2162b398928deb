/*
 * Provides a fragment base that hosts a WsWebView, a progress bar and a content view that
 * subclasses supply, and uploads picked or captured images back to the web page. onCreate prepares
 * the inflater and fills dm with the screen metrics. Subclasses assign view, which both
 * onCreateView and findViewById rely on. doPhoto reads the upload URL, parameters and callback
 * name from static WsApplication fields when a result arrives, and reports the uploaded path
 * through webView.callFunction.
 */
package com.telletec.xfgj.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.util.FileAccessor;
import com.telletec.xfgj.util.ImgUploadTask;
import com.telletec.xfgj.util.PhotoUtils;
import com.telletec.xfgj.util.PickImgUtils;
import com.telletec.xfgj.util.StringUtils;
import com.telletec.xfgj.util.TLog;

import java.io.File;

public abstract class BaseFragment extends Fragment {
	protected WsWebView webView = null;
	protected LayoutInflater layoutInflater;
	public DisplayMetrics dm = new DisplayMetrics();
	public ProgressBar progressBar = null;
	public TextView titleTv = null;
	public View noneDataView;
	protected View view;
	
	public WsWebView getWebView(){
		return this.webView;
	}
	
	/**
	 * Any value up to 99 only moves the bar, and only a value above 99 hides it; for example 95
	 * sets 95 and 100 hides the bar. Nothing here makes a hidden bar visible again.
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

	public void setTitleText(String text) {};
	
	public abstract void fillContent();
	
	public abstract void fillContent(String ...params);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(getActivity());
		// Fills dm with the current display size so subclasses can size layouts by screen width.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	
	public WsApplication getTlxApplication() {
		return WsApplication.getInstance();
	}
	
	public View findViewById(int id) {;
		// Searches only inside the stored view, so a call made before a subclass assigns view logs
		// a warning and returns null.
		if (view != null) {
			return view.findViewById(id);
		} else {
			TLog.w("view为空!!!");
			return null;
		}
	}
	
	public void showNoneData(LinearLayout view) {
		// noneDataView must already be set and must not have a parent yet, because Android rejects
		// adding a view that already has one.
		view.addView(noneDataView);
	}
	
	public void showToastMsg(String msg) {
		// Skips the toast while detached; the application context keeps the toast from depending
		// on this fragment's activity.
		if (null != getActivity()) {
			Toast.makeText(WsApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// No layout is inflated here; the fragment shows whatever view holds, so subclasses must
		// set it before this returns.
		return view;
	}
   
	protected void doPhoto(int requestCode, Intent data) {
		// Only the select and take-picture request codes are handled; any other code is ignored.
		if (requestCode == PhotoUtils.REQUEST_SELECT_PHOTO) {// 选择图片文件
			if (data == null) {
				Toast.makeText(getActivity(), "选择图片文件出错", Toast.LENGTH_LONG)
						.show();
				return;
			}
			Uri uri = data.getData();
			if (uri != null) {
				try {
					byte[] bytes = PickImgUtils.getURIBytes(getActivity()
							.getContentResolver(), uri);
					String url = WsApplication.uploadFileUrl;
					String params = WsApplication.uploadParams;
					// The callback name is copied into a final local, so the anonymous task
					// reports to this name even if the static field changes during the upload.
					final String callback = WsApplication.uploadCallback;
					new ImgUploadTask(url, bytes, params) {
						@Override
						public void callback(String imgPath) {
							// webView must be non-null when the upload finishes, or reporting the
							// path fails.
							webView.callFunction(callback, imgPath);
						}
					}.execute();
				} catch (Exception e) {
					// A failure while reading the image or starting the upload is only printed;
					// the user sees no message.
					e.printStackTrace();
				}
			} else {
				TLog.i("未找到图像!");
			}
		} else if(requestCode==PhotoUtils.REQUEST_TAKE_PICTURE){
			String path = WsApplication.cameraPath;
			if(StringUtils.isNotBlank(path)){
				String url = WsApplication.uploadFileUrl;
				String params = WsApplication.uploadParams;
				final String callback = WsApplication.uploadCallback;
				new ImgUploadTask(url, new File(path), params) {
					@Override
					public void callback(String imgPath) {
						webView.callFunction(callback, imgPath);
						// Clearing cameraPath after reporting stops a later take-picture result
						// from uploading the same photo again.
						WsApplication.cameraPath = "";
					}
				}.execute();
			}
		}
	}
	 /**
	  * Absolute path of the file the camera was asked to write to; it stays empty until
	  * handleTackPicture finds a target file.
	  */
	 String mFilePath = "";  
	 private void handleTackPicture() {
        // Returns without launching the camera when there is no external storage.
        if (!FileAccessor.isExistExternalStore())
            return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        File saveFile = FileAccessor.getTackPicFilePath();
        if(saveFile != null){
        	Uri uri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(WsApplication.getInstance(), WsApplication.getInstance().getPackageName() + ".fileprovider", saveFile);
            } else {
                uri = Uri.fromFile(saveFile);
            }
        	if(uri != null){
        		 intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        	}
            mFilePath = saveFile.getAbsolutePath();
        }
        intent.putExtra("return-data", true);
        // The result returns under request code 12.
        startActivityForResult(intent, 12);
 }
	
}
