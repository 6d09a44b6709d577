/*
 * Takes positions only from Android's LocationManager (GPS and network providers) and addresses
 * only from Android's Geocoder, whereas AMap's client uses AMap's own positioning and
 * reverse-geocoding service.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for AMap's location client. It hands on to Android's own LocationManager (GPS and
 * network providers, plus their last known fixes) and, when the option asks for the address, to
 * the Geocoder of {@link GeocodeSearch#getGeocoder(Context)}. Answers come on the main thread:
 * the last known fix at once, else the first fix that comes in; then, unless it locates once,
 * the latest fix every interval. No location permission gives error 12; no fix within the
 * interval (30 s when it locates once) gives error 13.
 */
public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final long ONCE_TIMEOUT = 30000;
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean listening;
    private boolean answered;
    private Location latest;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
            if (!answered) {
                handler.removeCallbacks(answer);
                answer.run();
            }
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

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            answered = true;
            if (!hasPermission()) {
                deliver(new AMapLocation(12, "missing location permission"));
            } else {
                listen();
                if (latest != null) {
                    report(latest);
                } else {
                    deliver(new AMapLocation(13, "no location fix"));
                }
            }
            if (option.onceLocation) {
                stop();
            } else {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stop();
        answered = false;
        latest = null;
        if (hasPermission()) {
            listen();
            for (String provider : PROVIDERS) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (latest == null || last.getTime() > latest.getTime())) {
                    latest = last;
                }
            }
        }
        if (latest != null || !hasPermission()) {
            handler.post(answer);
        } else {
            handler.postDelayed(answer, option.onceLocation ? ONCE_TIMEOUT : option.interval);
        }
    }

    /** Stops locating and lets go of the listener: no answer comes after this. */
    public void onDestroy() {
        stop();
        listener = null;
    }

    private boolean hasPermission() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private void listen() {
        if (listening) {
            return;
        }
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, option.onceLocation ? 0 : option.interval, 0, fixes,
                        Looper.getMainLooper());
            }
        }
        listening = true;
    }

    private void stop() {
        handler.removeCallbacks(answer);
        if (listening) {
            manager.removeUpdates(fixes);
            listening = false;
        }
    }

    /**
     * Delivers the fix, with the geocoder's address first when the option asks for it.
     */
    private void report(Location location) {
        final AMapLocation result = new AMapLocation(location);
        if (!option.needAddress) {
            deliver(result);
            return;
        }
        Geocoder geocoder = GeocodeSearch.getGeocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    fill(result, addresses);
                    deliver(result);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(result);
                }
            });
        } else {
            try {
                fill(result, geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1));
            } catch (IOException e) {
                // The fix goes out without its address.
            }
            deliver(result);
        }
    }

    private static void fill(AMapLocation result, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address address = addresses.get(0);
        result.address = text(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
        result.province = text(address.getAdminArea());
        result.city = text(address.getLocality());
        result.district = text(address.getSubLocality());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Calls the listener on the main thread.
     */
    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
