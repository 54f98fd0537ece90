/*
 * Holds the body of an order request: the product id, the pay channel and a phone number. All
 * three are set in the constructor because the class has no setters.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

public class CreateOrderDto extends BaseDto {
    private long productId;
    private PayTypeEnum payType;
    private String phone;

    public CreateOrderDto(long productId, PayTypeEnum payType, String phone) {
        this.productId = productId;
        this.payType = payType;
        this.phone = phone;
    }
}
