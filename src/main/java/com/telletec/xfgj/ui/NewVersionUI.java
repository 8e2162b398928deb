/*
 * Update screen that shows a new version's name and notes, downloads its APK and opens the system
 * installer. onCreate reads the Version from the intent, binds the views and buttons, fills in the
 * text, then requests any missing storage or camera permissions. The update button shows a
 * progress dialog and starts HttpPostClient.download. That call's callbacks go through a Handler
 * made in downloadApk before they touch dialogs. After a successful download the installer is
 * launched, and the app's activities are finished shortly after.
 */
package com.telletec.xfgj.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telletec.xfgj.R;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.net.HttpPostClient;
import com.telletec.xfgj.service.Version;
import com.telletec.xfgj.ui.base.BaseUI;
import com.telletec.xfgj.ui.base.IUi;
import com.telletec.xfgj.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewVersionUI extends BaseUI implements IUi {


    /**
     * Null when the intent holds no version extra, in which case fillContent and the update button
     * do nothing.
     */
    Version version;
    TextView versionInfoTv, versionNameTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_version);
        // initParams and initViews must both precede fillContent, which reads version and writes
        // into the two text views.
        initParams();
        initViews();
        initEvents();
        fillContent();
        checkPermission();
    }

    DownloadManager downloadManager = null;

    ProgressDialog pBar = null;

    public void initParams() {

        // Requires the launching intent to carry extras, since getExtras() returns null when it
        // has none; the Version is read under the key version.
        version = (Version) getIntent().getExtras().getSerializable("version");
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    }

    public void fillContent() {
        if (version != null) {
            versionInfoTv.setText(version.getVersionremark());
            versionNameTv.setText("版本号" + version.getVersionname());
        }
    }

    @Override
    public void initViews() {

        versionInfoTv = findViewById(R.id.version_tv);
        versionNameTv = findViewById(R.id.versionname_tv);
    }

    boolean complete = false;

    public void downloadUrl(Version version) {
        downloadApk(version);
    }

    /**
     * Two minutes in milliseconds, used only as the delay of the runnable posted when a download
     * begins.
     */
    final int DOWN_LOAD_TIMEOUT = 120000;

    public void downloadApk(Version version) {
        // The dialog cannot be cancelled, so back presses cannot close it while the download runs;
        // its max of 100 makes progress values read as percentages.
        pBar = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setMax(100);
        pBar.setCancelable(false);
        pBar.show();
        // Bound to the looper of the calling thread, which is the UI thread when the update button
        // triggers the download, so the callbacks below switch to it before touching dialogs or
        // starting activities.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            }
        }, DOWN_LOAD_TIMEOUT);
        HttpPostClient.download(version.getDownloadurl(), new HttpPostClient.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                complete = true;
                // The installer is started 500 ms after success, and the app's activities are
                // finished another 1000 ms after it is launched.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToastMsg("开始安装..");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.telletec.xfgj.fileProvider", file);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        }
                        startActivity(intent);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WsApplication.getInstance().finishAll();
                                finish();
                            }
                        }, 1000);
                    }
                }, 500);
            }

            @Override
            public void onDownloading(final int progress) {
                // Each progress value is posted to the handler's thread and moves the bar; with a
                // max of 100, a value of 45 fills 45% of it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pBar != null) {
                            pBar.setProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog closes before the toast and the try-later alert
                        // appear, which leaves the update button free to start another download.
                        pBar.dismiss();
                        showToastMsg("下载失败.." + ":" + e.getMessage());
                        new AlertDialog.Builder(NewVersionUI.this).setCancelable(true).setTitle("下载失败").setMessage("网络异常，请稍后再试!")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                });
            }
        });
    }
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            /*判断是否有WRITE_EXTERNAL_STORAGE权限 */
            int writePermission = ContextCompat.checkSelfPermission(NewVersionUI.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Missing write access adds both the write and read storage permissions, so the two
            // are asked for together.
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                showToastMsg("外部存储权限申请....!");
                //申请WRITE_EXTERNAL_STORAGE权限
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            int cameraPermission = ContextCompat.checkSelfPermission(NewVersionUI.this, Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }

            // All missing permissions go into one request, and none is made when the list is
            // empty; with storage granted but camera denied, the array holds only CAMERA.
            String[] realNeedPermissions = permissionList.toArray(new String[]{});
            if (permissionList.size() > 0) {
                requestPermissions(realNeedPermissions, REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
                }
            }
        }
    }

    @Override
    public void initEvents() {
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only for a Version whose download URL is not blank;
                // otherwise the tap is ignored.
                if (version != null && StringUtils.isNotBlank(version.getDownloadurl())) {
                    showToastMsg("开始下载!");
                    downloadUrl(version);
                }
            }
        });

        // Setting a click listener makes the decor view clickable, so taps on the window
        // background are consumed without effect.
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


}
