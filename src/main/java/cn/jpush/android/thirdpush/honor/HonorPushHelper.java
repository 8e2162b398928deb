/*
 * Checks whether the Honor push SDK can be used, reads the Honor app id from manifest metadata,
 * fetches a push token on a background task and passes it to HonorPushManager. isSupport and
 * register both go through init, which stores its result in static flags so the availability check
 * and manifest scan run once per process. getToken returns null at once; the token comes back
 * later, when TokenTask reads it and, if reporting was asked for, calls sendToken.
 * isNeedClearToken compares an MD5 of the app key and SDK versions with a value saved in Sp to
 * tell when these have changed.
 */
package cn.jpush.android.thirdpush.honor;

import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;

import com.hihonor.push.sdk.HonorInstanceId;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.ipc.HonorApiAvailability;

public class HonorPushHelper {
    public static final String APP_KEY = "honor_appkey";
    /**
     * Platform byte written into the token bundle by sendToken and returned by getRomType.
     */
    public static final byte PLATFORM_HONOR = 7;

    private static final String HONOR_APPID = "com.hihonor.push.app_id";
    private static final String TAG = "HonorPushHelper";

    public static final String HONOR = "honor";

    /**
     * Both flags are written only inside synchronized init; isInit is set even when the check
     * fails, so a negative result is never re-checked.
     */
    private static boolean isSupport = false;
    private static boolean isInit = false;
    /**
     * Cache for getAppID; an empty value means the metadata has not been read yet.
     */
    private static String APP_ID = "";

    public static boolean isSupport(Context context) {
        init(context);

        return isSupport;
    }

    /**
     * Synchronized so concurrent first callers run the check only once. A null context returns
     * before isInit is set, so a later call with a real context still performs the check.
     */
    public static synchronized void init(Context context) {
        if (isInit) {
            return;
        }

        if (context == null) {
            Logger.d(TAG, "context is null");
            return;
        }

        if (checkCanInvokeHonorSDK(context)) {
            isSupport = true;
        }
        String support = isSupport ? "support " : "not support ";

        Logger.d(TAG, support + HONOR);

        isInit = true;
    }

    /**
     * Support needs both an availability code of 0 and an enabled manifest service extending
     * HonorMessageService; any other code gives false. Catching Throwable also covers
     * class-loading errors raised when the SDK classes are not on the classpath.
     */
    private static boolean checkCanInvokeHonorSDK(Context context) {
        try {
            int available = HonorApiAvailability.isHonorMobileServicesAvailable(context);
            Logger.d(TAG, "available=" + available);
            if (available == 0) {
                return checkService(context);
            }
        } catch (Throwable throwable) {
            Logger.ee(TAG, "Please check *.jar files your project depends on, can't load class - com.hihonor.push.sdk.HonorInstanceId \nerror:" + throwable);
            // A missing or broken push SDK is logged above and reported as not supported.
            return false;
        }

        return false;
    }

    /**
     * Returns true only when getSubService finds a matching service; a null result or any thrown
     * error gives false.
     */
    private static boolean checkService(Context context) {
        try {
            ServiceInfo honorService = getSubService(context,
                    context.getPackageName(), HonorMessageService.class);

            if (honorService != null) {
                Logger.dd(TAG, "found service:" + honorService.name);
                return true;
            }

            Logger.ww(TAG, "AndroidManifest.xml missing service extends honor's PushService");

        } catch (Throwable e) {
            Logger.ww(TAG, "checkService error:" + e);
            return false;
        }

        return false;
    }

