/*
 * Stands for com.scwang.smartrefresh.layout.SmartRefreshLayout of SmartRefreshLayout 1.x, which no
 * Maven repository here serves. Plain stand-in written from the app's calls. All the work is done
 * by the served 2.x kernel (io.github.scwang90:refresh-layout-kernel 2.1.0,
 * com.scwang.smart.refresh.layout.SmartRefreshLayout) that this class extends:
 * setEnableHeaderTranslationContent, setPrimaryColorsId, finishRefresh, finishLoadMore and
 * setVisibility are the kernel's own. This class only adds the 1.x listener type and, because the
 * 2.x kernel ships no header of its own, a plain header that shows the primary colour while
 * the list is pulled down.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout
        implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the 1.x listener to the kernel. The kernel calls back with itself, which is this
     * layout, so the app's listener gets this layout as its RefreshLayout.
     */
    public RefreshLayout setOnRefreshLoadMoreListener(final OnRefreshLoadMoreListener listener) {
        super.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onLoadMore(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        // A header given in the layout XML is kept; otherwise the plain header is used.
        if (getRefreshHeader() == null) {
            setRefreshHeader(new PlainHeader(getContext()));
        }
        super.onAttachedToWindow();
    }

    /**
     * A header with nothing in it: the kernel sizes it and moves it, and it fills itself with the
     * first primary colour the app sets (setPrimaryColorsId).
     */
    private static class PlainHeader extends SimpleComponent
            implements com.scwang.smart.refresh.layout.api.RefreshHeader {

        PlainHeader(Context context) {
            super(context, null, 0);
            mSpinnerStyle = SpinnerStyle.Translate;
        }

        @Override
        public void setPrimaryColors(int... colors) {
            if (colors.length > 0) {
                setBackgroundColor(colors[0]);
            }
        }
    }
}
