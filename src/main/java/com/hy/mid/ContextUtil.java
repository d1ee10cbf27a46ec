/*
 * Converts dp to pixels through MidUtils, and turns a fraction of the screen width into dp.
 */
package com.hy.mid;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size conversions for views built in code.
 */
public class ContextUtil {
    public static int dip2px(Context context, float dpValue) {
        return MidUtils.dip2px(context, dpValue);
    }

    /**
     * A fraction of the screen width, in dp, so callers can convert it with dip2px like any other
     * size.
     */
    public static float percent2widthPx(Context context, double percent) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // percent is a fraction: on a 1080-pixel-wide screen with density 3, 0.5 gives 1080 / 3 *
        // 0.5 = 180.
        return (float) (dm.widthPixels / dm.density * percent);
    }
}
