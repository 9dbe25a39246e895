/*
 * Checks two rules the map screen relies on: AMapUtils line distance, used for the panel's branch
 * distance, and how UpdateCheckerImpl compares the app's version with the backend's 1.1.0.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lanrelor.kuaiqu.update.UpdateCheckerImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    @Rule public Backend backend = new Backend();

    @Test
    public void lineDistanceIsTheGreatCircleInMetres() {
        LatLng origin = new LatLng(0, 0);
        assertEquals(0, AMapUtils.calculateLineDistance(origin, origin), 0);
        // One degree along the equator is about 111319.49 m, whether in longitude or latitude.
        assertEquals(111319.49, AMapUtils.calculateLineDistance(origin, new LatLng(0, 1)), 0.01);
        assertEquals(111319.49, AMapUtils.calculateLineDistance(origin, new LatLng(1, 0)), 0.01);
        // Half the equator at 180 degrees, checked to within a metre.
        assertEquals(20037508.34, AMapUtils.calculateLineDistance(origin, new LatLng(0, 180)), 1);
        // Along the great circle, a bit under half the equator's degree at latitude 60.
        assertEquals(55659.22, AMapUtils.calculateLineDistance(new LatLng(60, 0), new LatLng(60, 1)), 0.05);
        // From the simulated device fix to the 陆家嘴 branch, about 2691 m, which the map panel shows
        // as 2.7Km.
        assertEquals(2691.37, AMapUtils.calculateLineDistance(new LatLng(31.2304, 121.4737), new LatLng(31.2397, 121.4998)), 0.05);
    }

    /** Runs an update check against the backend (version 1.1.0) with the app at this version. */
    private boolean updateOffered(String appVersion) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the versionName the checker reads from the package manager.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = appVersion;
        boolean[] offered = {false};
        // The first argument marks that an update was offered.
        new UpdateCheckerImpl(() -> offered[0] = true, null).checkUpdate();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (looper.isIdle() && System.currentTimeMillis() < end) Thread.sleep(5);
        looper.idle();
        return offered[0];
    }

    @Test
    public void onlyANewerServerVersionIsOffered() throws Exception {
        // 1.0.0 and 1.0.10 are older than 1.1.0 and get the offer. "1.1" is treated like 1.1.0,
        // and an equal or newer app version gets none.
        assertTrue(updateOffered("1.0.0"));
        assertTrue(updateOffered("1.0.10"));
        assertFalse(updateOffered("1.1"));
        assertFalse(updateOffered("1.1.0"));
        assertFalse(updateOffered("1.2.0"));
    }
}
