/*
 * Lists three map apps and, when the user picks one, starts that app's route-planning URI to the
 * point given to setLatLng. If no app handles the URI, a short toast is shown that includes the
 * picked app's name.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.util.T;

/**
 * Offers the map apps that can navigate to the point.
 */
public class MapTipsDialog {
    /**
     * Order matters: the picked index selects the URI at the same index in navigate.
     */
    private static final String[] MAPS = {"百度地图", "高德地图", "腾讯地图"};
    private final Activity activity;
    private LatLng latLng;

    public MapTipsDialog(Activity activity) {
        this.activity = activity;
    }

    public MapTipsDialog setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle("选择导航地图").setItems(MAPS, (dialog, which) -> navigate(which)).show();
    }

    /**
     * setLatLng must be called before the user picks an entry, because latLng is read here without
     * a check.
     */
    private void navigate(int which) {
        // Latitude and longitude joined by a comma, used by the first and third URIs; the second
        // URI takes them as separate parameters instead.
        String point = latLng.latitude + "," + latLng.longitude;
        String[] uris = {
                "baidumap://map/direction?destination=" + point + "&coord_type=bd09ll&mode=driving",
                "amapuri://route/plan/?dlat=" + latLng.latitude + "&dlon=" + latLng.longitude + "&dev=0&t=0",
                "qqmap://map/routeplan?type=drive&tocoord=" + point};
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uris[which])));
        } catch (ActivityNotFoundException e) {
            T.showShort(activity, "未安装" + MAPS[which]);
        }
    }
}
