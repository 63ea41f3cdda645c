package com.hyphenate.chatuidemo1.util;

import com.hyphenate.chatuidemo1.lhcx.common.utils.StringCheckUtils;

/**
 * The watch screens' phone number check: the check that StringCheckUtils has.
 */
public class MD5Util {

    public static boolean isChinaPhoneLegal(String phoneNumber) {
        return StringCheckUtils.isRightPhoneNumber(phoneNumber);
    }
}
