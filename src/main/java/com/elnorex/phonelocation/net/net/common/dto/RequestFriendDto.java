/*
 * Names one other user. The tests pass it both to addFriend and to isFriend.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class RequestFriendDto extends BaseDto {
    private String otherUserName;

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
