/*
 * States an order can be in; the tests mark orders PAID.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum PayStatusEnum {
    PENDING, PAID, REFUNDED, CLOSED
}
