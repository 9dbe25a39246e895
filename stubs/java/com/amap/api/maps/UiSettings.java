// Stand-in for AMap's UiSettings: the map's own controls.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
        // This renderer draws no zoom controls, so they are off either way.
    }
}
