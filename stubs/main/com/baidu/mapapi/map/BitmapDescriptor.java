// Stand-in of the Baidu map SDK's BitmapDescriptor (plain stand-in, not the real one).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }

    public int getResourceId() { return resourceId; }
}
