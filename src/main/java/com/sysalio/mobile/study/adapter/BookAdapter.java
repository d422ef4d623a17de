/*
 * Binds textbooks to RecyclerView items that show each cover through Fresco and the book name, and
 * paints the item at selectedPosition with a highlight colour. A click reaches the listener as the
 * holder's current adapter position. The listener may then call setSelectedPosition, which rebinds
 * every item so the old highlight is cleared.
 */
package com.sysalio.mobile.study.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysalio.mobile.R;
import com.sysalio.mobile.study.bean.BookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The textbooks as covers with names; the selected one is marked.
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.Holder> {

    public interface OnBookClickListener {
        void onClick(int position);
    }

    private final Context context;
    /**
     * setBooks replaces this list with the caller's. It starts empty so getItemCount works before
     * any data arrives.
     */
    private List<BookBean> books = new ArrayList<>();
    /**
     * -1 matches no position, so nothing is highlighted.
     */
    private int selectedPosition = -1;
    private OnBookClickListener listener;

    public BookAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param selectedPosition the book to mark, -1 for none
     */
    public void setBooks(List<BookBean> books, int selectedPosition) {
        this.books = books;
        this.selectedPosition = selectedPosition;
        // A full refresh redraws both the newly marked item and the one that lost its mark.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.study_item_book, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        BookBean book = books.get(position);
        holder.cover.setImageURI(book.getBookImg());
        holder.name.setText(book.getBookName());
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.study_book_selected) : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bound position, which
                // may be stale after items move. NO_POSITION, seen while a change is still
                // pending, is ignored.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.img_book_cover);
            name = (TextView) itemView.findViewById(R.id.tv_book_name);
        }
    }
}
