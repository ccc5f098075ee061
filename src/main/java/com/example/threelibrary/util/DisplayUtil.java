/*
 * Converts dip to pixels with the display density, rounded to nearest.
 */
package com.example.threelibrary.util;

import android.content.Context;

public class DisplayUtil {

    public static int dipToPix(Context context, int dip) {
        // Adding 0.5 before the cast rounds. For example, 10 dip at density 2.75 gives 27.5 + 0.5,
        // cast to 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
