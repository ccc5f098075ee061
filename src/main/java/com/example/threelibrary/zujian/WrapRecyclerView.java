/*
 * Wraps any adapter that is set in a private HeaderAdapter, which lists the header views first and
 * the real rows after them. The wrapper reads the view's headers list directly, so its counts
 * include headers added later. It also observes the inner adapter and shifts each change by the
 * header count. Setting a new adapter detaches the old wrapper's observer before building the next
 * one.
 */
package com.example.threelibrary.zujian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above its adapter's rows; headers may be added after the
 * adapter is set, and the adapter's own notifications reach the screen shifted by the headers.
 */
public class WrapRecyclerView extends RecyclerView {
    private final List<View> headers = new ArrayList<>();
    private HeaderAdapter wrapper;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Otherwise the old adapter would keep notifying a wrapper no longer on screen.
        if (wrapper != null) wrapper.inner.unregisterAdapterDataObserver(wrapper.observer);
        wrapper = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(wrapper);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // Headers are only appended, so the new one ends the header block. Headers added before
        // any adapter show once the wrapper is built.
        if (wrapper != null) wrapper.notifyItemInserted(headers.size() - 1);
    }

    private class HeaderAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // Inner positions move past the headers: with 2 headers, inner row 0 is adapter
                // position 2.
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // Moves are not shifted; the whole list is redrawn instead.
                notifyDataSetChanged();
            }
        };

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(observer);
        }

        /**
         * Header 0 becomes type -1 and header 1 becomes -2, and onCreateViewHolder inverts this.
         * The inner adapter's types must be non-negative to stay apart from headers.
         */
        @Override
        public int getItemViewType(int position) {
            // Header view types are negative and name the header by its index.
            return position < headers.size() ? -1 - position : inner.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType < 0) {
                View header = headers.get(-1 - viewType);
                // A view can have only one parent, so the header leaves any earlier one first.
                if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Full span stretches the header across every column of a staggered grid.
                params.setFullSpan(true);
                header.setLayoutParams(params);
                // ViewHolder is abstract, hence the empty anonymous subclass for headers.
                return new ViewHolder(header) { };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header rows are never bound; later rows go to the inner adapter minus the header
            // count.
            if (position >= headers.size()) inner.onBindViewHolder(holder, position - headers.size());
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }
    }
}
