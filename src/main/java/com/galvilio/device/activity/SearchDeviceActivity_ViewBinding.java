/*
 * Binds SearchDeviceActivity's deviceRecyclerview, searchDeviceLinearLayout and resetSearchTv from
 * a root view and sends resetSearchTv clicks to the activity's onClick. unbind clears those three
 * fields and the listener, and it may be called only once.
 */
package com.galvilio.device.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SearchDeviceActivity_ViewBinding implements Unbinder {
    private SearchDeviceActivity target;

    private View resetSearchTvView;

    public SearchDeviceActivity_ViewBinding(SearchDeviceActivity target) {
        // Uses the activity window's decor view as the root, so the layout must be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    public SearchDeviceActivity_ViewBinding(final SearchDeviceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both looks up and casts, and throws if the id is missing or names
        // a different view type.
        target.deviceRecyclerview = Utils.findRequiredViewAsType(source, R.id.deviceRecyclerview, "field 'deviceRecyclerview'", RecyclerView.class);
        target.searchDeviceLinearLayout = Utils.findRequiredViewAsType(source, R.id.searchDeviceLinearLayout, "field 'searchDeviceLinearLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.resetSearchTv, "field 'resetSearchTv' and method 'onClick'");
        target.resetSearchTv = Utils.castView(view, R.id.resetSearchTv, "field 'resetSearchTv'", TextView.class);
        resetSearchTvView = view;
        // ButterKnife's debouncing listener ignores a rapid repeat click, so a quick double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceRecyclerview = null;
        target.searchDeviceLinearLayout = null;
        target.resetSearchTv = null;

        // Removing the listener drops its captured reference to the activity.
        resetSearchTvView.setOnClickListener(null);
        resetSearchTvView = null;
    }
}
