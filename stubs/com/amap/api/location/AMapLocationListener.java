package com.amap.api.location;

/**
 * Stand-in for AMap's location listener: receives each answer of an AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
