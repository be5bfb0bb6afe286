/*
 * Treats a null collection the same as an empty one.
 */
package com.calnozo.fit.utils;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
