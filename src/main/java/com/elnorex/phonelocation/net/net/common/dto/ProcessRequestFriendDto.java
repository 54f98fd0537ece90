/*
 * Answers one friend request with its id and an accept flag. Both setters return this, so the
 * tests build the body in one chained expression.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class ProcessRequestFriendDto extends BaseDto {
    private long requestId;
    /**
     * Stays false when setAccept is never called.
     */
    private boolean accept;

    public ProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public ProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }
}
