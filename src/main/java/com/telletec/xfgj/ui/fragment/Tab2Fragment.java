/*
 * Shows the second tab as a web page with the same cached-view setup as the other tabs, but avoids
 * reloading a page that is already shown. fillContent compares the target URL with the WebView's
 * current one, so a recreated view keeps its page state.
 */
package com.telletec.xfgj.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.base.BaseFragment;
import com.telletec.xfgj.util.StringUtils;

public class Tab2Fragment extends BaseFragment{
		
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.activity_tab2_fgt,
					null);
		}
		initViews();
		initEvents();
		ViewGroup vp = (ViewGroup) view.getParent();
		if (vp != null) {
			vp.removeView(view);
		}
		fillContent();
		return view;
	}
	
	public void initViews() {
		webView = (WsWebView) findViewById(R.id.ws_webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		webView.setCurFragment(this);
	}
	
	public void initEvents() {
		
	}
	
	@Override
	public void fillContent() {
		fillContent(Net.getTab2Url());
	}
	
	@Override
	public void fillContent(String... strings) {
		String url = Net.getTab2Url();
		if (strings != null && strings.length > 0 && StringUtils.isNotBlank(strings[0])) {
			url = strings[0];
		}
		// The page loads only when the URL differs. Before anything has loaded, getUrl can return
		// null, which equals treats as different, so the first call still loads.
		if (!url.equals(webView.getUrl()))
			webView.loadUrl(url);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel of request code 11 calls reload rather than fillContent, because fillContent
		// would skip a URL that is already shown.
		if (resultCode == Activity.RESULT_OK) {
			doPhoto(requestCode, data);
		} else if(resultCode == Activity.RESULT_CANCELED && requestCode == 11) {
		    // request 11 was cancelled: reload the page
		    webView.reload();
		}
	}
}
