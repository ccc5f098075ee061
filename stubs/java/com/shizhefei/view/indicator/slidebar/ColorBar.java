// Stand-in for ViewPagerIndicator's ColorBar, written from the project's calls.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A bar of one colour, height pixels tall, along the bottom of the selected tab. */
public class ColorBar implements ScrollBar {
    private final Paint paint = new Paint();
    private final int height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, int left, int width, int indicatorHeight) {
        canvas.drawRect(left, indicatorHeight - height, left + width, indicatorHeight, paint);
    }
}
