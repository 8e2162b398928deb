package com.telletec.xfgj.ui.web;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

/**
 * A page function passed to a bridge method; JsCallJava makes it with the index under which the
 * page keeps the function. apply runs on the UI thread.
 */
public class JsCallback {

	private int mIndex;
	private WeakReference<WebView> mWebViewRef;
	private String mInjectedName;

	public JsCallback(WebView view, String injectedName, int index) {
		mWebViewRef = new WeakReference<WebView>(view);
		mInjectedName = injectedName;
		mIndex = index;
	}

	/**
	 * Loads javascript:&lt;injectedName&gt;.callback(&lt;index&gt;, &lt;args as JSON&gt;) in the page.
	 */
	public void apply(Object... args) throws JsCallbackException {
		WebView view = mWebViewRef.get();
		if (view == null) {
			throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
		}
		StringBuilder sb = new StringBuilder("javascript:").append(mInjectedName)
				.append(".callback(").append(mIndex);
		if (args != null) {
			for (Object arg : args) {
				sb.append(", ").append(JSON.toJSONString(arg));
			}
		}
		view.loadUrl(sb.append(")").toString());
	}

	public static class JsCallbackException extends Exception {
		public JsCallbackException(String msg) {
			super(msg);
		}
	}
}
