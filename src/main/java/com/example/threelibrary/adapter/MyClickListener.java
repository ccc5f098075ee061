package com.example.threelibrary.adapter;

/** A tap on a row of a BaseRecyclerAdapter: the row's item, its data position and its view type. */
public interface MyClickListener {
    void onItemClick(Object o, int position, int viewType);
}
