/*
 * Request body holding one other user's name. Its setter returns this, so the body can be built in
 * one expression.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class LastLocationDto extends BaseDto {
    private String otherUserName;

    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
