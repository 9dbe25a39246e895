// Stand-in for AMap's AMapLocationClient: locates through Android's LocationManager. A known last
// location (when the cache is enabled) is answered first; otherwise, or for continuous locating, the GPS
// and network providers are asked for updates on the main looper. With no fix within the option's
// time-out the listener gets error 4; without location permission it gets error 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final int ERROR_NO_LOCATION = 4;
    private static final int ERROR_NO_PERMISSION = 12;
    private static final long UPDATE_INTERVAL = 2000;
    private static final String[] UPDATE_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final String[] CACHE_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            deliver(new AMapLocation(LocationManager.GPS_PROVIDER, ERROR_NO_LOCATION,
                    "no location within " + option.getHttpTimeOut() + " ms"));
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * AMap's client also asks AMap's positioning server; this stub uses only the device's GPS and
     * network providers, and it takes the option's HTTP time-out as the wait for a first fix.
     */
    public void startLocation() {
        stopLocation();
        started = true;
        try {
            final Location last = option.isLocationCacheEnable() ? lastKnownLocation() : null;
            if (last != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(new AMapLocation(last));
                    }
                });
                if (option.isOnceLocation()) {
                    return;
                }
            }
            for (String provider : UPDATE_PROVIDERS) {
                if (!locationManager.getAllProviders().contains(provider)) {
                    continue;
                }
                if (option.isOnceLocation()) {
                    locationManager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
                } else {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, updates, Looper.getMainLooper());
                }
            }
            if (last == null) {
                handler.postDelayed(timeout, option.getHttpTimeOut());
            }
        } catch (SecurityException e) {
            stopLocation();
            final AMapLocation error = new AMapLocation(LocationManager.GPS_PROVIDER, ERROR_NO_PERMISSION,
                    "no location permission: " + e.getMessage());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLocationChanged(error);
                    }
                }
            });
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private Location lastKnownLocation() {
        Location best = null;
        for (String provider : CACHE_PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            if (option.isGpsFirst() && LocationManager.GPS_PROVIDER.equals(provider)) {
                return location;
            }
            if (best == null || location.getTime() > best.getTime()) {
                best = location;
            }
        }
        return best;
    }

    private void deliver(AMapLocation location) {
        if (!started) {
            return;
        }
        handler.removeCallbacks(timeout);
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
