/*
 * Sets up process-wide services: onCreate stores the singleton, registers the WeChat APIs, starts
 * the location client, installs the crash handler, builds the OSS client and starts JPush. WeChat
 * login, payment and mini-program launches each save the caller's callback in a field before
 * sending their request, so the reply handler can fetch it through the matching getter. A new
 * request of the same kind overwrites the earlier callback. Registered activities sit on a stack
 * that finishAll closes. The location listener keeps the first usable fix in a static field and
 * then stops the client.
 */
package com.telletec.xfgj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telletec.xfgj.map.NavMapEnums;
import com.telletec.xfgj.pay.wxpay.WxPayEntity;
import com.telletec.xfgj.ui.ChildUI;
import com.telletec.xfgj.ui.LoginV2UI;
import com.telletec.xfgj.ui.MainUI;
import com.telletec.xfgj.ui.base.ILoginCallback;
import com.telletec.xfgj.ui.base.IPayCallback;
import com.telletec.xfgj.util.MD5;
import com.telletec.xfgj.util.TLog;
import com.telletec.xfgj.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class WsApplication extends Application {
    /**
     * 授权
     */
    public IWXAPI wxApi;
    /**
     * 支付
     */
    public com.tencent.mm.sdk.openapi.IWXAPI msgPayApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Assigned at the start of onCreate, so getInstance returns null before then.
     */
    private static WsApplication instance;
    /**
     * Each callback field holds only the most recent caller's callback until the next request of
     * the same kind replaces it.
     */
    private IPayCallback miniWxProgramCallback;
    private IPayCallback payCallback;
    private ILoginCallback callback;
    /**
     * Created lazily by getLocClient from getInstance(), so it must not be requested before
     * onCreate has set instance.
     */
    private static LocationClient mLocClient;

    public static boolean isObserver;

    /**
     * Activities are pushed in registration order, and finishAll pops them from the most recent
     * down.
     */
    Stack<Activity> stackList = new Stack<Activity>();  //activity堆栈
    public static String cameraPath;   //相机路径
    public static String uploadCallback;    //上传回调
    public static String uploadFileUrl; //上传的url地址
    public static String uploadParams;  //上传的参数
    public static String scanbackCallback;
    public static String TOKEN;
    /**
     * Last fix, null until the first GPS or network fix. The listener stops the client after that
     * fix, so the value is not refreshed.
     */
    static BDLocation location;//当前地理位置

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because getLocClient below builds the LocationClient from
        // getInstance().
        instance = this;

        msgPayApi.registerApp("YOUR_WX_APP_ID");
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // 声明定位回调监听器
        getLocClient().registerNotifyLocationListener(new MyBDLocationListener());
        // 设置定位参数
        setLocationOption();

        // 启动定位sdk
        getLocClient().start();

        // CrashHandlers.init receives this application as its context.
        initCrash();

        initOssClient();

        //关闭调试模式
        JPushInterface.setDebugMode(false);
        //极光
        JPushInterface.init(this);
    }


        /**
         * Does a linear scan over every installed package and compares names exactly. A null or
         * empty name returns false without querying the package manager.
         */
        public static boolean isInstalled(Context context, String packageName) {

            if (TextUtils.isEmpty(packageName)) {
                return false;
            }

            boolean installed = false;
            List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);

            for (ApplicationInfo app : apps) {
                if (packageName.equals(app.packageName)) {
                    installed = true;
                    break;
                }
            }

            return installed;
        }


    private OSS oss;

    public OSS getOss() {
        return oss;
    }

    /**
     * 45 * 1000 gives a 45000 ms limit for both connecting and socket reads. Only one request runs
     * at a time, so uploads through this client are serialized, and each failure is retried up to
     * 2 times.
     */
    public void initOssClient() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(45 * 1000); // 连接超时
        conf.setSocketTimeout(45 * 1000); // socket超时
        conf.setMaxConcurrentRequest(1); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();


        String endpoint = "https://oss-cn-beijing.aliyuncs.com";

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", "");

        // Replaces the client on each call, and getOss returns null until this has run once.
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * The result follows enum declaration order. For example, with only the A_MAP package
     * installed it returns [A_MAP], and with none installed it returns an empty list.
     */
    public List<NavMapEnums> getInstallNavApp() {
        List<NavMapEnums> value = new ArrayList<>();
        for (NavMapEnums n : NavMapEnums.values()) {
            if (isInstalled(this, n.getPackageName())) {
                value.add(n);
            }
        }
        return value;
    }

    /**
     * 初始化CrashHandler类
     */
    public void initCrash() {
        CrashHandlers crashHandler = CrashHandlers.getInstance();
//注册crashHandler
        crashHandler.init(this);
    }


    public static WsApplication getInstance() {
        return instance;
    }

    public ILoginCallback getLoginCallback() {
        return callback;
    }
    public IPayCallback getPayCallback() {
        return payCallback;
    }

    public IPayCallback getMiniWxProgramCallback() {
        return miniWxProgramCallback;
    }

    //调用微信小程序
    public void lauchMiniWxProgram(String params, IPayCallback miniWxProgramCallback) {
        // Stored before sending so the code handling the mini-program reply can fetch it via
        // getMiniWxProgramCallback.
        this.miniWxProgramCallback = miniWxProgramCallback;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // The caller's query string is appended after "?", so params "id=5" gives
        // "pages/list/index?id=5".
        req.path = "pages/list/index?" + params;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        wxApi.sendReq(req);
        // The toast appears as soon as sendReq is issued, since its boolean result is not checked.
        ToastUtil.show("打开小程序完成");

    }

    /**
     * Converts the JSON into a WxPayEntity and copies prepayId, nonceStr, timeStamp and sign from
     * it. The app id, partner id and package value are fixed. The callback is saved first so the
     * payment reply handler can reach it through getPayCallback.
     */
    public void sendWxpay(JSONObject jsonparams, IPayCallback callback) {
        this.payCallback = callback;
        WxPayEntity params = JSON.toJavaObject(jsonparams,WxPayEntity.class);
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = params.prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = params.nonceStr;
        req.timeStamp = params.timeStamp;
        TLog.i("编译参数："+JSON.toJSONString(params));
        req.sign=params.sign;
        msgPayApi.registerApp("YOUR_WX_APP_ID");
        msgPayApi.sendReq(req);
    }

    /**
     * Joins the pairs in list order as "k=v&", then appends "key=" plus the key, hashes the result
     * with MD5 and upper-cases it. For example, [(a,1),(b,2)] with key k hashes "a=1&b=2&key=k".
     */
    private String genAppSign(List<KeyValue> params, String key) {
        StringBuilder sb = new StringBuilder();

        for (KeyValue param : params) {
            sb.append(param.key);
            sb.append('=');
            sb.append(param.value);
            sb.append('&');
        }
        sb.append("key=");
        sb.append(key);  //MCH秘钥

        return MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
    }


    /**
     * Plain key/value pair that genAppSign walks in list order.
     */
    class KeyValue {
        public KeyValue(String k, String v) {
            key = k;
            value = v;
        }

        public String key;
        public String value;
    }

    public void toMain() {
        Intent intent = new Intent(this, MainUI.class);
        // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no calling task to join.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    //发起微信登录
    public void toWxLogin(ILoginCallback callback) {
        // Saved for getLoginCallback. The auth request goes out through msgPayApi, not wxApi.
        this.callback=callback;
// send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        msgPayApi.sendReq(req);
    }


    public void registerActivity(Activity activity) {
        // No duplicate check, so registering the same activity twice puts it on the stack twice.
        stackList.add(activity);
    }

    public void finishActivity(Activity activity) {
        // Only drops the first matching entry from the stack and does not call finish() on the
        // activity.
        stackList.remove(activity);
    }

    /**
     * Empties the stack completely and skips finish() for activities that are already finishing.
     */
    public void finishAll() {
        while (!stackList.isEmpty()) {
            Activity activity = stackList.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void toLogin(boolean needClose) {
        // Starts login (from MainUI when it is open, else from the application), then finishes
        // ChildUI and MainUI.
        if (MainUI.getInstance() != null&&!MainUI.getInstance().isFinishing()) {
            // When MainUI is alive, its activity context launches the login screen, so no NEW_TASK
            // flag is needed here, unlike the branch below.
            Intent intent = new Intent(getApplicationContext(), LoginV2UI.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MainUI.getInstance().startActivity(intent);
            if (ChildUI.getInstance() != null) ChildUI.getInstance().finish();
            if (MainUI.getInstance() != null) MainUI.getInstance().finish();
            MainUI.getInstance().finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), LoginV2UI.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Required because this branch starts the activity from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (ChildUI.getInstance() != null) ChildUI.getInstance().finish();

        }
    }
    /**
     * 当前地理位置地图（地理位置上传）
     */
    public BDLocation getLocation() {
        return location;
    }


    /**
     * 获取地图对象
     */
    public static LocationClient getLocClient() {
        if (mLocClient == null) {
            mLocClient = new LocationClient(getInstance());
        }
        return mLocClient;
    }

    /**
     * Requests high-accuracy fixes in bd09ll coordinates every 1000 ms, with GPS enabled. 5 * 60 *
     * 1000 sets a 300000 ms (five-minute) Wi-Fi cache timeout. If setting an option throws, the
     * stack trace is printed and the client keeps whatever options it already had.
     */
    private void setLocationOption() {
        try {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);     //获取信息模式
            option.setCoorType("bd09ll");      //	设置返回类型编码
            option.setScanSpan(1000);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            option.setWifiCacheTimeOut(5 * 60 * 1000);
            option.setEnableSimulateGps(false);
            option.setNeedNewVersionRgc(true);
            mLocClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
            mLocationInit = false;
        }
    }

    boolean mLocationInit = false;

    /**
     * Null callbacks and error types (neither a GPS nor a network fix) are ignored and listening
     * continues. The first GPS or network fix is stored and logged, then the client is stopped.
     */
    class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation newLocation) {
            TLog.i("定位 到了");
            if (newLocation == null || (newLocation.getLocType() != BDLocation.TypeGpsLocation
                    && newLocation.getLocType() != BDLocation.TypeNetWorkLocation)) {

                return;
            }
            location = newLocation;
            //打印日志
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());

            }
            TLog.i(sb.toString());

            //定位成功后就不进行定位了
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
        }
    }

    @Override
    public void onTerminate() {
        // Only logs the event after the platform call.
        super.onTerminate();
        TLog.i("onTerminate");
    }
}
