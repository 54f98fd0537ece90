/*
 * Carries the outcome of a payment, a success flag and a result text, filled through setters that
 * each return the same event so calls can be chained.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * The order's final state as the server reports it.
 */
public class PayResultEvent {
    private boolean success;
    private String result;

    public PayResultEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
