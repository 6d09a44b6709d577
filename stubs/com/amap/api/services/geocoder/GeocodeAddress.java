/*
 * Holds only the point, district and address line of an Android Address; AMap's class carries more
 * fields.
 */
package com.amap.api.services.geocoder;

import android.location.Address;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap's GeocodeAddress: one place found for a query, read from an Android Address.
 */
public class GeocodeAddress {
    private final LatLonPoint latLonPoint;
    private final String district;
    private final String formatAddress;

    GeocodeAddress(Address address) {
        latLonPoint = new LatLonPoint(address.getLatitude(), address.getLongitude());
        district = address.getSubLocality();
        formatAddress = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getDistrict() {
        return district;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
