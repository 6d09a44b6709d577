package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's GeocodeQuery: an address to look up, within a city (may be null or empty).
 */
public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
