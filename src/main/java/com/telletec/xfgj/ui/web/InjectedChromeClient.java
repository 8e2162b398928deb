/*
 * Bridges page JavaScript to Java and passes WebView events to the hosting screens. Once loading
 * passes 25 percent, it loads JsCallJava's bridge script, once per page load. Page calls then
 * arrive as prompt() messages: JsCallJava runs each one, and its returned string becomes the
 * prompt's answer. For fullscreen video, the custom view takes the WebView's place in its parent,
 * which needs setWebview called first.
 */
package com.telletec.xfgj.ui.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.ui.ChildUI;
import com.telletec.xfgj.ui.IndexUI;
import com.telletec.xfgj.ui.base.BaseFragmentUI;
import com.telletec.xfgj.ui.base.BaseFragment;
import com.telletec.xfgj.util.TLog;

public class InjectedChromeClient extends WebChromeClient {

	private final String TAG = "InjectedChromeClient";

	/**
	 * Reset while progress is at or below 25, so that each new page load gets the script again.
	 */
	private boolean mIsInjectedJS;

	/**
	 * While non-null, fullscreen is active and the WebView is detached from its parent.
	 */
	private View myView = null;
	private CustomViewCallback myCallback = null;

	private JsCallJava mJsCallJava;
	private BaseFragment fragmentui;

	public void setWebview(WsWebView view) {
		this.mWebView = view;
	}

	WsWebView mWebView;

	public InjectedChromeClient(String injectedName, Class injectedCls) {
		this(injectedName, injectedCls, null);
	}

	public InjectedChromeClient(String injectedName, Class injectedCls,
			BaseFragment fragmentui) {
		mJsCallJava = new JsCallJava(injectedName, injectedCls);
		this.fragmentui = fragmentui;
	}

	public void setFragmentUi(BaseFragment ui) {
		this.fragmentui = ui;
	}

	/**
	 * This constructor leaves fragmentui null, so progress goes to the Activity when it is a
	 * BaseFragmentUI.
	 */
	public InjectedChromeClient(JsCallJava js) {
		this.mJsCallJava = js;
	}

	public JsCallJava getJsCallBack() {
		return mJsCallJava;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		TLog.i("TITLE=" + title);
		if (view.getContext() instanceof ChildUI)
			if (title.contains("_")) {
				// The split uses the last underscore: "a_b_c" gives the title "a_b" and the right
				// text "c".
				String titleText = title.substring(0, title.lastIndexOf("_"));
				String rightText = title.substring(title.lastIndexOf("_") + 1);
				((ChildUI) view.getContext()).setTitle(titleText);
				((ChildUI) view.getContext()).setRightText(rightText);
			} else {
				((ChildUI) view.getContext()).setTitle(title);
				((ChildUI) view.getContext()).setRightText("");
			}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// A fragment set here takes precedence over the hosting Activity.
		if (fragmentui != null)
			fragmentui.updateProcess(newProgress);
		else if (view.getContext() instanceof BaseFragmentUI)
			((BaseFragmentUI) view.getContext()).updateProcess(newProgress);
		// Inject the JS bridge once per page load, after the page has started loading
		if (newProgress <= 25) {
			// For example, progress 10, 30, 60, 100 resets at 10, injects at 30, and skips the
			// later steps.
			mIsInjectedJS = false;
		} else if (!mIsInjectedJS) {
			view.loadUrl(this.mJsCallJava.getPreloadInterfaceJS());
			mIsInjectedJS = true;
			Log.d(TAG, " inject js interface completely on progress "
					+ newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		String callBackJS = mJsCallJava.call(view, message);
		result.confirm(callBackJS);
		// Returning true means no prompt dialog is shown to the user.
		return true;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// One custom view at a time: a second request is answered at once and the shown one stays
		if (myView != null) {
			callback.onCustomViewHidden();
			return;
		}
		if (mWebView == null) {
			// Without a WebView, the request is neither shown nor answered.
			return;
		}

		ViewGroup parent = (ViewGroup) this.mWebView.getParent();
		parent.removeView(this.mWebView);
		// The custom view is appended to the parent's end, not placed at the WebView's former
		// index.
		parent.addView(view);
		myView = view;
		myCallback = callback;
		IndexUI.getInstance().setFullScreen();
	}

	@Override
	public void onHideCustomView() {
		if (myView != null) {

			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
			}
			if (mWebView == null) {
				return;
			}
			ViewGroup parent = (ViewGroup) myView.getParent();
			parent.removeView(myView);
			parent.addView(this.mWebView);
			myView = null;
			IndexUI.getInstance().quitFullScreen();
		}
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		// Decodes the launcher icon again on every call.
		return BitmapFactory.decodeResource(WsApplication.getInstance()
				.getApplicationContext().getResources(), R.drawable.ic_launcher);
	}

}
