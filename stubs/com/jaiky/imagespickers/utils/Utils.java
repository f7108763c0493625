// Stand-in for imagespickers' Utils (com.jaiky.imagespickers, not served here).
package com.jaiky.imagespickers.utils;

import android.content.Context;

public class Utils {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
