/*
 * Converts dp and sp sizes to whole pixels with the system display metrics, rounding to the
 * nearest pixel.
 */
package com.calnozo.fit.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp and sp to pixels on the system display.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        // At a density of 2.0, 16.3 dp is 32.6 px and rounds to 33.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics()));
    }
}
