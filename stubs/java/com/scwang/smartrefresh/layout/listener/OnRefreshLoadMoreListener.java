/*
 * Stands for com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener of
 * SmartRefreshLayout 1.x, which no Maven repository here serves. Plain stand-in written from the
 * app's calls: the app implements onRefresh and onLoadMore and gives the listener to
 * com.scwang.smartrefresh.layout.SmartRefreshLayout.setOnRefreshLoadMoreListener, which hands it
 * on to the served 2.x kernel.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
