package com.hyphenate.chatuidemo1.lhcx.common.utils;

import java.util.regex.Pattern;

public class StringCheckUtils {

    /** A mainland mobile number: 11 digits starting with 1 and then 3 to 9. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isRightPhoneNumber(String phoneNumber) {
        return phoneNumber != null && PHONE_NUMBER.matcher(phoneNumber.trim()).matches();
    }
}
