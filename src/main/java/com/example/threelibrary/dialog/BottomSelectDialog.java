/*
 * Builds a bottom sheet from plain TextViews made in code: one row per item plus a trailing 取消
 * row. Every row closes the dialog when tapped, and only item rows call the listener. The window
 * is pinned to the bottom and stretched to full width.
 */
package com.example.threelibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list of choices at the bottom of the screen with 取消 under it; a choice reaches the listener by its index. */
public class BottomSelectDialog extends Dialog {

    public BottomSelectDialog(Activity activity, String[] items, final OnSelectListener listener) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Runs one step past the array so that the last index is the cancel row: items {"A","B"}
        // give rows 0 and 1 as choices and row 2 as 取消; an empty array leaves only 取消.
        for (int i = 0; i <= items.length; i++) {
            final int num = i;
            TextView item = new TextView(activity);
            item.setText(i < items.length ? items[i] : "取消");
            item.setTextSize(16);
            item.setTextColor(i < items.length ? Color.BLACK : Color.GRAY);
            item.setGravity(Gravity.CENTER);
            // Converts 50 dp to pixels, truncated to an int; at density 3.0 this is 150 px.
            item.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first and the listener runs after; the cancel row, whose
                    // num equals items.length, stops here.
                    dismiss();
                    if (num < items.length) listener.onSelect(num);
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnSelectListener {
        void onSelect(int num);
    }
}
