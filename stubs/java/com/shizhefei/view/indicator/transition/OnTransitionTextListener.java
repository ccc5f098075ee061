// Stand-in for ViewPagerIndicator's OnTransitionTextListener, written from the project's calls.
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.shizhefei.view.indicator.Indicator;

/** Blends a tab's text colour and size between the unselected and selected values. */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private Integer selectColor, unSelectColor;
    private Float selectSize, unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Sizes in sp. */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public TextView getTextView(View tabItemView, int position) {
        return (TextView) tabItemView;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = getTextView(view, position);
        if (selectColor != null) {
            textView.setTextColor(ColorUtils.blendARGB(unSelectColor, selectColor, selectPercent));
        }
        if (selectSize != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }
}
