/*
 * Parses trimmed text. Null text makes trim throw and, like malformed text, yields 0.
 */
package com.calnozo.fit.utils;

/**
 * Number parsing that gives 0 for null or malformed text.
 */
public class NumberParser {

    public static int parseInt(String text) {
        try {
            // " 42 " gives 42, while "4.5" or "abc" give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
