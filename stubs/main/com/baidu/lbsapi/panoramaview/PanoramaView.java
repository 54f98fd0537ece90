// Stand-in of the Baidu panorama SDK's PanoramaView (plain stand-in, not the real one).
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {
    private double longitude, latitude;
    private boolean resumed, destroyed;

    public PanoramaView(Context context) { super(context); }
    public PanoramaView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setPanorama(double lon, double lat) { longitude = lon; latitude = lat; }
    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }
    public void onResume() { resumed = true; }
    public void onPause() { resumed = false; }
    public void destroy() { destroyed = true; }
    public boolean isResumed() { return resumed; }
    public boolean isDestroyed() { return destroyed; }
}
