package com.hyphenate.chatuidemo1.util;

/**
 * The logged-in doctor's id as text, as the family-doctor requests send it (login sets it with
 * UserUtil).
 */
public class UserUtils {
    public static String Doctoruserid;
}
