// Stand-in of the Baidu map SDK's MapStatusUpdate (plain stand-in, not the real one).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus status;

    MapStatusUpdate(MapStatus status) { this.status = status; }

    public MapStatus getMapStatus() { return status; }
}
