/*
 * Main screen: a WsWebView on the index route of Net.getHost(), with a progress bar and back-key
 * handling that walks web history, and exits on a quick double press on tab routes. onCreate
 * styles the status bar, asks for location, storage and camera permissions, binds the views, and
 * half a second later starts UpdateService for a version check. Page-facing methods store a
 * JsCallback or a page function name and start a scanner or CameraXActivity. onActivityResult
 * sends the result back to the page by request code, and any other successful result goes to
 * doPhoto for upload.
 */
package com.telletec.xfgj.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.leaf.library.StatusBarUtil;
import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.service.UpdateService;
import com.telletec.xfgj.ui.base.BaseFragmentUI;
import com.telletec.xfgj.ui.camera.CameraXActivity;
import com.telletec.xfgj.ui.web.JsCallback;
import com.telletec.xfgj.util.FileAccessor;
import com.telletec.xfgj.util.ImgUploadTask;
import com.telletec.xfgj.util.PhotoUtils;
import com.telletec.xfgj.util.PickImgUtils;
import com.telletec.xfgj.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IndexUI extends BaseFragmentUI {
    public static int AD_REQUEST_CODE = 14;

    /**
     * True between onResume and onPause; static, so it reflects whichever IndexUI last resumed or
     * paused.
     */
    public static boolean isFront = false;
    public WsWebView webview;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables such as
     * the delayed version check run there.
     */
    Handler handler = new Handler();

    /**
     * Assigned in onCreate and read through getInstance.
     */
    public static IndexUI instance;

    public ProgressBar progressBar = null;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    long pressTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colour and dark mode are set before the content view is inflated.
        setTopColor("#FFFFFF");
        StatusBarUtil.setDarkMode(this);

        setContentView(R.layout.activity_index);
        TLog.i("IndexUI create!!");
        instance = this;
        // Location is asked first, then the views are bound, then storage and camera are checked,
        // each with its own request code.
        checkLocationPermission();
        initViews();
        checkPermission();

        //首页检查版本更新
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVersion();
            }
        }, 500);
    }


    public void setTopColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse; "#FFFFFF"
        // parses to white.
        StatusBarUtil.setColor(this, Color.parseColor(color));
    }

    /**
     * 设置全屏
     */
    public void setFullScreen() {
        //设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 退出全屏
     */
    public void quitFullScreen() {
        //退出全屏
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    JsCallback jsCallback;
    /**
     * Shared by scanStr, diagnosisCamera and diagnosisBackCamera: each call replaces it, so a 1004
     * or 1005 result goes to the name stored last.
     */
    String jsCallbackFn;

    /**
     * The 1003 result goes to jsCallback.apply, not to a named page function.
     */
    public void scan(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
        requestPermissions();
        startScan(1003);
    }

    public void scanStr(String successCallbackFn) {
        jsCallbackFn = successCallbackFn;
        requestPermissions();
        startScan(1004);
    }

    public void diagnosisCamera(String successCallbackFn) {
        jsCallbackFn = successCallbackFn;
        requestPermissions();
        // Unlike diagnosisBackCamera this sends no "type" extra; both return under 1005.
        startActivityForResult(new Intent(this, CameraXActivity.class),1005);
    }

    public void diagnosisBackCamera(String successCallbackFn) {
        jsCallbackFn = successCallbackFn;
        requestPermissions();
        Intent cameraIntent = new Intent(this, CameraXActivity.class);
        // The "type" extra with value "back" is the only thing that sets this request apart from
        // diagnosisCamera.
        cameraIntent.putExtra("type", "back");
        startActivityForResult(cameraIntent,1005);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,@Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These three branches read data without a null check, so a RESULT_OK result for 1003 to
        // 1005 must carry an intent, and for 1004 and 1005 extras too. Unlike ChildUI, there is no
        // "pay_result" handling here.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK){
            String result = data.getStringExtra("result");
            if (jsCallback != null) {
                try {
                    jsCallback.apply(result);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("result");
            if(jsCallbackFn != null && webview != null){
                webview.callFunction(jsCallbackFn, result);
            }
        }else if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("result");
            if(jsCallbackFn != null && webview != null){
                webview.callFunction(jsCallbackFn, result);
            }
        } else if (resultCode == Activity.RESULT_OK){
            doPhoto(requestCode, data);
        }
    }

    public void requestPermissions(){
            // Request code 100 is shared with requestStoragePermissions.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.VIBRATE}, 100);
    }

    public void requestStoragePermissions()
    {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
    }

    public void checkPermission() {

        // Before Android M, permissions are granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            // Only missing permissions are requested: with storage granted and camera denied, the
            // array holds just CAMERA. An empty list sends no request at all.
            String[] permissionArr = permissions.toArray(new String[permissions.size()]);
            if (permissions.size() > 0) {
                requestPermissions(permissionArr, REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    private static final int LOCATION_CODE = 202;

    public void checkLocationPermission() {
        // Both location permissions must already be granted to skip the request; if either is
        // missing, both are asked for under 202.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location code is looked at here; results for codes 100 and 123 go only to
        // super.
        if (requestCode == LOCATION_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as in the foreground until onPause clears the flag.
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void updateProcess(int progress) {
        if (progressBar != null) {
            // Same thresholds as ChildUI: 2 to 89 shows and moves the bar, above 99 hides it, and
            // other values only move it.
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

    public void checkVersion(){
        Intent intent = new Intent(this, UpdateService.class);
        // Starts UpdateService with "checkversion" set to "1"; what the check does is up to the
        // service.
        intent.putExtra("checkversion", "1");
        startService(intent);
    }

    public void initViews() {
        webview = findViewById(R.id.index_webview);
        // The view is tied to this activity before its first load.
        webview.setCurActivity(this);
        webview.loadUrl(Net.getHost() + "/#/index");
        // The bar is bound after loading starts, and updateProcess ignores any progress that
        // arrives before this.
        progressBar = findViewById(R.id.progress_bar_index);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String currentUrl = webview.getUrl();
            // No URL before the first page commits: nothing to go back to, as on the index route
            if (currentUrl == null) currentUrl = Net.TAB1SUFFIX;
            // Tab routes, where back does not step through history. Every other URL goes back in
            // the web view.
            if (currentUrl.contains("#/login") || currentUrl.contains("#/index")
                    || currentUrl.contains("#/discuss") || currentUrl.contains("#/user")) {
                // A "#/discussDetail" URL also contains "#/discuss" and so passes the tab test;
                // this inner check sends it back in history.
                if (currentUrl.contains("#/discussDetail")) {
                    webview.goBack();
                }else {
                    // Exit needs two presses at most 800 ms apart. A press at 1000 shows the
                    // toast; 1500 (500 later) exits; 2000 (1000 later) shows the toast again and
                    // restarts the window.
                    if(System.currentTimeMillis() - pressTime > 800) {
                        pressTime = System.currentTimeMillis();
                        showToastMsg("再按一次, 退出程序");
                    }else {
                        finish();
                        // After finish, the process is killed and the VM exits, so nothing of the
                        // app stays running.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            } else {
                webview.goBack();
            }
            // The back key is consumed on every path, so the default back action never runs.
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static IndexUI getInstance() {
        return instance;
    }


    /**
     * Same flow as ChildUI: 0 uploads a gallery pick, 1 uploads the camera photo at
     * WsApplication.cameraPath, and any other code is ignored.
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
                    byte[] bytes = PickImgUtils.getURIBytes(this.getContentResolver(), uri);
                    String uploadUrl = WsApplication.uploadFileUrl;

                    // Read once before the upload, so this upload reports to the callback name in
                    // effect now.
                    final String uploadCallback = WsApplication.uploadCallback;
                    new ImgUploadTask(uploadUrl,bytes, WsApplication.uploadParams) {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // The blocking dialog covers the upload and closes in onPostExecute.
                            showCustomDialog();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            dismissCustomDialog();
                        }

                        @Override
                        public void callback(String resultUrl) {
                            webview.callFunction(uploadCallback, resultUrl);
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
            // A missing or unreadable camera file returns with no message to the user.
            bitmap = BitmapFactory.decodeFile(WsApplication.cameraPath);
            if (bitmap == null) {
                return;
            }
            bitmap = bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The photo is re-encoded as JPEG at quality 100 at its full size before upload.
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
                    webview.callFunction(uploadCallback, resultUrl);
                    // cameraPath is cleared only after the page has the uploaded URL.
                    WsApplication.cameraPath = "";
                }
            }.execute();
        }

    }


    /**
     * Absolute path of the capture target chosen by handleTackPicture.
     */
    String mFilePath = "";

    private void handleTackPicture() {
        // Without external storage the camera is not started.
        if (!FileAccessor.isExistExternalStore()) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        File vFile = FileAccessor.getTackPicFilePath();
        Uri uri = null;
        if (vFile != null) {
            // From Android N a FileProvider content URI is needed, and its authority must match a
            // provider in the manifest; older versions take a file URI.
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
        // The capture starts even when no target file was made; it returns under request code 12,
        // which goes to doPhoto.
        startActivityForResult(intent, 12);
        return;
    }


}
