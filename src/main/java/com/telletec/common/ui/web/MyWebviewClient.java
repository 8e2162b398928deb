/*
 * Routes WebView navigations. tel: and Alipay links go to outside apps, and Alipay H5 payments are
 * intercepted by PayTask. A set of hash routes also open IndexUI, other pages open in a new
 * ChildUI activity, and the rest load in place. On a load error the page is replaced by a bundled
 * 404 page, and a toast is shown when the context is a BaseFragmentUI.
 */
package com.telletec.common.ui.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.ChildUI;
import com.telletec.xfgj.ui.IndexUI;
import com.telletec.xfgj.ui.base.BaseFragmentUI;
import com.telletec.xfgj.util.TLog;
import com.telletec.xfgj.util.TaskExecutor;

public class MyWebviewClient extends WebViewClient {
    BaseFragmentUI activity;
    Context context;
    public MyWebviewClient(Context context) {
        this.context = context;
        // For any other context activity stays null, and onReceivedError then skips the toast.
        if (context instanceof BaseFragmentUI) {
            activity = (BaseFragmentUI) context;
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        TLog.i("onLoadResource:" + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        TLog.i("shouldOverrideUrlLoading:url:" + url);
        // Returning true stops the WebView from trying to load the tel: scheme itself.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
            return true;
        }

        //支付拦截
        final Activity context = (Activity) view.getContext();
        // Any url beginning with alipay goes here. If no app handles the intent, startActivity
        // throws and the install dialog is shown instead.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                //拉起支付宝
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                //提示去安装支付宝
                new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
            }
            return true;
        }
        PayTask alipay = new PayTask(context);
        // For urls PayTask recognizes as H5 payments it returns true and reports later through the
        // callback. Result code 9000 is only logged, and a non-empty return url is loaded via
        // runOnUiThread because WebView must be used on the UI thread.
        boolean ret = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                final String resultCode = result.getResultCode();
                if (!TextUtils.isEmpty(resultCode) && TextUtils.equals(resultCode, "9000")) {
                    TLog.i("支付宝支付成功");
                }
                final String returnUrl = result.getReturnUrl();
                if (!TextUtils.isEmpty(returnUrl)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(returnUrl);
                        }
                    });
                }
            }
        });
        if (ret) {
            return true;
        }


        //跳转首页详情或者讨论详页
        boolean isSelectIndex = false;
        // For example …#/discuss asks selectItem for IndexUI at position 1, while …#/discussDetail
        // also contains "#/discuss" but is excluded and takes the ChildUI path. After selectItem,
        // the url is still loaded in place below.
        if ((url.contains("#/login")||url.contains("#/index")) || (url.contains("#/discuss") && !url.contains("#/discussDetail")) ||url.contains("#/user")) {
            selectItem(view, 1, url);
            isSelectIndex = true;
        }
        if (!isSelectIndex) {
            TLog.i("class_name:" + view.getContext().getClass());
            // From IndexUI, every url not matched above opens a new ChildUI carrying it in the
            // "url" extra, and this view does not load it.
            if (view.getContext() instanceof IndexUI) {
                Intent intent = new Intent(view.getContext(), ChildUI.class);
                intent.putExtra("url", url);
                view.getContext().startActivity(intent);
                TLog.i("跳转 ChildUI");
                return true;
            } else if (Net.isNoJumpUrl(url) || (ChildUI.getInstance() != null && url.equals(ChildUI.getInstance().getUrl()))) {
                // nothing
            } else {
                TLog.i("跳转 ChildUI");
                Intent intent = new Intent(view.getContext(), ChildUI.class);
                intent.putExtra("url", url);
                // From a ChildUI the next one is started with request code 11, so the caller can
                // receive a result.
                if (view.getContext() instanceof ChildUI) {
                    ((ChildUI) view.getContext()).startActivityForResult(intent, 11);
                } else {
                    view.getContext().startActivity(intent);
                }
                return true;
            }
        }

        // Reached by the hash routes above, by urls Net marks as no-jump, and by the url ChildUI's
        // current instance already holds. If view is a WsWebView, its loadUrl override applies,
        // adding headers and possibly diverting the url.
        TLog.i("loadUrl:" + url);
        view.loadUrl(url);
        return true;
    }

    /**
     * 跳转到指定的界面
     *
     * @param position 位置
     */
    public void selectItem(final WebView view, final int position, final String url) {
        // Runs on the UI thread. Nothing happens while IndexUI.isFront is set; otherwise both
        // branches start IndexUI with the same url and index extras.
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 检测到已经启动了，就不在跳转到首页
                if (IndexUI.isFront) {

                } else {
                    if (view.getContext() instanceof ChildUI) {
                        Intent intent = new Intent(view.getContext(), IndexUI.class);
                        intent.putExtra("url", url);
                        intent.putExtra("index", position);
                        view.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(view.getContext(), IndexUI.class);
                        intent.putExtra("url", url);
                        intent.putExtra("index", position);
                        view.getContext().startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        TLog.i("onReceivedError: " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (activity != null) {
            activity.showToastMsg("网络中断了！");
        }
        view.stopLoading();
        view.clearView();
        view.clearHistory();
        view.loadUrl("file:///android_asset/404.html");
    }

    /**
     * 接受更新访问地址的历史
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
