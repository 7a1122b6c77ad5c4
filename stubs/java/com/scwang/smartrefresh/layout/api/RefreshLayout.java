/*
 * Stands for com.scwang.smartrefresh.layout.api.RefreshLayout of SmartRefreshLayout 1.x, which no
 * Maven repository here serves. Plain stand-in written from the app's calls: the app only calls
 * finishRefresh(int) and finishLoadMore(int) on the layout handed to its listener, and both come
 * from the served 2.x interface (io.github.scwang90:refresh-layout-kernel 2.1.0) it extends.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
