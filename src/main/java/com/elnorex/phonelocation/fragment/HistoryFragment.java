/*
 * Shows a friend's location history as markers on a Baidu map. startIntent packs the phone number
 * and an optional point into the arguments. onCreateView centres the map on that point, registers
 * on the EventBus and requests the history. track then handles a posted LocationHistory array on
 * the main thread. When no point was passed in, the map is centred on the last track point
 * instead. The host activity must implement OnFragmentInteractionListener, which the switchover
 * button calls.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The friend's saved track drawn on a map, centred on the point it was given.
 */
public class HistoryFragment extends BaseFragment {
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_LAT_LNG = "extra_lat_lng";

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private OnFragmentInteractionListener mListener;

    /**
     * A null latLng leaves EXTRA_LAT_LNG out of the arguments; track later checks for that absence
     * to decide whether to centre on the track itself.
     */
    public static HistoryFragment startIntent(String phoneNumber, LatLng latLng) {
        HistoryFragment historyFragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BEAN, phoneNumber);
        if (latLng != null) {
            // Stored as {latitude, longitude}, and onCreateView reads index 0 and index 1 in that
            // order.
            bundle.putDoubleArray(EXTRA_LAT_LNG, new double[]{latLng.latitude, latLng.longitude});
        }
        historyFragment.setArguments(bundle);
        return historyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        view.findViewById(R.id.switchover).setOnClickListener(this);
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        double[] point = getArguments().getDoubleArray(EXTRA_LAT_LNG);
        if (point != null) {
            center(new LatLng(point[0], point[1]));
        }
        // Registration happens before the history request so that the answer, once posted, can
        // reach track. The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        LocationInterface.locationHistory(new LastLocationDto().setOtherUserName(getArguments().getString(EXTRA_BEAN)));
        return view;
    }

    private void center(LatLng latLng) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16.0f).build()));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void track(LocationHistory[] track) {
        // An empty array only shows a toast and leaves the map unchanged.
        if (track.length == 0) {
            T.showShort(context, "该好友暂无轨迹");
            return;
        }
        // Each point gets its own marker. Existing overlays are never cleared, so a second
        // delivery adds to the markers already drawn.
        for (LocationHistory point : track) {
            mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(point.getLatituide(), point.getLogituide()))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_icon1)));
        }
        // With no start point, for example after startIntent(number, null), the map moves to the
        // last element of the array at zoom 16.
        if (getArguments().getDoubleArray(EXTRA_LAT_LNG) == null) {
            LocationHistory last = track[track.length - 1];
            center(new LatLng(last.getLatituide(), last.getLogituide()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switchover) {
            mListener.onFragmentSwitchover();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // MapView is paused before the fragment's own pause and destroyed in onDestroyView, so its
        // lifecycle follows the fragment's view.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnFragmentInteractionListener.
        mListener = (OnFragmentInteractionListener) context;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentSwitchover();
    }
}
