/*
 * Screen that loads the URL from the intent's url extra into a WsWebView.
 */
package com.telletec.xfgj.ui;

import android.os.Bundle;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.ui.base.BaseUI;

public class WebUI extends BaseUI {


    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads only the intent, so it can run before setContentView.
        initParams();
        setContentView(R.layout.activity_tab1_fgt);
        initViews();
        initEvent();
        fillContent();
    }

    //声明WebView
    WsWebView webView = null;

    public void initParams() {
        url = getIntent().getStringExtra("url");
    }

    public void initViews() {
        webView = findViewById(R.id.ws_webview);
    }


    public void fillContent() {
        // getStringExtra returns null when the extra is missing, replacing the empty default, and
        // then nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void initEvent() {
    }
}
