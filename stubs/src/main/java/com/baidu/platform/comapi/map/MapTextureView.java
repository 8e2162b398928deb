// Stand-in for the Baidu map engine's texture map view, a renderer: keeps its base map and the overlays added to it.
package com.baidu.platform.comapi.map;

public class MapTextureView extends BaseMapView {
}
