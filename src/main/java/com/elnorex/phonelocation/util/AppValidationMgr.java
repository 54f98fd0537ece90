package com.elnorex.phonelocation.util;

import java.util.regex.Pattern;

public class AppValidationMgr {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern SPECIAL = Pattern.compile("[^a-zA-Z0-9]");

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /**
     * True when the text holds anything but letters and digits.
     */
    public static boolean hasSpecialCharacter(String text) {
        return SPECIAL.matcher(text).find();
    }
}
