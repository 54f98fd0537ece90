package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.PayStatusEnum;

/**
 * An order of the server: payInfo is what the pay service is handed for it.
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;
    private String payInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
