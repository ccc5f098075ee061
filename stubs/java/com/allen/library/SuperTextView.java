// Stand-in for SuperTextView 2.x's SuperTextView, written from the project's calls.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row with a left, a centre and a right text. The texts can come from the layout attributes
 * sLeftTextString, sCenterTextString and sRightTextString (plain text or @string; the app declares
 * them as string attrs).
 */
public class SuperTextView extends RelativeLayout {
    private final TextView leftTextView;
    private final TextView centerTextView;
    private final TextView rightTextView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);
        // a row's padding and height unless the layout gives its own (a badge does)
        if (!hasAttribute(attrs, "padding")) setPadding(padding, 0, padding, 0);
        if (!hasAttribute(attrs, "minHeight")) setMinimumHeight((int) (48 * density));
        leftTextView = addText(context, ALIGN_PARENT_LEFT);
        centerTextView = addText(context, CENTER_HORIZONTAL);
        rightTextView = addText(context, ALIGN_PARENT_RIGHT);
        centerTextView.setCompoundDrawablePadding((int) (4 * density));
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            TextView target = "sLeftTextString".equals(name) ? leftTextView
                    : "sCenterTextString".equals(name) ? centerTextView
                    : "sRightTextString".equals(name) ? rightTextView : null;
            if (target == null) continue;
            int resId = attrs.getAttributeResourceValue(i, 0);
            target.setText(resId != 0 ? context.getText(resId) : attrs.getAttributeValue(i));
        }
    }

    private static boolean hasAttribute(AttributeSet attrs, String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return true;
        }
        return false;
    }

    private TextView addText(Context context, int rule) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        params.addRule(CENTER_VERTICAL);
        addView(textView, params);
        return textView;
    }

    public SuperTextView setCenterString(CharSequence text) {
        centerTextView.setText(text);
        return this;
    }

    public SuperTextView setCenterTextColor(int color) {
        centerTextView.setTextColor(color);
        return this;
    }

    /** Puts the drawable (e.g. a dot) left of the centre text at its own size; null removes it. */
    public SuperTextView setCenterTvDrawableLeft(Drawable drawable) {
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        centerTextView.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
