/*
 * Draws page dots for a linked ViewPager. setViewPager subscribes a listener that redraws on each
 * page selection, and onDraw reads the adapter's count and current item.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** One dot per page of a ViewPager; the current page's dot is white. */
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };
    private ViewPager viewPager;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager vp) {
        // Unsubscribing from the old pager stops it from still forcing redraws.
        if (viewPager != null) viewPager.removeOnPageChangeListener(listener);
        viewPager = vp;
        vp.addOnPageChangeListener(listener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No pager or adapter means zero dots, so the loop never touches a null viewPager.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // With height 20, width 200 and 3 pages: r = 5, step = 20, x = (200 - 40) / 2 = 80, giving
        // dots at 80, 100 and 120.
        float r = getHeight() / 4f, step = r * 4, x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x88000000);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
