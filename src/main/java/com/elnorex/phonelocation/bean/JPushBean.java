package com.elnorex.phonelocation.bean;

/**
 * A pushed notice, or a friend request (type "friend_request"): id is the request's, userName the
 * sender's.
 */
public class JPushBean {
    public static final String TYPE_FRIEND_REQUEST = "friend_request";

    private long id;
    private String userName;
    private String type;
    private String message;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
