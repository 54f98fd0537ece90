package com.elnorex.phonelocation.net.net;

/**
 * Body of a server call that needs nothing but the session token, which HttpUtils sends as a header.
 */
public class BaseDto {
}
