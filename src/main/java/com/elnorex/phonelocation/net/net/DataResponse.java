package com.elnorex.phonelocation.net.net;

/**
 * The server's answer: code 0 is success, Constant.TOKEN_CODE an unknown token.
 */
public class DataResponse<T> {
    private int code;
    private String message;
    private T data;

    /**
     * A failed answer made on this side, when the server could not be reached.
     */
    public static <T> DataResponse<T> fail(String message) {
        DataResponse<T> response = new DataResponse<>();
        response.code = -1;
        response.message = message;
        return response;
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
