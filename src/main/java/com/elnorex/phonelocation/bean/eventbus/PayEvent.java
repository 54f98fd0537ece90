/*
 * Outcome of a payment, carried on EventBus. InterfaceManager posts a failed one, with a null
 * order number and the server message, when the order cannot be created.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * The pay service's answer for an order.
 */
public class PayEvent {
    private final boolean succeed;
    private final String orderNo;
    private final String msg;

    public PayEvent(boolean succeed, String orderNo, String msg) {
        this.succeed = succeed;
        this.orderNo = orderNo;
        this.msg = msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsg() {
        return msg;
    }
}
