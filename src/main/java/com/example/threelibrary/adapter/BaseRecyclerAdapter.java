package com.example.threelibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over its own copy of the data: each item's view type is the layout it shows, and
 * a tap on a row reaches the listener with the row's data position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final List<T> list = new ArrayList<>();
    private MyClickListener listener;

    public BaseRecyclerAdapter(Collection<T> data) {
        if (data != null) list.addAll(data);
    }

    /** The layout id of the row that shows model. */
    protected abstract int getMyItemViewType(T model);

    /** Fills a row; position and the last argument are both the data position. */
    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position, int listPosition);

    public BaseRecyclerAdapter<T> setListener(MyClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        return getMyItemViewType(list.get(position));
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final SmartViewHolder holder, final int position) {
        final T model = list.get(position);
        holder.itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(model, position, getItemViewType(position));
            }
        });
        onBindViewHolder(holder, model, position, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public BaseRecyclerAdapter<T> refresh(Collection<T> data) {
        list.clear();
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T> loadMore(Collection<T> data) {
        if (data != null && !data.isEmpty()) {
            int start = list.size();
            list.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
        return this;
    }

    /** Takes the new data and redraws the row at position (all rows when it is out of range). */
    public BaseRecyclerAdapter<T> refreshItem(Collection<T> data, int position) {
        list.clear();
        if (data != null) list.addAll(data);
        if (position >= 0 && position < list.size()) notifyItemChanged(position);
        else notifyDataSetChanged();
        return this;
    }
}
