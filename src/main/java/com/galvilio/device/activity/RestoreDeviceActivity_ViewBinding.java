/*
 * Binds RestoreDeviceActivity's nextTv and qrcodeRecyclerView from a root view and routes nextTv
 * clicks to the activity's onClick through ButterKnife's DebouncingOnClickListener; unbind undoes
 * both.
 */
package com.galvilio.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class RestoreDeviceActivity_ViewBinding implements Unbinder {
    private RestoreDeviceActivity target;

    private View nextTvView;

    public RestoreDeviceActivity_ViewBinding(RestoreDeviceActivity target) {
        // The one-argument form searches the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public RestoreDeviceActivity_ViewBinding(final RestoreDeviceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method when the id is absent
        // from the layout.
        view = Utils.findRequiredView(source, R.id.nextTv, "field 'nextTv' and method 'onClick'");
        target.nextTv = Utils.castView(view, R.id.nextTv, "field 'nextTv'", TextView.class);
        nextTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.qrcodeRecyclerView = Utils.findRequiredViewAsType(source, R.id.qrcodeRecyclerView, "field 'qrcodeRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RestoreDeviceActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextTv = null;
        target.qrcodeRecyclerView = null;

        // The listener captured the activity, so clearing it drops that reference from the view.
        nextTvView.setOnClickListener(null);
        nextTvView = null;
    }
}
