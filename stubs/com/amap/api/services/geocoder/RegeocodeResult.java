package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's RegeocodeResult. The stand-in does no reverse searches, so none is made.
 */
public class RegeocodeResult {
}
