// Stand-in for AMap's MapView: a plain map renderer. It projects around the camera target
// (equirectangular, 256 * 2^zoom dp per 360 degrees), lays out each marker's view at its position and
// answers a tap elsewhere with the LatLng under it. The camera is kept across saved instance state.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final String KEY_LATITUDE = "amap.camera.latitude";
    private static final String KEY_LONGITUDE = "amap.camera.longitude";
    private static final String KEY_ZOOM = "amap.camera.zoom";

    private final AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LATITUDE), savedInstanceState.getDouble(KEY_LONGITUDE));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onResume() {
        // Markers are views, drawn with the window: nothing to resume.
    }

    public void onPause() {
        // Nothing renders apart from the window's own drawing.
    }

    public void onDestroy() {
        removeAllViews();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LATITUDE, camera.target.latitude);
        outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    private double pixelsPerDegree() {
        // Latitude and longitude share one linear scale here, where AMap projects with Web
        // Mercator; at zoom 10 and density 2, one degree spans 256 * 1024 / 360 * 2, about 1456
        // px.
        return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LatLng target = map.getCameraPosition().target;
        double scale = pixelsPerDegree();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) child.getTag();
            double x = getWidth() / 2.0 + (marker.getPosition().longitude - target.longitude) * scale;
            double y = getHeight() / 2.0 - (marker.getPosition().latitude - target.latitude) * scale;
            int childLeft = (int) Math.round(x - marker.getAnchorU() * child.getMeasuredWidth());
            int childTop = (int) Math.round(y - marker.getAnchorV() * child.getMeasuredHeight());
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // AMap's MapView pans and zooms on gestures; here the camera never moves by touch, and
        // every finger lift, even after a drag, is reported as a map click.
        if (event.getAction() == MotionEvent.ACTION_UP && map.mapClickListener != null) {
            LatLng target = map.getCameraPosition().target;
            double scale = pixelsPerDegree();
            map.mapClickListener.onMapClick(new LatLng(
                    target.latitude - (event.getY() - getHeight() / 2.0) / scale,
                    target.longitude + (event.getX() - getWidth() / 2.0) / scale));
        }
        return true;
    }
}
