// Stand-in for AMap's Marker: a marker shown by the MapView as a child view, placed at its position
// by the icon's anchor point.
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

public class Marker {
    private final View view;
    private final float anchorU;
    private final float anchorV;
    private LatLng position;

    public Marker(MarkerOptions options, View view) {
        this.view = view;
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.requestLayout();
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
