// Stand-in for the Baidu map SDK's base map, a renderer: a plain object the map views hand out.
package com.baidu.mapsdkplatform.comapi.map;

public class c {
}
