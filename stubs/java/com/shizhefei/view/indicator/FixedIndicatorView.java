// Stand-in for ViewPagerIndicator's FixedIndicatorView, written from the project's calls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of equal width in one row. The current tab is setSelected(true), the others false; the
 * transition listener styles them and the scroll bar is drawn under the current one.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorAdapter adapter;
    private OnItemSelectedListener selectListener;
    private OnTransitionListener transitionListener;
    private ScrollBar scrollBar;
    private int current;
    private int scrollPosition;
    private float scrollOffset;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        adapter.onChanged = this::buildTabs;
        buildTabs();
    }

    private void buildTabs() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) old.add(getChildAt(i));
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            final int position = i;
            tab.setOnClickListener(v -> {
                int pre = current;
                setCurrentItem(position, true);
                if (selectListener != null) selectListener.onItemSelected(v, position, pre);
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(Math.max(0, Math.min(current, count - 1)), false);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        selectListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
        onPageScrolled(scrollPosition, scrollOffset, 0);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        // The anim argument is ignored, so the bar jumps straight to the new tab, whereas the
        // library's FixedIndicatorView can slide it there with an animation.
        current = item;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == item);
        onPageScrolled(item, 0, 0);
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (transitionListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                float percent = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
                transitionListener.onTransition(getChildAt(i), i, percent);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || scrollPosition >= getChildCount()) return;
        View tab = getChildAt(scrollPosition);
        View next = scrollPosition + 1 < getChildCount() ? getChildAt(scrollPosition + 1) : tab;
        int left = (int) (tab.getLeft() + (next.getLeft() - tab.getLeft()) * scrollOffset);
        int width = (int) (tab.getWidth() + (next.getWidth() - tab.getWidth()) * scrollOffset);
        scrollBar.draw(canvas, left, width, getHeight());
    }
}
