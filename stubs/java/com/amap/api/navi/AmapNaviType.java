// Stand-in for AMap's AmapNaviType: the way of travel of a route.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
