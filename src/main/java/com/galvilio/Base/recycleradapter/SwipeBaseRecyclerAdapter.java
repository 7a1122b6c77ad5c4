package com.galvilio.Base.recycleradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

/**
 * Adapter for a SwipeRecyclerView over a list that the caller owns (rows follow the list after
 * notify calls). SwipeRecyclerView takes its own item click listener only before setAdapter, so
 * row clicks are handled here and can be set at any time. The SwipeRecyclerView wraps this
 * adapter and counts its header views in a holder's position: they are taken off.
 */
public abstract class SwipeBaseRecyclerAdapter<T> extends RecyclerView.Adapter<SwipeRecyclerViewHolder> {
    protected final Context mContext;
    protected final List<T> mData;
    private final SwipeRecyclerView mRecyclerView;
    private final LayoutInflater mInflater;
    private OnItemClickListener mClickListener;

    public SwipeBaseRecyclerAdapter(Context ctx, SwipeRecyclerView recyclerView, List<T> list) {
        mContext = ctx;
        mRecyclerView = recyclerView;
        mData = list;
        mInflater = LayoutInflater.from(ctx);
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(SwipeRecyclerViewHolder holder, int position, T item);

    @NonNull
    @Override
    public SwipeRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View contentView = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        final SwipeRecyclerViewHolder holder = new SwipeRecyclerViewHolder(mContext, contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mClickListener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                position -= mRecyclerView.getHeaderCount();
                if (position >= 0 && position < getItemCount()) {
                    mClickListener.onItemClick(contentView, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SwipeRecyclerViewHolder holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
