package com.telletec.xfgj.util;

import android.content.Context;
import android.content.Intent;

import com.telletec.common.ui.web.WsWebView;

/**
 * 分享: through the system share sheet.
 */
public class ShareSdkUtil {

    /**
     * Shares title, description, link and image address (blank ones left out, one a line), then
     * calls the page function callbackFn when one is given.
     */
    public static void showShareV2(WsWebView webView, Context context, String title, String description,
                                   String url, String shareI, String callbackFn) {
        StringBuilder text = new StringBuilder();
        for (String s : new String[]{title, description, url, shareI}) {
            if (StringUtils.isNotBlank(s)) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(s);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        context.startActivity(Intent.createChooser(intent, "分享"));
        if (StringUtils.isNotBlank(callbackFn)) {
            webView.callFunction(callbackFn);
        }
    }
}
