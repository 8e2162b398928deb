/*
 * Lists three map apps, each with its package name, a display name and a URI template whose
 * ${lat}, ${lng} and ${appName} placeholders formatNav fills in. WsApplication.getInstallNavApp
 * checks these package names to find which apps are installed.
 */
package com.telletec.xfgj.map;

public enum NavMapEnums {
    BAIDU_MAP("com.baidu.BaiduMap", "百度地图", "baidumap://map/geocoder?location=${lat},${lng}"),
    A_MAP("com.autonavi.minimap", "高德地图", "androidamap://route?sourceApplication=${appName}&slat=&slon=&sname=我的位置&dlat=${lat}&dlon=${lng}&dname=目的地&dev=0&t=2"),
    TENCENT_MAP("com.tencent.map", "腾读地图", "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=${lat},${lng}&policy=0&referer=${appName}"),
    ;
    private String packageName;
    private String name;
    private String navInfo;

    NavMapEnums(String packageName, String name, String navInfo) {
        this.packageName = packageName;
        this.name = name;
        this.navInfo = navInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getNavInfo() {
        return navInfo;
    }

    public String formatNav(String appName, String lat, String lng) {
        return navInfo.replaceAll("\\$\\{lat\\}", lat).replaceAll("\\$\\{lng\\}", lng).replaceAll("\\$\\{appName\\}", appName);
    }

    /**
     * Matches on the display name, not the constant name, and returns null when nothing matches.
     */
    public static NavMapEnums of(String name) {
        for (NavMapEnums n : NavMapEnums.values()) {
            if (n.getName().equals(name)) return n;
        }
        return null;
    }
}
