/*
 * Shows the first tab as a web page in a WsWebView and adds a button that runs a search script
 * inside that page. onCreateView inflates the layout once, binds the widgets and the click
 * listener, detaches the cached view from any old parent, and then loads the tab URL through
 * fillContent.
 */
package com.telletec.xfgj.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.base.BaseFragment;
import com.telletec.xfgj.util.StringUtils;

public class HomeFragment extends BaseFragment{
	
	ImageView searchBtn = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view field outlives each onCreateView call, so the layout is inflated only on the
		// first call and later calls reuse it.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.activity_tab1_fgt,
					null);
		}
		initViews();
		initEvents();
		// A view can have only one parent, so a reused view is detached before the container
		// attaches it again.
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
		searchBtn = (ImageView) findViewById(R.id.search_btn);
	}
	
	public void initEvents() {
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl("javascript:search();");
			}
		});
	}
	
	@Override
	public void fillContent() {
		fillContent(Net.getTab1Url());
	}
	
	@Override
	public void fillContent(String... strings) {
		String url = Net.getTab1Url();
		// A null or empty array, or a blank first entry such as "  ", falls back to the tab URL.
		if (strings != null && strings.length > 0 && StringUtils.isNotBlank(strings[0])) {
			url = strings[0];
		}
		
		webView.loadUrl(url);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result, whatever its request code, is passed to doPhoto.
		if (resultCode == Activity.RESULT_OK) {
			doPhoto(requestCode, data);
		} else if(resultCode == Activity.RESULT_CANCELED && requestCode == 11) {
		    // request 11 was cancelled: reload the page
		    fillContent();
		}
	}
}
