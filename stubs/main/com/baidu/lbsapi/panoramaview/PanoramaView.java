// Stand-in of the Baidu panorama SDK's PanoramaView (plain stand-in, not the real one).
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {
    public PanoramaView(Context context) { super(context); }
    public PanoramaView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setPanorama(double lon, double lat) { }
    public void onResume() { }
    public void onPause() { }
    public void destroy() { }
}
