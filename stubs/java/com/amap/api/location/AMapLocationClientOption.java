// Stand-in for AMap's AMapLocationClientOption: the options AMapLocationClient reads (once, GPS first,
// time-out, cache); the others name services of AMap's server that this stand-in does not have.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP
    }

    public enum GeoLanguage {
        DEFAULT
    }

    private boolean onceLocation;
    private boolean gpsFirst;
    private long httpTimeOut = 30000;
    private boolean locationCacheEnable = true;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        // No server is asked: locations come from the device's LocationManager.
    }

    public void setLocationMode(AMapLocationMode mode) {
        // Hight_Accuracy, the only mode, uses both the GPS and the network provider.
    }

    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    public void setNeedAddress(boolean needAddress) {
        // No geocoding server: locations carry no address.
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        // The first fix is answered either way.
    }

    public void setSensorEnable(boolean sensorEnable) {
        // Locations carry no sensor data here.
    }

    public void setWifiScan(boolean wifiScan) {
        // Wi-Fi positioning is the network provider's own business.
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }

    public void setGeoLanguage(GeoLanguage language) {
        // No geocoding server: there is no address text to localise.
    }

    /**
     * These getters are package-private here, read only by the stub client, while AMap's option
     * class makes its getters of these names public.
     */
    boolean isOnceLocation() {
        return onceLocation;
    }

    boolean isGpsFirst() {
        return gpsFirst;
    }

    long getHttpTimeOut() {
        return httpTimeOut;
    }

    boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }
}
