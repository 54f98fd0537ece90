package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * One page of the friend requests sent to this user, 200 a page.
 */
public class FriendListDto extends BaseDto {
    private int pageIndex;
    private int pageSize = 200;

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
