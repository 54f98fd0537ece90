package com.elnorex.phonelocation.bean.eventbus;

/**
 * The server did not know the session token.
 */
public class TokenEvent {
}
