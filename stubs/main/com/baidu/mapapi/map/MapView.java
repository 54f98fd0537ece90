// Stand-in of the Baidu map SDK's MapView (plain stand-in, not the real one).
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static String customMapStylePath;
    private static boolean mapCustomEnable;
    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true, resumed, destroyed;

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public static void setCustomMapStylePath(String path) { customMapStylePath = path; }
    public static String getCustomMapStylePath() { return customMapStylePath; }
    public static void setMapCustomEnable(boolean enable) { mapCustomEnable = enable; }
    public static boolean isMapCustomEnable() { return mapCustomEnable; }

    public BaiduMap getMap() { return map; }
    public void showZoomControls(boolean show) { zoomControlsShown = show; }
    public boolean isZoomControlsShown() { return zoomControlsShown; }
    public void onResume() { resumed = true; }
    public void onPause() { resumed = false; }
    public void onDestroy() { destroyed = true; }
    public void onSaveInstanceState(Bundle outState) { }
    public boolean isResumed() { return resumed; }
    public boolean isDestroyed() { return destroyed; }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.notifyLoaded();
    }
}
