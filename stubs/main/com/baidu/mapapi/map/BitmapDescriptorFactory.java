// Stand-in of the Baidu map SDK's BitmapDescriptorFactory (plain stand-in, not the real one).
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() { }

    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId); }
}
