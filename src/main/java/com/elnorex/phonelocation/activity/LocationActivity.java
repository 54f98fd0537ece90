/*
 * Shows the position and the track (轨迹) of one friend, whose phone number comes in through
 * startIntent. The two views are LocationFragment and HistoryFragment, swapped into one container.
 * setTabSelection is the only switch point: it creates each fragment once, replaces the container
 * content, and shows the title bar and the panorama and switch buttons only on the location tab.
 * The activity's own buttons and the fragments' listener callbacks both route into it. The
 * panorama action needs the location fragment's text overlay coordinate and shows a toast when
 * there is none.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.HistoryFragment;
import com.elnorex.phonelocation.fragment.LocationFragment;
import com.elnorex.phonelocation.util.T;

public class LocationActivity extends BaseActivity implements
        HistoryFragment.OnFragmentInteractionListener, LocationFragment.OnLocationFragmentListener {

    /**
     * Intent extra key under which startIntent stores the phone number string.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    private View rlTitleLayout;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LocationFragment locationFragment;
    private HistoryFragment historyFragment;
    private Button btPanorama;
    private View switchover;
    private String phoneNumber;

    public static void startIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(EXTRA_BEAN, phoneNumber);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initView() {
        // phoneNumber must be set before setTabSelection, which hands it to the fragment
        // factories.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
        }
        fragmentManager = getSupportFragmentManager();
        rlTitleLayout = findViewById(R.id.rlTitleLayout);
        btPanorama = findViewById(R.id.btPanorama);
        switchover = findViewById(R.id.switchover);
        btPanorama.setOnClickListener(this);
        switchover.setOnClickListener(this);
        // Opening the location tab first creates locationFragment, which the panorama action and
        // the first switch to the track tab both dereference.
        setTabSelection("定位");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btPanorama://街景
                // A null coordinate leaves nothing to show, so a toast appears instead of
                // PanoramaActivity.
                if (locationFragment.getTextOverlayLatLng() != null) {
                    PanoramaActivity.startIntent(this, locationFragment.getTextOverlayLatLng());
                } else {
                    T.showShort(this, "该好友暂未使用定位");
                }
                break;
            case R.id.switchover://切换至轨迹
                setTabSelection("轨迹");
                break;
        }
    }


    @Override
    public void onSwitchover() {
        setTabSelection("轨迹");
    }

    /**
     * Same logic as the btPanorama button, so the fragment-triggered and the button-triggered
     * panorama behave the same.
     */
    @Override
    public void onPanorama() {
        if (locationFragment.getTextOverlayLatLng() != null) {
            PanoramaActivity.startIntent(this, locationFragment.getTextOverlayLatLng());
        } else {
            T.showShort(this, "该好友暂未使用定位");
        }
    }

    @Override
    public void onFragmentSwitchover() {
        setTabSelection("定位");
    }


    public void setTabSelection(String itemStr) {
        // A new transaction is begun on every call, because a committed transaction cannot be
        // reused.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (itemStr) {
            case "定位":
                if (locationFragment == null) {
                    locationFragment = LocationFragment.startIntent(phoneNumber);
                }
                // replace detaches whatever is in the container, so only one tab's fragment is
                // attached; the instance kept in the field is reused on the next switch.
                fragmentTransaction.replace(R.id.fragment_container, locationFragment);
                btPanorama.setVisibility(View.VISIBLE);
                switchover.setVisibility(View.VISIBLE);
                rlTitleLayout.setVisibility(View.VISIBLE);
                setTitle("定位");
                break;
            case "轨迹":
                if (historyFragment == null) {
                    // Created only once, so HistoryFragment receives the coordinate that is
                    // current on the first switch to this tab.
                    historyFragment = HistoryFragment.startIntent(phoneNumber, locationFragment.getTextOverlayLatLng());
                }
                fragmentTransaction.replace(R.id.fragment_container, historyFragment);
                btPanorama.setVisibility(View.GONE);
                switchover.setVisibility(View.GONE);
                rlTitleLayout.setVisibility(View.GONE);
                setTitle("轨迹");
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of the change possibly not surviving a restore.
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The title layout is hidden only on the track tab. While it is hidden the key is consumed
        // and the view returns to the location tab; otherwise default key handling runs.
        if (rlTitleLayout.getVisibility() == View.GONE) {
            setTabSelection("定位");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hides whichever of the two fragments already exist and skips any that are null.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (locationFragment != null) {
            fragmentTransaction.hide(locationFragment);
        }
        if (historyFragment != null) {
            fragmentTransaction.hide(historyFragment);
        }
    }
}
