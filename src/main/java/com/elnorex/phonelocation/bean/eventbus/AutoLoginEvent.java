/*
 * Answer of the welcome login on EventBus: true when login returned result code "0".
 */
package com.elnorex.phonelocation.bean.eventbus;

public class AutoLoginEvent {
    private final boolean success;

    public AutoLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
