/*
 * Lets the user choose a location on a 2D AMap map and hands it back to the calling screen.
 * onCreate creates the MapView, gets its map and registers this activity for info-window taps.
 * initview then reads the "city", "latitude", "longitude" and "address" extras and places a
 * starting marker. The search button sends the typed text as a geocode query limited to that city,
 * and onGeocodeSearched replaces every marker with one per result. Tapping a marker's info window
 * puts its coordinates, snippet and title into the result intent and closes the screen. Every
 * lifecycle callback the activity overrides is also forwarded to the MapView.
 */
package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cynolia.bangbangtrading.utils.SetState;
import com.cynolia.bangbangtrading.utils.T;
import com.cynolia.bangbangtrading.views.IconCenterEditText;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements both listener interfaces so the activity itself receives info-window taps and geocode
 * results.
 */
public class AmapAty extends BaseActivity implements AMap.OnInfoWindowClickListener, GeocodeSearch.OnGeocodeSearchListener {

    @ViewInject(R.id.map)
    private MapView mMapView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.icet_search)
    private IconCenterEditText icet_search;
    /**
     * Taken from mMapView in onCreate and null before then; every marker and camera call goes
     * through it.
     */
    private AMap map;
    /**
     * City from the intent, passed with every geocode query to narrow the search.
     */
    private String city;
    private GeocodeSearch geocoderSearch;
    /**
     * Coordinates are kept as the strings read from the intent and parsed only in SetmapLocation.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_aty);
        Log.e("地图", "create");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(AmapAty.this, 0);
        }
        MyApplicaction.getController().getActivityManager().pushActivity(AmapAty.this);
        x.view().inject(this);
        // The MapView must get onCreate with the saved state before getMap is called.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写'
        map = mMapView.getMap();
        map.setOnInfoWindowClickListener(this);
        // Runs after map is assigned, because SetmapLocation moves its camera and adds a marker.
        initview();
    }

    @Override
    public void iniView() {
        Log.e("地图", "iniview");
    }

    private void initview() {
        geocoderSearch = new GeocodeSearch(this);
        // The listener is registered before any search can be sent, so every result reaches
        // onGeocodeSearched.
        geocoderSearch.setOnGeocodeSearchListener(this);
        city = getIntent().getStringExtra("city");
        tv_title.setText("选取地址位置");
        //显示原位置
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        address = getIntent().getStringExtra("address");
        // Needs both coordinate extras: parseDouble throws if either is missing or not numeric.
        SetmapLocation();
    }

    private void SetmapLocation() {
        LatLng latlng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        // CameraPosition takes target, zoom, tilt and bearing, so the view opens at zoom 17,
        // tilted 30 degrees and rotated 30 degrees.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 17, 30, 30));
        map.moveCamera(cameraUpdate);
        // This marker gets a snippet but no title, so picking it returns no district value; the
        // 0.5/0.5 anchor centres the icon on the point.
        map.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latlng)
                .snippet(address)
                .draggable(true));
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_back, R.id.btn_search})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_search:
                RequestSearch();
                break;
        }

    }

    private void RequestSearch() {
        String str_address = icet_search.getText().toString().trim();
        // Blank or whitespace-only input sends nothing. Otherwise the answer arrives later in
        // onGeocodeSearched.
        if (!TextUtils.isEmpty(str_address)) {
            GeocodeQuery query = new GeocodeQuery(str_address, city);
            geocoderSearch.getFromLocationNameAsyn(query);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(AmapAty.this);
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LatLng position = marker.getPosition();
        Intent intent = new Intent();
        // Coordinates go back as strings, the same form this activity reads from its own extras.
        intent.putExtra("latitude", String.valueOf(position.latitude));
        intent.putExtra("longitude", String.valueOf(position.longitude));
        intent.putExtra("address", marker.getSnippet());
        intent.putExtra("district", marker.getTitle());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // The code treats 1000 as success. Any other code is shown to the user as a bare number,
        // and a successful but empty result gets a "nothing found" message.
        if (i == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                List<GeocodeAddress> geocodeAddressList = geocodeResult.getGeocodeAddressList();
                SetLatLng(geocodeAddressList);
            } else {
                T.show(AmapAty.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT);
            }
        } else {
            T.show(AmapAty.this, String.valueOf(i), Toast.LENGTH_SHORT);
        }
    }

    private void SetLatLng(List<GeocodeAddress> geocodeAddressList) {
        // Clears all markers, including the starting one, before adding the results. The camera
        // moves for each address, so it ends on the last one: with results A and B, both get
        // markers and the view rests on B.
        map.clear();
        for (GeocodeAddress geocodeaddress : geocodeAddressList) {
            LatLonPoint latLonPoint = geocodeaddress.getLatLonPoint();
            double latitude = latLonPoint.getLatitude();
            double longitude = latLonPoint.getLongitude();

            LatLng latlng = new LatLng(latitude, longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 17, 30, 30));
            map.moveCamera(cameraUpdate);
            map.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latlng)
                    .title(geocodeaddress.getDistrict())
                    .snippet(geocodeaddress.getFormatAddress())
                    .draggable(true));
        }

    }


}
