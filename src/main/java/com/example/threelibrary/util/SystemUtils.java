/*
 * Measures system bars. The navigation bar is found as the difference between the display's real
 * size and the size left to the app. The status bar height comes from the framework's dimen
 * resource.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class SystemUtils {

    //the navigation bar's width and height in px, (0, 0) when there is none
    public static Point getNavigationBarSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point app = new Point();
        Point real = new Point();
        display.getSize(app);
        display.getRealSize(real);
        // A wider real width means the bar is at the side. For example, real 2340 and app 2210
        // give a bar 130 px wide at the app's height.
        if (app.x < real.x) {
            return new Point(real.x - app.x, app.y);
        }
        // Otherwise a taller real height means the bar is at the bottom.
        if (app.y < real.y) {
            return new Point(app.x, real.y - app.y);
        }
        return new Point();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the framework has no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
