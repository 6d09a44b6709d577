package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location result: a position with the geocoder's address parts, or a
 * non-zero error code with its info.
 */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String address = "";
    String province = "";
    String city = "";
    String district = "";

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
