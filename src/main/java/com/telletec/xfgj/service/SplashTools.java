package com.telletec.xfgj.service;

import com.telletec.xfgj.util.SharedPreferencesUtil;

/**
 * Splash settings a page stores through the JS bridge (setKeyValue) under the keys below. Each
 * getter gives "" when nothing is stored.
 */
public class SplashTools {

    /** 启动页图片地址（图片按地址最后一段文件名存于下载目录） */
    public static final String SPLASH_IMAGE_URL = "SPLASH_IMAGE_URL";
    /** 点击启动页图片打开的链接 */
    public static final String SPLASH_CLICK_LINK_URL = "SPLASH_CLICK_LINK_URL";
    /** "跳过"文字颜色，如 #FFFFFF */
    public static final String SPLASH_TXT_COLOR = "SPLASH_TXT_COLOR";

    public static String getImageUrl() {
        return SharedPreferencesUtil.getString(SPLASH_IMAGE_URL, "");
    }

    public static String getClickLinkUrl() {
        return SharedPreferencesUtil.getString(SPLASH_CLICK_LINK_URL, "");
    }

    public static String getTxtColor() {
        return SharedPreferencesUtil.getString(SPLASH_TXT_COLOR, "");
    }
}
