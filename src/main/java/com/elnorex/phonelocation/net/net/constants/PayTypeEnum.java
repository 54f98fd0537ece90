/*
 * The two app pay channels an order can be created with.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum PayTypeEnum {
    ALIPAY_APP, WXPAY_APP
}
