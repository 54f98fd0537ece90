/*
 * Features a user can hold; LOCATION is the only one defined.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum FeatureEnum {
    LOCATION
}
