// Stand-in for AMap's AmapNaviPage: hands the destination to the device's map app through a geo: intent
// ("geo:lat,lng?q=lat,lng(name)"); with no app to take it, the callback hears onInitNaviFailure.
package com.amap.api.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /**
     * AMap shows its own route and navigation screen and reports progress through the callback;
     * here only onInitNaviFailure is ever called.
     */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        LatLng point = params.end.getCoordinate();
        String latLng = point.latitude + "," + point.longitude;
        Uri uri = Uri.parse("geo:" + latLng + "?q=" + latLng + "(" + Uri.encode(params.end.getName()) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onInitNaviFailure();
            }
        }
    }
}
