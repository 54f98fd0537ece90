// Stand-in of the Baidu map SDK's BaiduMap (plain stand-in, not the real one).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback { void onMapLoaded(); }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChangeStart(MapStatus status, int reason);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }

    private final List<OverlayOptions> overlays = new ArrayList<>();
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private MapStatus status;

    public void setMyLocationEnabled(boolean enabled) { }
    public void setIndoorEnable(boolean enabled) { }
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) { loadedCallback = callback; }
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { statusListener = listener; }

    void notifyLoaded() { if (loadedCallback != null) loadedCallback.onMapLoaded(); }

    /**
     * Fires all four listener calls at once on the caller's thread, unlike Baidu's map, which
     * reports them while the animation runs.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.getMapStatus();
        OnMapStatusChangeListener l = statusListener;
        if (l == null) return;
        l.onMapStatusChangeStart(status);
        l.onMapStatusChangeStart(status, 3);
        l.onMapStatusChange(status);
        l.onMapStatusChangeFinish(status);
    }

    public void addOverlay(OverlayOptions options) { overlays.add(options); }
    public MapStatus getMapStatus() { return status; }
    public List<OverlayOptions> getOverlays() { return overlays; }
}
