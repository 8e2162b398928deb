/*
 * Shows one web page in a WsWebView with a native title bar, two back controls, an optional
 * right-hand button and a load progress bar, and serves as the native side for requests from that
 * page. onCreate reads the url extra, then initViews binds the widgets, initEvent attaches
 * listeners to them, and fillContent may hide the title bar before it loads the page. Each of
 * those steps uses fields set by the step before it. Page-facing methods store a JsCallback or a
 * page function name, and onActivityResult later routes returned extras back to the page, or sends
 * them to doPhoto, which uploads an image and passes the new URL to the page.
 */
package com.telletec.xfgj.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.base.BaseFragmentUI;
import com.telletec.xfgj.ui.web.JsCallback;
import com.telletec.xfgj.util.FileAccessor;
import com.telletec.xfgj.util.ImgUploadTask;
import com.telletec.xfgj.util.PhotoUtils;
import com.telletec.xfgj.util.PickImgUtils;
import com.telletec.xfgj.util.StatusBarUtil;
import com.telletec.xfgj.util.StringUtils;
import com.telletec.xfgj.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;

public class ChildUI extends BaseFragmentUI {
     /**
      * Page address from the launching intent; fillContent calls contains on it, so it must be
      * non-null by then, and onDestroy sets it back to null.
      */
     String url = "";
     public WsWebView webView;
     public View topPanel;
     public TextView titleTv;
     public ImageView rightImg;
     public TextView rightTv;

     /**
      * Stays null until initViews runs; updateProcess ignores progress values while it is null.
      */
     public ProgressBar progressBar = null;

    /**
     * Set in onCreate and onResume and cleared when that ChildUI is destroyed, so getInstance
     * returns the ChildUI last shown, or null when none is left.
     */
    private static ChildUI instance;

