package com.telletec.xfgj.util;

import android.os.Build;
import android.provider.Settings;

import com.telletec.xfgj.WsApplication;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils {

    /**
     * An id built from android.os.Build fields only, so it stays the same across installs on one
     * device model and build: a UUID from the hash of "35" + the field lengths' last digits and
     * the hash of Build.FINGERPRINT.
     */
    public static String getUniquePsuedoID() {
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        return new UUID(devIDShort.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    /**
     * The app's device id: ANDROID_ID, or getUniquePsuedoID() when there is none.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(WsApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (StringUtils.isBlank(id)) {
            return getUniquePsuedoID();
        }
        return id;
    }
}
