package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.bean.JPushBean;

import java.util.List;

/**
 * One page of friend requests; totalPage is how many requests the page held.
 */
public class GetRequestAddFriendListEvent {
    private final List<JPushBean> jPushBeanList;
    private final int totalPage;

    public GetRequestAddFriendListEvent(List<JPushBean> jPushBeanList, int totalPage) {
        this.jPushBeanList = jPushBeanList;
        this.totalPage = totalPage;
    }

    public List<JPushBean> getjPushBeanList() {
        return jPushBeanList;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
