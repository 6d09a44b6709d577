package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's geocoding service. It hands on to Android's own Geocoder (see
 * {@link #getGeocoder(Context)}) and answers on the main thread: code 1000 with the places found
 * (maybe none), or code 1804 with no result when the geocoder fails.
 */
public class GeocodeSearch {
    private static Context geocoderContext;
    private static Geocoder geocoder;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    /**
     * The one Geocoder that these AMap stand-ins ask (also for the location client's address), one
     * per application; a Robolectric test feeds it through ShadowGeocoder.
     */
    public static Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoderContext = app;
            geocoder = new Geocoder(app);
        }
        return geocoder;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        String name = query.locationName;
        if (!TextUtils.isEmpty(query.city) && !name.contains(query.city)) {
            name = query.city + name;
        }
        Geocoder geocoder = getGeocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(name, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(null);
                }
            });
        } else {
            try {
                deliver(geocoder.getFromLocationName(name, 10));
            } catch (IOException e) {
                deliver(null);
            }
        }
    }

    /**
     * Calls the listener on the main thread; null addresses mean the geocoder failed.
     */
    private void deliver(final List<Address> addresses) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (addresses == null) {
                    listener.onGeocodeSearched(null, 1804);
                    return;
                }
                List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                for (Address address : addresses) {
                    found.add(new GeocodeAddress(address));
                }
                listener.onGeocodeSearched(new GeocodeResult(found), 1000);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
