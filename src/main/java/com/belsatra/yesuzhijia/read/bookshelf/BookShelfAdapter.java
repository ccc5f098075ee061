/*
 * Keeps its own list of shelf rows and reports taps to one listener set from outside. replaceAll
 * swaps the whole list, and each bind sets new tap and long-press handlers for the row it shows.
 */
package com.belsatra.yesuzhijia.read.bookshelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.database.shelf.Book;
import com.example.threelibrary.adapter.SmartViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The shelf's rows (cover and title): a tap reads the book, a long press hands on the cover view. */
public class BookShelfAdapter extends RecyclerView.Adapter<SmartViewHolder> {
    /**
     * Changed only by replaceAll, so later edits to the caller's list don't show until the next
     * replaceAll.
     */
    private final List<Book> books = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void toSearch();

        void onClick(Book model, int position);

        void onLongClick(View view, Book model, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void replaceAll(List<Book> list) {
        books.clear();
        books.addAll(list);
        // Rebinds every row, since no per-row change is tracked.
        notifyDataSetChanged();
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_book, parent, false));
    }

    @Override
    public void onBindViewHolder(final SmartViewHolder holder, int position) {
        final Book book = books.get(position);
        holder.text(R.id.tv_title, book.title);
        final View cover = holder.setNormalImg(R.id.iv_cover, book.img_url, holder.itemView.getContext());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getAdapterPosition at tap time, so the index matches the current list; it
                // is -1 (NO_POSITION) while the row is being removed.
                if (itemClickListener != null) itemClickListener.onClick(book, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no tap follows it; cover is the view
                // that setNormalImg returned for iv_cover.
                if (itemClickListener != null) itemClickListener.onLongClick(cover, book, holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
