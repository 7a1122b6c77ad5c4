/*
 * Butter Knife view binding for SearchDeviceActivity: it stores the device list and the search
 * layout into their fields and binds resetSearchTv both as a field and as a click source. Clicks
 * on it pass through a DebouncingOnClickListener, which drops rapid repeat clicks, to the
 * activity's onClick. view7f090764 keeps the clicked view so unbind can detach the listener after
 * clearing the activity's fields.
 */
package com.galvilio.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SearchDeviceActivity_ViewBinding implements Unbinder {
    private SearchDeviceActivity target;

    private View view7f090764;

    @UiThread
    public SearchDeviceActivity_ViewBinding(SearchDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchDeviceActivity_ViewBinding(final SearchDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.deviceRecyclerview = Utils.findRequiredViewAsType(source, R.id.deviceRecyclerview, "field 'deviceRecyclerview'", RecyclerView.class);
        target.searchDeviceLinearLayout = Utils.findRequiredViewAsType(source, R.id.searchDeviceLinearLayout, "field 'searchDeviceLinearLayout'", LinearLayout.class);
        // findRequiredView is used here instead of the typed lookup because the same view serves
        // both the field and the click binding; castView then checks its type.
        view = Utils.findRequiredView(source, R.id.resetSearchTv, "field 'resetSearchTv' and method 'onClick'");
        target.resetSearchTv = Utils.castView(view, R.id.resetSearchTv, "field 'resetSearchTv'", TextView.class);
        view7f090764 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchDeviceActivity target = this.target;
        // Clearing twice is rejected, so the owner must call unbind only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceRecyclerview = null;
        target.searchDeviceLinearLayout = null;
        target.resetSearchTv = null;

        // Detaching the listener stops later clicks from calling onClick on an activity whose
        // fields are already nulled.
        view7f090764.setOnClickListener(null);
        view7f090764 = null;
    }
}
