// Stand-in of the Baidu map SDK's MapView (plain stand-in, not the real one).
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public static void setCustomMapStylePath(String path) { }
    public static void setMapCustomEnable(boolean enable) { }

    public BaiduMap getMap() { return map; }
    public void showZoomControls(boolean show) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }
    public void onSaveInstanceState(Bundle outState) { }

    /**
     * Fires the loaded callback on attach; Baidu's view waits until the map has loaded.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.notifyLoaded();
    }
}
