package com.dralalia.xldutils.utils;

import android.content.Context;

/**
 * Converts dp to pixels of the device's screen.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
