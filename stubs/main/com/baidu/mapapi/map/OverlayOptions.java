// Stand-in of the Baidu map SDK's OverlayOptions (plain stand-in, not the real one).
package com.baidu.mapapi.map;

public abstract class OverlayOptions { }
