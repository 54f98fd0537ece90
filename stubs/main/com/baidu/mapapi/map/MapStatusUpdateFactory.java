// Stand-in of the Baidu map SDK's MapStatusUpdateFactory (plain stand-in, not the real one).
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() { }

    public static MapStatusUpdate newMapStatus(MapStatus status) { return new MapStatusUpdate(status); }
}
