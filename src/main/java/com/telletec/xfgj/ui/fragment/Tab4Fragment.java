/*
 * Shows a web page whose start URL can be set per instance: getInstance stores a URL in the
 * fragment arguments, and fillContent reads it back, falling back to the fourth tab URL. The
 * header gets a fixed title and a text button that runs the page's setting() script. The view is
 * inflated once, rebound on each onCreateView, and detached from any old parent before the page
 * loads.
 */
package com.telletec.xfgj.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.base.BaseFragment;
import com.telletec.xfgj.util.StringUtils;

public class Tab4Fragment extends BaseFragment{
        
    TextView rightTv = null;
    TextView titleTv = null;
	
	/**
	 * Fragment arguments survive recreation of the fragment by the system, so the URL is kept in
	 * the bundle rather than in a field.
	 */
	public static Tab4Fragment getInstance(String url) {
		Tab4Fragment fgt = new Tab4Fragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fgt.setArguments(bundle);
		return fgt;
	}
	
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
		rightTv = (TextView) findViewById(R.id.right_tv);
		titleTv = (TextView) findViewById(R.id.title_tv);
		
        webView.setCurFragment(this);
        titleTv.setText("我的");
        rightTv.setText("设置");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setClickable(true);
	}
	
	public void initEvents() {
	    rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Runs setting() inside the page that is currently loaded, without navigating
                // away.
                webView.loadUrl("javascript:setting()");
            }
        });
	}
	
	@Override
	public void fillContent() {
		String url = Net.getTab4Url();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// getString returns the default only when the key is missing or maps to null.
			// getInstance("") stores an empty string, which fillContent(String...) then replaces
			// with the tab URL because it is blank.
			url = bundle.getString("url", Net.getTab4Url());
		}
		fillContent(url);
	}
	
	@Override
	public void fillContent(String... strings) {
		String url = Net.getTab4Url();
		if (strings != null && strings.length > 0 && StringUtils.isNotBlank(strings[0])) {
			url = strings[0];
		}
		webView.reload();
		webView.loadUrl(url);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			doPhoto(requestCode, data);
		} else if(resultCode == Activity.RESULT_CANCELED && requestCode == 11) {
		    // request 11 was cancelled: reload the page
		    fillContent();
		}
	}
}
