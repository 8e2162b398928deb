/*
 * Serializes an object to a JSON string using fastjson's default settings.
 */
package com.telletec.xfgj.util;

import com.alibaba.fastjson.JSON;

/**
 * fastjson 工具
 */
public class FastJsonUtils {

    public static String toJsonString(Object obj) {
        return JSON.toJSONString(obj);
    }
}
