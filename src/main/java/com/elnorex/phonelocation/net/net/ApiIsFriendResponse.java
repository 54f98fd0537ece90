/*
 * Holds the numeric result code and message of a friend-check reply. Code 0 means success: ok()
 * builds it and success() tests for it, while either fail() stores any other code along with a
 * message.
 */
package com.elnorex.phonelocation.net.net;

public class ApiIsFriendResponse
{
    private int code;

    private String message;

    public int getCode()
    {
        return this.code;
    }

    /**
     * Returns this so calls can be chained; setMessage returns nothing, so it cannot be chained.
     */
    public ApiIsFriendResponse setCode(int code)
    {
        this.code = code;
        return this;
    }

    public String getMessage()
    {
        return this.message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public boolean success(){
        return code == 0;
    }

    public static ApiIsFriendResponse ok(){
        ApiIsFriendResponse apiResponse = new ApiIsFriendResponse();
        apiResponse.setCode(0);
        return apiResponse;
    }

    public static ApiIsFriendResponse fail(String message)
    {
        // Defaults the code to 505, so success() on the result is false.
        return fail(505, message);
    }

    public static ApiIsFriendResponse fail(int code, String message){
        ApiIsFriendResponse apiResponse = new ApiIsFriendResponse();
        apiResponse.setCode(code);
        apiResponse.setMessage(message);
        return apiResponse;
    }
}
