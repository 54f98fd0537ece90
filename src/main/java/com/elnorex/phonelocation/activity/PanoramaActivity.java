/*
 * Shows the street panorama at a point passed as a two-element double extra in latitude, longitude
 * order. It forwards resume, pause and destroy to the PanoramaView so the view follows the
 * screen's lifecycle.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;

/**
 * The street panorama at a point.
 */
public class PanoramaActivity extends BaseActivity {
    public static final String EXTRA_LAT_LNG = "extra_lat_lng";
    private PanoramaView panoramaView;

    public static void startIntent(Context context, LatLng latLng) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        // The point travels as a double array; the LatLng itself is not passed.
        intent.putExtra(EXTRA_LAT_LNG, new double[]{latLng.latitude, latLng.longitude});
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_panorama;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("街景");
        double[] point = getIntent().getDoubleArrayExtra(EXTRA_LAT_LNG);
        panoramaView = (PanoramaView) findViewById(R.id.panorama);
        // The stored order is swapped on use: point[1], the longitude, goes first and point[0],
        // the latitude, second.
        panoramaView.setPanorama(point[1], point[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        panoramaView.onResume();
    }

    @Override
    protected void onPause() {
        // The view is paused before the Activity and destroyed before it, the reverse of resume,
        // where the Activity goes first.
        panoramaView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        panoramaView.destroy();
        super.onDestroy();
    }
}
