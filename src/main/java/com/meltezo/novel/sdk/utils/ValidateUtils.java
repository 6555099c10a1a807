/*
 * Checks the format of a phone number string.
 */
package com.meltezo.novel.sdk.utils;

public class ValidateUtils {

    /**
     * True for an 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isMobile(String mobile) {
        // matches needs the whole string to fit, so a country-code prefix or spaces fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
