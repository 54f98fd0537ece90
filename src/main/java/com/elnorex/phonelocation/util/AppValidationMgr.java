package com.elnorex.phonelocation.util;

import android.content.Context;
import android.text.TextUtils;

import com.elnorex.phonelocation.R;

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

    /**
     * The message of the first rule an account breaks, in the order of the login screen; null when
     * it passes.
     */
    public static String checkAccount(Context context, String username, String password) {
        if (TextUtils.isEmpty(username)) {
            return context.getString(R.string.username_not_null);
        } else if (TextUtils.isEmpty(password)) {
            return context.getString(R.string.password_not_null);
        } else if (username.length() < 6) {
            return context.getString(R.string.username_length_not_short_six);
        } else if (password.length() < 6) {
            return context.getString(R.string.password_length_not_short_six);
        } else if (password.length() > 16) {
            return context.getString(R.string.confirm_password_length_not_long_32);
        } else if (!isPhone(username)) {
            return context.getString(R.string.username_only_input_phone_number);
        } else if (hasSpecialCharacter(password)) {
            return context.getString(R.string.password_only_input_char_and_number);
        }
        return null;
    }
}
