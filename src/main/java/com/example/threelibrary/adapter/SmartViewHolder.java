package com.example.threelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.TrStatic;

/** A row of a BaseRecyclerAdapter with helpers to fill its views by id. */
public class SmartViewHolder extends RecyclerView.ViewHolder {

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    public SmartViewHolder text(int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
        return this;
    }

    /** Loads url into the ImageView with this id and returns the view. */
    public ImageView setNormalImg(int id, String url, Context context) {
        ImageView imageView = itemView.findViewById(id);
        TrStatic.setNormalImg(imageView, url);
        return imageView;
    }

    public View viewGroup(int id) {
        return itemView.findViewById(id);
    }

    public CommentListTextView commentlistTextview(int id) {
        return itemView.findViewById(id);
    }
}
