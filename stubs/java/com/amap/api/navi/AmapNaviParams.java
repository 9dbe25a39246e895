// Stand-in for AMap's AmapNaviParams: the route asked of the navigation page. Only the destination is
// passed on; the route starts where the device is.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    final Poi end;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.end = end;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        // Spoken guidance is the map app's own.
    }
}
