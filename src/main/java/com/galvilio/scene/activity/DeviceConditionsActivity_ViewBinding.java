/*
 * Connects DeviceConditionsActivity's annotated fields and click handler to its views.
 * Construction looks up both views, failing if either is missing, and routes nextTv clicks through
 * a debouncing listener to the activity's onClick; unbind reverses this.
 */
package com.galvilio.scene.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class DeviceConditionsActivity_ViewBinding implements Unbinder {
    private DeviceConditionsActivity target;

    private View view7f0a0262;

    public DeviceConditionsActivity_ViewBinding(DeviceConditionsActivity target) {
        // Uses the window's decor view as the root to search for the views.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceConditionsActivity_ViewBinding(final DeviceConditionsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.nextTv, "field 'nextTv' and method 'onClick'");
        target.nextTv = Utils.castView(view, R.id.nextTv, "field 'nextTv'", TextView.class);
        view7f0a0262 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.operationRecyclerView = Utils.findRequiredViewAsType(source, R.id.operationRecyclerView, "field 'operationRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DeviceConditionsActivity target = this.target;
        // A second unbind throws rather than silently passing, since the target reference is
        // cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextTv = null;
        target.operationRecyclerView = null;

        view7f0a0262.setOnClickListener(null);
        view7f0a0262 = null;
    }
}