    public static ChildUI getInstance() {
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);
        // initViews must come before initEvent and fillContent: listeners are attached only to
        // widgets that were found, and fillContent needs webView and topPanel.
        initParams();
        instance = this;
        initViews();
        initEvent();
        fillContent();
        StatusBarUtil.StatusBarLightMode(this);
    }

    public void initParams() {
        // getStringExtra gives null when the intent has no "url" extra.
        url = getIntent().getStringExtra("url");


    }

    public String getUrl() {
        return url;
    }

    public void initEvent() {
        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回
                finish();
            }
        });
        findViewById(R.id.return_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回
                finish();
            }
        });
        // Skipped when findViewById found no right_tv in the layout, so the listener code stays
        // null-safe.
        if (rightTv != null) {
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the page's global rightBtnClick function through a javascript: URL, so
                    // the page decides what the right button does.
                    webView.loadUrl("javascript:rightBtnClick()");
                }
            });
        }
        if (rightImg != null) {
            rightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:rightBtnClick()");
                }
            });
        }

    }


    public void fillContent() {
        boolean hidTopPanel = false;
        Iterator<String> keyIterator = Net.noTitleListMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            String noTitleUrl = keyIterator.next();
            if (url.contains(noTitleUrl)) {
                hidTopPanel = true;
                break;
            }
        }
        if (hidTopPanel) {
            topPanel.setVisibility(View.GONE);
        }
        // This load replaces the login page that initViews began loading.
        webView.loadUrl(url);
    }

    public void setTitle(String title) {
        // A null title leaves the current text in place.
        if (titleTv != null) {
            if (title != null) {
                titleTv.setText(title);
            }
        }
    }

    /**
     * Sentinel text that setRightText treats as a request for the search icon, not as a label.
     */
    public static final String searchicon ="searchicon";

    public void setRightText(String text) {
        // Showing the icon returns early, so rightTv is left as it was. If rightImg is null, the
        // sentinel falls through and "searchicon" is shown as text.
        if(searchicon.equals(text) && rightImg != null){
            rightImg.setVisibility(View.VISIBLE);
            rightImg.setImageResource(R.drawable.icon_header_search);
            return;
        }
        if (rightTv != null) {
            if (text != null) {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(text);
            } else {
                rightTv.setVisibility(View.GONE);
                rightTv.setText("");
            }
        }
    }

    @Override
    public void updateProcess(int progress) {
        if (progressBar != null) {
            // Progress from 2 to 89 shows the bar; above 99 hides it; 0, 1 and 90 to 99 only move
            // it. So 50 shows the bar at 50, 95 moves it without changing visibility, and 100
            // hides it.
            if (progress > 1 && progress < 90) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else if (progress > 99) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(progress);
            }
        }
    }


    public void initViews() {
        webView = findViewById(R.id.main_webview);
        // Starts loading the login URL; fillContent then loads url in the same view.
        webView.loadUrl(Net.getLoginUrl());
        topPanel = findViewById(R.id.top_panel);
        titleTv = findViewById(R.id.title_tv);
        progressBar = findViewById(R.id.progress_bar);
        rightTv = findViewById(R.id.right_tv);
        rightImg = findViewById(R.id.right_img);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on resume, so a ChildUI that becomes visible again is the one
        // getInstance returns.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        url = null;
        // The identity check keeps a newer ChildUI, already registered in onResume, from being
        // unregistered when an older one is destroyed.
        if (instance == this) instance = null;
    }

     /**
      * Kept until the next scan call replaces it; the 1003 result branch reads it.
      */
     JsCallback jsCallback;
    /**
     * The capture screen starts once the camera permission is granted. The result returns under
     * request code 1003.
     */
    public void scan(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
        // startScan runs straight after the permission request is sent, not from a permission
        // result callback.
        requestPermissions();
        startScan(1003);
    }

     /**
      * Name of the page function that receives the 1004 scan text through webView.callFunction.
      */
     String jsCallbackFn;
    public void scanStr(String jsCallbackFn) {
        this.jsCallbackFn = jsCallbackFn;
        requestPermissions();
        startScan(1004);
    }

    String unionPayCallbackFn;
    /**
     * Only stores the name; onActivityResult calls that function with any non-blank "pay_result"
     * extra.
     */
    public void setUnionPay(String successCallbackFn) {
        unionPayCallbackFn = successCallbackFn;
    }

    public void requestPermissions()
    {
        // Camera, audio and vibrate are requested together under request code 100.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.VIBRATE}, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "pay_result" check runs for every returned intent that has extras, before and apart
        // from the request code and result code tests.
        if(data != null && data.getExtras() != null){
            String payResult = data.getExtras().getString("pay_result");
            if(StringUtils.isNotBlank(payResult) && unionPayCallbackFn != null && webView != null){
                webView.callFunction(unionPayCallbackFn, payResult);
            }
        }

        // Only RESULT_OK results reach the scan and photo branches; cancelled results are dropped
        // here.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 1003 && data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                if (jsCallback != null) {
                    try {
                        // apply may throw JsCallbackException, which is only logged.
                        jsCallback.apply(result);
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
            }else if (requestCode == 1004) {
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    if(jsCallbackFn != null && webView != null){
                        webView.callFunction(jsCallbackFn, result);
                    }
                }
            }else {
                // Every other request code goes to doPhoto, including 12 from handleTackPicture;
                // doPhoto acts only on the two PhotoUtils codes.
                doPhoto(requestCode, data);
            }
        }
    }

    /**
     * Uploads a gallery pick (0) or the camera photo at WsApplication.cameraPath (1) to
     * WsApplication.uploadFileUrl with uploadParams. It passes the returned URL to the page
     * function named by WsApplication.uploadCallback.
     */
    private void doPhoto(int requestCode, Intent data) {
        Bitmap bitmap = null;
        if (requestCode == PhotoUtils.REQUEST_SELECT_PHOTO) //打开相册
        {
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    // Reads the whole picked image into memory through the content resolver; a
                    // failure here, or while the task is built, is caught below and shown as an
                    // error toast.
                    byte[] bytes = PickImgUtils.getURIBytes(this.getContentResolver(), uri);
                    String uploadUrl = WsApplication.uploadFileUrl;

                    // The callback name is read once, before the upload starts, so the upload
                    // reports to the name in effect at that moment.
                    final String uploadCallback = WsApplication.uploadCallback;
                    new ImgUploadTask(uploadUrl,bytes, WsApplication.uploadParams) {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // The blocking dialog opens before the upload runs and closes in
                            // onPostExecute.
                            showCustomDialog();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            dismissCustomDialog();
                        }

                        @Override
                        public void callback(String resultUrl) {
                            // Hands the uploaded file's URL to the page function named by
                            // uploadCallback.
                            webView.callFunction(uploadCallback, resultUrl);
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                }
            } else {
                TLog.i("未找到图像!");
            }
        } else if (requestCode == PhotoUtils.REQUEST_TAKE_PICTURE) //拍照
        {
            // A missing or unreadable file, or an empty cameraPath, decodes to null and returns
            // with no message.
            bitmap = BitmapFactory.decodeFile(WsApplication.cameraPath);
            if (bitmap == null) {
                return;
            }
            // Same width and height with filtering on, so the size sent matches the photo.
            bitmap = bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 100, so the bytes uploaded are the whole re-encoded image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] bytes = out.toByteArray();
            final String uploadUrl = WsApplication.uploadFileUrl;
            final String uploadCallback = WsApplication.uploadCallback;
            new ImgUploadTask(uploadUrl,bytes, WsApplication.uploadParams) {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showCustomDialog();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    dismissCustomDialog();
                }

                @Override
                public void callback(String resultUrl) {
                    webView.callFunction(uploadCallback, resultUrl);
                    // cameraPath is cleared once the page has been given the URL.
                    WsApplication.cameraPath = "";
                }
            }.execute();
        }

    }



    /**
     * Absolute path of the last capture target chosen by handleTackPicture; stays empty if no file
     * was chosen.
     */
    String mFilePath = "";

    private void handleTackPicture() {
        // Without external storage the camera is never started.
        if (!FileAccessor.isExistExternalStore()) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app read and write the content URI given as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        File vFile = FileAccessor.getTackPicFilePath();
        Uri uri = null;
        if (vFile != null) {
            // From Android N a content URI from FileProvider is used, and its authority, package
            // name plus ".fileprovider", must match a provider declared in the manifest; older
            // versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                uri = FileProvider.getUriForFile(WsApplication.getInstance(),
                        WsApplication.getInstance().getPackageName() + ".fileprovider", vFile);
            } else {
                uri = Uri.fromFile(vFile);
            }
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

            mFilePath = vFile.getAbsolutePath();
        }

        intent.putExtra("return-data", true);
        // A null vFile still starts the capture, only without EXTRA_OUTPUT; the result comes back
        // under code 12.
        startActivityForResult(intent, 12);
        return;
    }
}
