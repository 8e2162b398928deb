/*
 * Opens the web app's login page in an embedded WsWebView, with the page's progress shown in the
 * inherited progress bar.
 */
package com.telletec.xfgj.ui;

import android.os.Bundle;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.base.BaseFragmentUI;

/**
 * 登录页: the web app's login page; after sign-in its #/index route leads on through
 * MyWebviewClient.
 */
public class LoginV2UI extends BaseFragmentUI {

    WsWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold ws_webview and progress_bar, because initViews looks both up.
        setContentView(R.layout.activity_tab1_fgt);
        // initViews must run first, since fillContent uses the webView it assigns.
        initViews();
        fillContent();
    }

    public void initViews() {
        webView = findViewById(R.id.ws_webview);
        webView.setCurActivity(this);
        // progressBar is inherited from BaseFragmentUI and is assigned here.
        progressBar = findViewById(R.id.progress_bar);
    }

    public void fillContent() {
        webView.loadUrl(Net.getLoginUrl());
    }
}
