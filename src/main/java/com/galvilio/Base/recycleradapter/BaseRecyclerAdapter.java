/*
 * Turns a list into RecyclerView rows. onCreateViewHolder inflates the subclass's layout for the
 * view type and attaches the click and long-click handlers once for each holder. onBindViewHolder
 * then passes each row's item to bindData. The handlers read the listener fields only when a click
 * happens, so a listener set after the adapter is attached still takes effect.
 */
package com.galvilio.Base.recycleradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list that the caller owns: the adapter keeps the list reference,
 * so changes to it show after notifyDataSetChanged. Subclasses give the row layout and bind one
 * row; clicks and long clicks on a row go to the listeners with the row's current position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final Context mContext;
    protected final List<T> mData;
    private final LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    public BaseRecyclerAdapter(Context ctx, List<T> list) {
        mContext = ctx;
        mData = list;
        mInflater = LayoutInflater.from(ctx);
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder gets the context given to the constructor, not the parent's context.
        final RecyclerViewHolder holder = new RecyclerViewHolder(mContext,
                mInflater.inflate(getItemLayoutId(viewType), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is created, because one
                // holder is reused for many rows. NO_POSITION (a row being removed, or not laid
                // out yet) skips the listener.
                int position = holder.getAdapterPosition();
                if (mClickListener != null && position != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    mLongClickListener.onItemLongClick(holder.itemView, position);
                    // True marks the long press as handled. With no listener, false leaves it
                    // unhandled.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // The position from RecyclerView indexes mData directly, so the list must match what the
        // adapter was last notified of.
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to read from it.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }
}
