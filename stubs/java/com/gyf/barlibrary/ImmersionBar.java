// Stand-in for ImmersionBar 2.x (barlibrary), written from the project's calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Lays the activity out under a transparent status bar; the status-bar view reserves its height. */
public class ImmersionBar {
    private final Activity activity;
    private int statusBarViewId;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarView(int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    /**
     * Calls API 21 window methods such as setStatusBarColor with no SDK level check, unlike
     * ImmersionBar, which chooses its window setup by Android version.
     */
    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        View view = statusBarViewId == 0 ? null : activity.findViewById(statusBarViewId);
        int heightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (view != null && heightId != 0) {
            view.getLayoutParams().height = activity.getResources().getDimensionPixelSize(heightId);
            view.requestLayout();
        }
    }
}
