// Stand-in for AMap's AMapNaviLocation: a position during navigation. The route is handed to the
// device's map app, which reports none back, so nothing is ever made of this type here.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
