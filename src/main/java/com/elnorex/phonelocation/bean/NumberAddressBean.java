/*
 * Immutable province, city and carrier of a number. AddressActivity treats a null city as no
 * result.
 */
package com.elnorex.phonelocation.bean;

/**
 * The home region of a number segment.
 */
public class NumberAddressBean {
    private final String province;
    private final String city;
    private final String carrier;

    public NumberAddressBean(String province, String city, String carrier) {
        this.province = province;
        this.city = city;
        this.carrier = carrier;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCarrier() {
        return carrier;
    }
}
