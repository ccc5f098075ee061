/*
 * Passes span count and orientation straight to StaggeredGridLayoutManager and adds no behaviour.
 */
package com.example.threelibrary.zujian;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** The comment list's layout manager. */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
