/*
 * Converts dp to pixels rounded half up for positive values: 3 dp at density 1.5 is 4.5, and
 * adding 0.5 truncates to 5. dpToPxSize is an alias.
 */
package com.jaldefen.app.utils;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxSize(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
