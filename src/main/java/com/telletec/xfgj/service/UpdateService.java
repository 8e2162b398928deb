package com.telletec.xfgj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.telletec.xfgj.BuildConfig;
import com.telletec.xfgj.net.HttpPostClient;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.NewVersionUI;
import com.telletec.xfgj.util.TLog;

/**
 * Version check. Started with the extra checkversion="1", it asks the server on its own thread
 * and opens NewVersionUI when a newer version is offered, then stops itself.
 */
public class UpdateService extends Service {

    public static final String CHECK_VERSION_SUFFIX = "/app/checkVersion.do";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if ("1".equals(intent.getStringExtra("checkversion"))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkVersion();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopSelf(startId);
                }
            }).start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /**
     * Posts os=1 and the installed version code. A reply {"type":"1","data":{...}} whose
     * versioncode is above BuildConfig.VERSION_CODE opens NewVersionUI with it as "version".
     */
    void checkVersion() {
        JSONObject json = HttpPostClient.sendReqJson(Net.getHost() + CHECK_VERSION_SUFFIX,
                new String[]{"os", "versioncode"}, "1", String.valueOf(BuildConfig.VERSION_CODE));
        if (json == null || !"1".equals(json.getString("type"))) {
            return;
        }
        Version version = json.getObject("data", Version.class);
        if (version != null && version.getVersioncode() > BuildConfig.VERSION_CODE) {
            TLog.i("新版本:" + version.getVersionname());
            Intent intent = new Intent(this, NewVersionUI.class);
            intent.putExtra("version", version);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
