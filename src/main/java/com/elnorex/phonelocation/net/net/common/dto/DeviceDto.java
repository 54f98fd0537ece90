/*
 * Wraps one device id as a request body, set once by the constructor.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class DeviceDto extends BaseDto {
    private String deviceId;

    public DeviceDto(String deviceId) {
        this.deviceId = deviceId;
    }
}
