package com.galvilio.Base.recycleradapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Holder of one row of a SwipeBaseRecyclerAdapter (rows of a SwipeRecyclerView). Same lookups as
 * RecyclerViewHolder.
 */
public class SwipeRecyclerViewHolder extends RecyclerViewHolder {

    public SwipeRecyclerViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
    }
}
