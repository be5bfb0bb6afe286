/*
 * Counts a null or zero-length sequence as empty; whitespace alone is not empty.
 */
package com.calnozo.fit.utils;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
