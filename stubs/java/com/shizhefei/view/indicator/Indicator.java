// Stand-in for ViewPagerIndicator's Indicator API, written from the project's calls.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** A row of tabs that follows a pager. */
public interface Indicator {
    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** Follows a pager scroll: the bar and the tab looks move between position and position + 1. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Styles a tab; selectPercent is 1 for the selected tab, 0 for the others, between while scrolling. */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    /** Called when the user taps a tab. */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Makes the tab views; notifyDataSetChanged makes the indicator build them again. */
    abstract class IndicatorAdapter {
        Runnable onChanged;

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            if (onChanged != null) onChanged.run();
        }
    }
}
