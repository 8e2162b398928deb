/*
 * A WebView that configures its settings and installs InjectedChromeClient and MyWebviewClient
 * while it is constructed. Each loadUrl(String) call sends a static header map that holds
 * mobileclient=android and holds the stored token only for urls on the host from Net.getHost().
 * Urls containing certain markers go to an external app or a download page instead of loading.
 * callFunction builds javascript: urls through the same path. A long press on an image offers to
 * save it to MediaStore on a background thread, reporting the outcome by toast through handler;
 * setCurActivity must be called first.
 */
package com.telletec.common.ui.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.base.BaseFragment;
import com.telletec.xfgj.ui.web.InjectedChromeClient;
import com.telletec.xfgj.ui.web.JSBrideScope;
import com.telletec.xfgj.util.SharedPreferencesUtil;
import com.telletec.xfgj.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WsWebView extends WebView {

    // 兼容
    protected Activity curActivity;
    /**
     * Null while initConfig runs in the constructor, so chromeClient first gets null and
     * setCurFragment must pass the real fragment later.
     */
    protected BaseFragment fragmentui;

    // 给服务器带上一定参数
    static Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
    /**
     * Bound to the looper of the thread that constructs the view; download posts its toasts here
     * from its worker thread.
     */
    Handler handler = new Handler();
    public InjectedChromeClient chromeClient = null;
    public MyWebviewClient viewClient = null;

    static {
        // The map is static, so a token added or removed by one instance's loadUrl changes the
        // headers of every instance; mobileclient is never removed.
        additionalHttpHeaders.put("mobileclient", "android");
    }

    public WsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public WsWebView(Context context) {
        super(context);
        initViews(context);
    }

    public WsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        init();
        initConfig();
    }

    private void init() {

    }

    /**
     * Forwards to the existing chromeClient, since it was created before any fragment was known.
     */
    public void setCurFragment(BaseFragment fragmentui) {
        this.fragmentui = fragmentui;
        if(chromeClient!=null){
            chromeClient.setFragmentUi(fragmentui);
        }
    }
    /**
     * Required for the long-press save; without it the long press returns false before any dialog.
     */
    public void setCurActivity(Activity activity) {
        this.curActivity = activity;
    }

    @Override
    public void loadUrl(String url) {
        // The token defaults to an empty string. A javascript: url, such as one built by
        // callFunction, has no host, so Uri.getHost() returns null, the equality fails and the
        // token is removed from the shared map.
        String token = SharedPreferencesUtil.getString("USER_APP_TOKEN","");
        // The token goes to the app's own host only, and no longer once it is blank (logged out)
        if (StringUtils.isNotBlank(token) && Uri.parse(Net.getHost()).getHost().equals(Uri.parse(url).getHost())){
            additionalHttpHeaders.put("token", token);
        } else {
            additionalHttpHeaders.remove("token");
        }
        loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Matching is by substring anywhere in the url. Such urls never reach the WebView: they
        // open through the package checked here if it is installed, otherwise Net's download url
        // is opened.
        if (url.contains("7short")||url.contains("51k1k")||url.contains("51kyk")) {
            if (WsApplication.getInstance().isInstalled(getContext(), "com.funny.kyk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                getContext().startActivity(intent);
            }else{
                Intent intent= new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Net.getDownloadHbUrl()));
                getContext().startActivity(intent);
            }
        }else{
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * callFunction("f", "a", "b") builds 'a','b', and the trailing comma is cut, giving
     * javascript:f('a','b'). With no params strParams stays empty and the result is
     * javascript:f(). The call then passes through loadUrl(String), so the header logic runs too.
     */
    public void callFunction(String functionName, String... params) {
        if (params != null) {
            String strParams = "";
            for (int i = 0; i < params.length; i++) {
                strParams += "'" + params[i] + "'";
                strParams += ",";
            }
            loadUrl("javascript:" + functionName + "("
                    + (params.length > 0 ? strParams.substring(0, strParams.length() - 1) : strParams) + ")");
        } else {
            loadUrl("javascript:" + functionName + "()");
        }
    }

    public void initConfig() {
        // 提升渲染频率
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 1024*1024*8 is 8,388,608 bytes, that is 8 MB of app cache.
        getSettings().setAppCacheMaxSize(1024*1024*8);
        getSettings().setSupportZoom(false);
        getSettings().setAllowFileAccess(true);
        setMapTrackballToArrowKeys(false);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // The private "database" app directory also holds the geolocation database.
        String dir = WsWebView.this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        getSettings().setGeolocationEnabled(true);
        getSettings().setGeolocationDatabasePath(dir);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLoadsImagesAutomatically(true);
        } else {
            getSettings().setLoadsImagesAutomatically(false);
        }
        getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        // 适配https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, http subresources inside https pages are blocked.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBlockNetworkImage(false);
        getSettings().setUserAgentString(getSettings().getUserAgentString()+"Yipeng/1.0.0");
        // chromeClient gets this view and fragmentui, which is still null here. viewClient gets
        // the context, so its error toast depends on that context being a BaseFragmentUI.
        chromeClient = new InjectedChromeClient("demo", JSBrideScope.class);
        chromeClient.setFragmentUi(fragmentui);
        chromeClient.setWebview(this);
        setWebChromeClient(chromeClient);
        viewClient = new MyWebviewClient(getContext());
        setWebViewClient(viewClient);

        // 长按图片保存
        this.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only image hits and image links open the save dialog; for these types getExtra()
                // is the image url.
                final HitTestResult hitTestResult = WsWebView.this.getHitTestResult();
                // 如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    if (curActivity == null) {
                        return false;
                    }
                    // 弹出保存图片的对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] storagePermissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // Only the write permission is checked. When it is missing, both
                            // storage permissions are requested with code 1 and nothing is
                            // downloaded, so the user must long-press and confirm again after
                            // granting.
                            if (ContextCompat.checkSelfPermission(WsApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //sdcard写权限
                                ActivityCompat.requestPermissions(curActivity, storagePermissions, 1);
                            } else {
                                download(hitTestResult.getExtra());
                            }


                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();

                    dialog.show();
                }
                // Returning true for every long press, image or not, keeps WebView's default
                // long-press handling from running.
                return true;
            }
        });
    }

    /**
     * 根据url下载图片
     *
     * @return
     */
    public Bitmap getImageUrlBitmap(String photoUrl) {
        // Reads the whole response into memory on the calling thread, so it must not run on the
        // main thread. An IOException gives null, and bytes that do not decode as an image also
        // give null.
        try {
            // 得到输入流
            BufferedInputStream bis = new BufferedInputStream(new URL(photoUrl).openStream(), 1024);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(baos, 1024);
            copy(bis, bos);
            bis.close();
            bos.flush();
            byte[] byteArray = baos.toByteArray();
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only the bytesRead filled
        // bytes of each chunk.
        byte[] buf = new byte[1024];
        while (true) {
            int bytesRead = in.read(buf);
            if (bytesRead == -1) {// -1表示已经读取完毕
                break;

            } else {
                out.write(buf, 0, bytesRead);
            }
        }
    }

    //保存图片
    public void download(final String url) {
        // Network and storage work run on a new thread, and every outcome is reported by a toast
        // posted to handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Runnable saveFailed = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(curActivity, "保存失败！", Toast.LENGTH_SHORT).show();
                    }
                };
                //保存
                try {
                    // A null bitmap makes compress throw NullPointerException, which the catch
                    // below turns into the failure toast.
                    Bitmap bitmap = getImageUrlBitmap(url);
                    //保存
                    Uri imageUri = WsApplication.getInstance().getApplicationContext().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    // The row is inserted with empty ContentValues. A null uri from the insert
                    // makes toString() throw, which also ends in the failure toast.
                    if (TextUtils.isEmpty(imageUri.toString())) {
                        handler.post(saveFailed);
                        return;
                    }
                    OutputStream outputStream = WsApplication.getInstance().getApplicationContext().getContentResolver().openOutputStream(imageUri);
                    // JPEG at quality 90; saved is false when compress could not write the image.
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.close();
                    if (saved) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(curActivity, "保存成功！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        handler.post(saveFailed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(saveFailed);
                }

            }
        }).start();

    }

}
