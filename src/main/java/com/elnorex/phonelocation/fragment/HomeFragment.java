/*
 * Shows the phone's own position on a Baidu map and reports each new fix to the server.
 * onCreateView first centres the map on the cached position. If fine location permission is
 * granted, it then subscribes to every enabled provider except the passive one. onLocationChanged
 * caches each fix, recentres the map and uploads the fix, flagging it for saving when enough time
 * or distance has passed. The host activity must implement OnHomeFragmentListener for the side-bar
 * button; the other two buttons start activities.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.LoationFriendActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * MainActivity's content: the phone's own position on the map, reported to the server, and the way
 * to the side bar, the friend locate and the settings.
 */
public class HomeFragment extends BaseFragment implements LocationListener {
    private MapView mMapView;
    private LocationManager locationManager;
    private OnHomeFragmentListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.ivSideBar).setOnClickListener(this);
        view.findViewById(R.id.tvLocationFriend).setOnClickListener(this);
        view.findViewById(R.id.tvMine).setOnClickListener(this);
        mMapView = view.findViewById(R.id.bmapView);
        CacheInteracter cacheInteracter = new CacheInteracter(context);
        // A cached 0 on either axis counts as no fix yet, since CacheInteracter returns 0 when
        // nothing is stored. In that case the map keeps its default view.
        if (cacheInteracter.getLatitude() != 0 && cacheInteracter.getLongitude() != 0) {
            showMyLocation(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without the permission no updates are requested and the map stays on the cached point;
        // nothing here asks the user for the permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : locationManager.getProviders(true)) {
                // Each enabled provider other than the passive one calls onLocationChanged on its
                // own. The minimum interval is UPDATE_MY_LOCATION_TIME and the minimum distance is
                // 0.
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    locationManager.requestLocationUpdates(provider, Constant.UPDATE_MY_LOCATION_TIME, 0, this);
                }
            }
        }
        return view;
    }

    private void showMyLocation(double latitude, double longitude) {
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(18.0f).build()));
    }

    /**
     * Caches the fix, centres the map and sends it as this user's last position; while history is
     * on, it is also saved as a track point once the last one is older than NEXT_SAVE_TIME or
     * farther than NEXT_SAVE_DISTANCE.
     */
    @Override
    public void onLocationChanged(Location location) {
        CacheInteracter cacheInteracter = new CacheInteracter(context);
        // The distance is measured from the previously cached fix, so it must be computed before
        // the cache is overwritten below. On the first fix the cache holds 0,0, so the distance is
        // usually far above NEXT_SAVE_DISTANCE and the point is saved.
        float[] distance = new float[1];
        Location.distanceBetween(cacheInteracter.getLatitude(), cacheInteracter.getLongitude(),
                location.getLatitude(), location.getLongitude(), distance);
        // This is 0 when nothing has been saved yet, which makes the elapsed time the whole epoch,
        // so the time test passes.
        long saveTime = (long) SharePreferenceUtils.get(Constant.SAVE_TIME, 0L);
        // History saving defaults to on, and either test alone is enough. For example, a fix only
        // a few metres away is still saved once NEXT_SAVE_TIME has passed since the last save.
        boolean save = (boolean) SharePreferenceUtils.get(Constant.IS_SAVE_HISTORY, true)
                && (System.currentTimeMillis() - saveTime > Constant.NEXT_SAVE_TIME || distance[0] > Constant.NEXT_SAVE_DISTANCE);
        cacheInteracter.setLatitude(location.getLatitude());
        cacheInteracter.setLongitude(location.getLongitude());
        showMyLocation(location.getLatitude(), location.getLongitude());
        // The user name comes from the cached credentials and is an empty string when none are
        // stored.
        LocationInterface.uploadLocation(new LocationHistory().setLatituide(location.getLatitude())
                .setLogituide(location.getLongitude()).setUserName(CacheUtils.getUserPassword().getUserName()), save);
        if (save) {
            // The timestamp moves only when a point is saved, so the time test measures from the
            // last saved point, not from the last fix.
            SharePreferenceUtils.put(Constant.SAVE_TIME, System.currentTimeMillis());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSideBar:
                mListener.onSideBar();
                break;
            case R.id.tvLocationFriend:
                startActivity(new Intent(context, LoationFriendActivity.class));
                break;
            case R.id.tvMine:
                startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removes the updates registered in onCreateView. This fragment is the listener, so
        // without this call fixes would keep arriving after the map is destroyed.
        locationManager.removeUpdates(this);
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host implements OnHomeFragmentListener.
        mListener = (OnHomeFragmentListener) context;
    }

    public interface OnHomeFragmentListener {
        void onSideBar();
    }
}
