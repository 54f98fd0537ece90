/*
 * Shows a phone number's last reported position on a map, and falls back to the number's home
 * region when no position exists. initView registers on the EventBus and sends a request through
 * LocationInterface.lastLocation. The reply arrives as a LocationHistory event in lastLocation,
 * which passes it through initLocation to showLocation to center the map and add a marker. With no
 * usable fix, a dialog offers to look up the number's city and geocode it on a background thread,
 * whose results come back to the main thread as UIHandler messages. locationBean and
 * textOverlayLatLng hold the current point, which showLocation, the navigation button and
 * getTextOverlayLatLng share.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.ad.utils.HttpUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * Receives map load and map status callbacks from its own map. The host activity must implement
 * OnLocationFragmentListener, or onAttach throws.
 */
public class LocationFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    public static final String EXTRA_NAME = "extra_name";
    /**
     * Argument key under which startIntent stores the phone number string that initView reads
     * back.
     */
    public static final String EXTRA_BEAN = "extra_bean";

    private TextView tvName;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private OnLocationFragmentListener mListener;
    private LocationHistory locationBean;

    /**
     * Message codes that UIHandler.handleMessage switches on, so each value must stay distinct.
     */
    public final static int SHOW_PROGRESS = 3;
    public final static int HIDE_PROGRESS = 4;

    public final static int SHOW_LOCATION = 5;

    public final static int SHOW_CACHE_LOCATION = 6;
    public final static int SHOW_UNFIND_DIALOG = 7;
    public final static int UNFIND_ADDRESS = 8;

    private TextView tvAddress;
    private TextView tvLocationTime;
    private String phoneNumber;
    /**
     * Point the map centers on and marks. It stays null until a fix or a geocoding result arrives,
     * and the navi button checks it before opening the tips dialog.
     */
    private LatLng textOverlayLatLng;
    private TextView tvPhone;
    /**
     * Created in initView and set to null in onDestroy. The background geocoding thread and
     * showLocation test it to tell whether the fragment is still alive.
     */
    private UIHandler uiHandler;

    /**
     * Factory that puts the phone number into the arguments. Creating the fragment any other way
     * leaves phoneNumber null.
     */
    public static LocationFragment startIntent(String phoneNumber) {
        LocationFragment locationFragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BEAN, phoneNumber);
        locationFragment.setArguments(bundle);
        return locationFragment;
    }

    public LatLng getTextOverlayLatLng() {
        return textOverlayLatLng;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        initView(view);
        return view;
    }

    /**
     * Order matters here. The handler must exist before getLocationData sends SHOW_PROGRESS, and
     * the EventBus registration must come before the request so the reply event has a subscriber.
     * Clicks on the three buttons go to onClick.
     */
    public void initView(View view) {
        uiHandler = new UIHandler(this);
        EventBus.getDefault().register(this);

        tvName = view.findViewById(R.id.tvName);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvLocationTime = view.findViewById(R.id.tvLocationTime);
        view.findViewById(R.id.navi).setOnClickListener(this);
        view.findViewById(R.id.switchover).setOnClickListener(this);
        view.findViewById(R.id.panorama).setOnClickListener(this);

        // Without arguments, phoneNumber stays null and tvPhone keeps the text from the layout.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString(EXTRA_BEAN);
            tvPhone.setText(phoneNumber);
        }
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        getLocationData();
    }

    /**
     * When offline it only shows a toast and sends nothing. Otherwise it shows progress and fires
     * the request; the answer arrives in lastLocation, which hides the progress again.
     */
    private void getLocationData() {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            LocationInterface.lastLocation(new LastLocationDto().setOtherUserName(phoneNumber));
        }
    }

    private void initLocation(LocationHistory info) {
        // Only strictly positive latitude and longitude count as a fix. Null, zero or negative
        // values show a toast, then the home-region dialog, and leave locationBean, the overlay
        // point and any marker unchanged.
        if (info == null || info.getLatituide() <= 0 || info.getLogituide() <= 0) {
            T.showShort(getContext(),"该好友暂未使用定位");
            uiHandler.sendEmptyMessage(SHOW_UNFIND_DIALOG);
            return;
        }

        // Both fields must be set before showLocation, because it reads locationBean for the
        // marker and labels and textOverlayLatLng for the camera target.
        this.locationBean = info;
        textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
        showLocation();
    }

    /**
     * switchover and panorama are delegated to the host listener, which onAttach guarantees exists
     * until onDestroy clears it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchover:
                mListener.onSwitchover();
                break;
            case R.id.panorama:
                mListener.onPanorama();
                break;
            case R.id.navi:
                if (textOverlayLatLng != null) {
                    new MapTipsDialog(getActivity())
                            .setLatLng(textOverlayLatLng)
                            .show();
                } else {
                    T.showShort(getContext(),"该好友暂未使用定位");
                }
                break;
        }
    }

    /**
     * EventBus delivers every posted LocationHistory here on the main thread. Progress is hidden
     * after initLocation whether the fix was usable or not.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory locationHistory) {
        initLocation(locationHistory);
        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick one of the buttons. The positive
     * button looks up the number's city locally through NumberAddressDao, keyed with the package
     * name, and then geocodes that city.
     */
    private void unfindLocationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NumberAddressBean phoneAddress = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());

                        findLatLngFromPhoneAddress(phoneAddress.getCity(), phoneNumber);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * The HTTP call runs on a new thread because Android forbids network access on the main
     * thread. All UI work is posted back through uiHandler. Any exception hides the progress and
     * posts UNFIND_ADDRESS.
     */
    private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
        } else if (uiHandler != null) {
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again inside the thread, because onDestroy may have set the
                        // handler to null between the start of the thread and this point.
                        if (uiHandler == null) {
                            return;
                        }
                        // The city name from the local lookup is sent as the address to geocode,
                        // with JSON output requested.
                        String resJson = HttpUtil.getHttp("http://api.map.baidu.com/geocoder?address=" + phoneAddress + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82");

                        PhoneAddressBean phoneAddressBean = new Gson().fromJson(resJson, PhoneAddressBean.class);

                        // Progress is hidden as soon as a response is parsed. A status other than
                        // OK, or a missing result, therefore ends with no location change and no
                        // message.
                        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                        if (phoneAddressBean != null && phoneAddressBean.getResult() != null && "OK".equalsIgnoreCase(phoneAddressBean.getStatus())) {
                            phoneAddressBean.getResult().setPhoneNumber(phoneNumber);
                            PhoneAddressBean.ResultBean.LocationBean location = phoneAddressBean.getResult().getLocation();
                            // Builds a synthetic history entry from the geocoded point so that
                            // showLocation can draw the marker and the address label as it does
                            // for a real fix.
                            locationBean = new LocationHistory().setLatituide(location.getLat())
                                    .setLogituide(location.getLng())
                                    .setUserName(phoneNumber)
                                    .setAddress(phoneAddress);

                            textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
                            // The city string travels as msg.obj, and showCacheLocation uses it
                            // for its toast.
                            uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, phoneAddress));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                            uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Draws the geocoded point, then strips the three operator suffixes from the city text for the
     * toast, so "北京移动" becomes "北京".
     */
    private void showCacheLocation(String address) {
        showLocation();

        address = address.replace("联通", "").replace("移动", "").replace("电信", "");
        Toast.makeText(getActivity(), "定位到该号码归属地：" + address, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map view saves its own state together with the fragment.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Hides the map view's second child when it is an ImageView or ZoomControls, then turns on the
     * zoom controls. This runs from onMapLoaded, once the map reports it has loaded.
     */
    private void mapConfig() {
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(true);
    }


    @Override
    public void onMapLoaded() {
        mapConfig();
    }

    /**
     * The four status callbacks are empty; they exist only because the listener interface requires
     * them.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    /**
     * A fragment that is hidden or shown through a transaction gets no onPause or onResume, so the
     * map is paused and resumed here instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            mMapView.onPause();
        } else {
            mMapView.onResume();
        }
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Does nothing after onDestroy, because uiHandler is null by then. The camera always animates
     * to zoom 18, but the marker and labels are drawn only when locationBean is set.
     */
    private void showLocation() {
        if (uiHandler != null) {
            CacheInteracter cacheInteracter = new CacheInteracter(getActivity());

            // A missing point, or one where either coordinate is exactly 0, is replaced by the
            // cached coordinates. For example, a geocoded (0, 116.4) would be treated as missing.
            if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0) {
                textOverlayLatLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
            }
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(textOverlayLatLng).zoom(18.0f);

            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            if (locationBean != null) {
                String locationName = locationBean.getUserName();

                // The time label stays empty when the time is null or equals epoch 0. Otherwise it
                // is formatted as "yyyy-MM-dd HH:mm".
                String locationTime = "";
                if (locationBean.getLocationTime() != null) {
                    if (0 == locationBean.getLocationTime().getTime()) {
                        locationTime = "";
                    } else {
                        locationTime = TimeUtils.convertTime(locationBean.getLocationTime().getTime(), "yyyy-MM-dd HH:mm");
                    }
                }

                //定义Maker坐标点
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.location_icon1);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(textOverlayLatLng)
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);

                tvLocationTime.setText("定位时间:" + locationTime);
                tvAddress.setText(locationBean.getAddress());
            }
        }
    }

    /**
     * Unregistering keeps events from reaching a dead fragment. Clearing and nulling the handler
     * drops queued messages and stops the background thread and showLocation from touching views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        mListener = null;
    }

    /**
     * Fails fast when the host lacks the listener, which is why onClick calls mListener without a
     * null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLocationFragmentListener) {
            mListener = (OnLocationFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnLocationFragmentListener");
        }
    }

    public interface OnLocationFragmentListener {

        void onSwitchover();

        void onPanorama();

    }

    /**
     * Static, with a weak reference, so that queued messages do not keep the fragment alive.
     * Messages that arrive after the fragment is collected are dropped. It is built on the main
     * thread in initView, so handleMessage runs there.
     */
    private static class UIHandler extends Handler {
        WeakReference<LocationFragment> weakReference;

        private UIHandler(LocationFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationFragment locationFragment = weakReference.get();

            if (locationFragment != null) {
                switch (msg.what) {
                    case SHOW_PROGRESS:
                        locationFragment.showProgress(true);
                        break;
                    case HIDE_PROGRESS:
                        locationFragment.hideProgress();
                        break;
                    case SHOW_CACHE_LOCATION:
                        locationFragment.showCacheLocation((String) msg.obj);
                        break;
                    case SHOW_UNFIND_DIALOG:
                        locationFragment.unfindLocationDialog();
                        break;
                    case UNFIND_ADDRESS:
                        T.showShort(locationFragment.getActivity(), "无法找到该号码归属地！");
                        break;
                }
            }
        }
    }
}
