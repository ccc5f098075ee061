// Stand-in for ViewPagerIndicator's ScrollBar API, written from the project's calls.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/** Drawn by an indicator under the selected tab. */
public interface ScrollBar {
    void draw(Canvas canvas, int left, int width, int indicatorHeight);
}
