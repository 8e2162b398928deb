/*
 * Shows the third tab as a web page and adds a visible text button from the shared tab layout. The
 * view is inflated once and reused. Each onCreateView binds the widgets, sets the button label and
 * listener, detaches the view from any old parent, and loads the tab URL through fillContent.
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

public class Tab3Fragment extends BaseFragment{
    
    TextView rightTv = null;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			// Uses the same layout resource as Tab2Fragment, so that layout must contain
			// ws_webview, progress_bar and right_tv for initViews to bind them.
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
        webView.setCurFragment(this);
        // The label, visibility and clickability are set again on every onCreateView, because
        // initViews reruns even when the view is reused.
        rightTv.setText("编辑");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setClickable(true);
	}
	
	public void initEvents() {
	    rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
	}
	
	@Override
	public void fillContent() {
		fillContent(Net.getTab3Url());
	}
	
	@Override
	public void fillContent(String... strings) {
		String url = Net.getTab3Url();
		// Only the first argument is read. Null, empty or blank input falls back to the tab URL.
		if (strings != null && strings.length > 0 && StringUtils.isNotBlank(strings[0])) {
			url = strings[0];
		}
		
		webView.loadUrl(url);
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