    /**
     * Walks the services declared by the package and loads each named class through cls's class
     * loader without initializing it, returning the first enabled service whose class is cls or a
     * subclass. Classes that fail to load are skipped. It returns null for bad parameters, no
     * declared services, no match, or a failed package lookup.
     */
    private static ServiceInfo getSubService(Context context, String packageName,
                                             Class<? extends Service> cls) {
        if (context == null || TextUtils.isEmpty(packageName) || cls == null) {
            Logger.w(TAG,
                    "Action - hasComponent, invalid param, context:" + context + ",packageName:"
                            + packageName + ",cls:" + cls);
            return null;
        }
        try {
            // GET_SERVICES is what fills pkgInfo.services.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
            if (pkgInfo != null) {
                if (pkgInfo.services == null || pkgInfo.services.length == 0) {
                    return null;
                } else {
                    for (ServiceInfo serviceInfo : pkgInfo.services) {
                        try {
                            if (cls.isAssignableFrom(Class.forName(serviceInfo.name, false,
                                    cls.getClassLoader())) && serviceInfo.enabled) {
                                return serviceInfo;
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    return null;
                }
            }
        } catch (Throwable ex) {
            Logger.ww(TAG, "getReceiver error:" + ex);
        }
        return null;
    }

    public static void register(Context context) {
        init(context);
    }

    /**
     * Picks where TokenTask runs: a new raw thread when the JCore version is below 238 or the
     * JPush version below 366, otherwise JCoreHelper.futureExecutor with the application context.
     * Every path returns null.
     */
    public static String getToken(Context context, boolean isNeedReport) {
        try {
            if (context == null) {
                Logger.d(TAG, "context is null");
                return null;
            }

            if (JCoreHelper.getJCoreSDKVersionInt() < 238) {
                new Thread(new TokenTask(context, isNeedReport)).start();

            } else if(JCoreHelper.getJPushSDKVersionInt() < 366){
                new Thread(new TokenTask(context, isNeedReport)).start();

            } else {
                JCoreHelper.futureExecutor(context.getApplicationContext(),
                        new TokenTask(context, isNeedReport));
            }

        } catch (Throwable throwable) {
            Logger.w(TAG, "get token error:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * A loaded id is cached, but an empty result stays empty in the cache, so the next call reads
     * the metadata again.
     */
    public static String getAppID(Context context) {
        if (!TextUtils.isEmpty(HonorPushHelper.APP_ID)) {
            return HonorPushHelper.APP_ID;
        } else if (context == null) {
            Logger.ww(TAG, "getAppID error context was null");
            return null;
        } else {
            String appId = loadAppIdFromMeta(context);
            HonorPushHelper.APP_ID = appId;
            return appId;
        }
    }

    private static String loadAppIdFromMeta(Context context) {
        String appIdStr = "";
        try {
            // 获取应用信息
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            // 获取metaData
            if (appInfo == null) {
                Logger.w(TAG, "metadata: Can not get metaData from ApplicationInfo");
                return "";
            }
            Bundle bundle = appInfo.metaData;

            if (bundle == null) {
                Logger.d(TAG, "NO meta data defined in manifest.");
                return "";
            } else {
                // Concatenation turns whatever value is stored, including a number, into text; a
                // missing key gives the text null, which is not empty. A value such as appid=12345
                // becomes 12345.
                appIdStr = "" + bundle.get(HONOR_APPID);
                if (!TextUtils.isEmpty(appIdStr)) {
                    if (appIdStr.startsWith("appid=")) {
                        appIdStr = appIdStr.replace("appid=", "");
                    }
                }
            }
        } catch (Throwable t) {
            Logger.ww(TAG, "get honor appId from meta error:" + t);
        }
        Logger.dd(TAG, "get honor appId from meta - " + HONOR_APPID + " value:" + appIdStr);
        return appIdStr;
    }

    /**
     * On the first run, with no saved flag, it stores the current digest and returns false. Later
     * runs return false when the digest matches, or store the new digest and return true when it
     * differs; an empty digest with a saved flag returns true. Example: moving the JPush version
     * from 365 to 366 changes the hashed text, so one call returns true and the calls after it
     * return false.
     */
    public static boolean isNeedClearToken(Context context) {

        String appKey = JCoreHelper.getAppKey(context);
        if (TextUtils.isEmpty(appKey)) {
            Logger.ii(TAG, "jpush appkey is empty,need not clear plugin rid");
            return false;
        }
        String clearFlag = Sp.get(context, Key.ThirdPush_ClearFlag());

        // The app key and both version numbers are joined without separators before hashing.
        String key = appKey + JCoreHelper.getJCoreSDKVersionInt() + JCoreHelper.getJPushSDKVersionInt();
        String clearKey = HonorPushManager.toMD5(key);
        if(TextUtils.isEmpty(clearFlag)){
            Sp.set(context, Key.ThirdPush_ClearFlag().set(clearKey));
            return false;
        } else {
            if(TextUtils.isEmpty(clearKey)){
                return true;
            }else {
                if(TextUtils.equals(clearFlag,clearKey)){
                    return false;
                } else {
                    Sp.set(context, Key.ThirdPush_ClearFlag().set(clearKey));
                    return true;
                }
            }
        }

    }

    /**
     * Hands the token to HonorPushManager under action_register_token, with platform byte 7 so the
     * receiver can tell which push channel it came from; errors are only logged.
     */
    public static void sendToken(Context context, String token) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putByte("platform", PLATFORM_HONOR);
            HonorPushManager.doAction(context, "action_register_token", bundle);

        } catch (Throwable throwable) {
            Logger.w(TAG, "sendToken error:" + throwable.getMessage());
        }
    }

    public static byte getRomType(Context context) {
        return PLATFORM_HONOR;
    }

    /**
     * Runs the token fetch off the thread that called getToken, on a raw thread or the JCore
     * executor.
     */
    static class TokenTask extends JRunnable {
        Context context;
        boolean mIsNeedReport;

        TokenTask(Context context, boolean isNeedReport) {
            this.context = context;
            mName = "TokenTask";
            mIsNeedReport = isNeedReport;
        }

        @Override
        public void JRun() {
            try {
                if (context == null) {
                    Logger.d(TAG, "context is null");
                    return;
                }

                String appId = getAppID(context);
                Logger.ii(TAG, "get honor appId:" + appId);

                // The token request runs here on the worker thread rather than in getToken.
                String token = HonorInstanceId.getInstance(this.context).getPushToken();
                Logger.ii(TAG, "get honor token:" + token);

                Logger.ii(TAG, "isNeedReport:" + mIsNeedReport);

                // A token is reported only when the caller asked for it and the SDK returned a
                // non-empty value.
                if (mIsNeedReport && !TextUtils.isEmpty(token)) {
                    sendToken(this.context, token);
                }
            } catch (Throwable throwable) {
                Logger.ww(TAG, "get TokenTask error:" + throwable.getMessage());
            }

        }
    }
}
