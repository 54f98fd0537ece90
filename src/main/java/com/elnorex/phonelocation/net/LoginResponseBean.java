/*
 * Holds a login result as an immutable head made of a result code and a message, both fixed at
 * construction.
 */
package com.elnorex.phonelocation.net;

/**
 * The answer of a login: head.resultCode "0" is success, else head.resultMsg says why.
 */
public class LoginResponseBean {
    /**
     * Never null, because the constructor always builds it; the two strings inside it may still be
     * null.
     */
    private final Head head;

    public LoginResponseBean(String resultCode, String resultMsg) {
        head = new Head(resultCode, resultMsg);
    }

    public Head getHead() {
        return head;
    }

    public static class Head {
        private final String resultCode;
        private final String resultMsg;

        Head(String resultCode, String resultMsg) {
            this.resultCode = resultCode;
            this.resultMsg = resultMsg;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
