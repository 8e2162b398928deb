package com.telletec.xfgj.map;

import static org.junit.Assert.*;

import org.junit.Test;

public class NavMapEnumsTest {

    // of() finds the app by display name; formatNav fills lat, lng and appName into its URI
    @Test
    public void ofAndFormatNav() {
        assertSame(NavMapEnums.A_MAP, NavMapEnums.of("高德地图"));
        assertNull(NavMapEnums.of("地图"));
        assertEquals("baidumap://map/geocoder?location=30.5,114.3",
                NavMapEnums.of("百度地图").formatNav("xfgj", "30.5", "114.3"));
        assertEquals("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=30.5,114.3&policy=0&referer=xfgj",
                NavMapEnums.TENCENT_MAP.formatNav("xfgj", "30.5", "114.3"));
    }
}
