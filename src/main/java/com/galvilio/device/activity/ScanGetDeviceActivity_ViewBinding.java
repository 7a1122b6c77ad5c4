/*
 * Connects ScanGetDeviceActivity to its layout. deviceIv and deviceNameTv are looked up, cast and
 * stored on the activity. Those two views and resetSearchTv get DebouncingOnClickListener
 * instances that forward to onViewClicked. The views are also kept here so unbind can remove their
 * listeners after clearing the activity's fields.
 */
package com.galvilio.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class ScanGetDeviceActivity_ViewBinding implements Unbinder {
    private ScanGetDeviceActivity target;

    private View deviceIvView;
    private View deviceNameTvView;
    private View resetSearchTvView;

    public ScanGetDeviceActivity_ViewBinding(ScanGetDeviceActivity target) {
        // Searches the window's decor view, so the content must already be set; onCreate calls
        // setContentView before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    public ScanGetDeviceActivity_ViewBinding(final ScanGetDeviceActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.deviceIv, "field 'deviceIv' and method 'onViewClicked'");
        // castView throws, naming the field in the message, when the view with this id is not an
        // ImageView.
        target.deviceIv = Utils.castView(view, R.id.deviceIv, "field 'deviceIv'", ImageView.class);
        deviceIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.deviceNameTv, "field 'deviceNameTv' and method 'onViewClicked'");
        target.deviceNameTv = Utils.castView(view, R.id.deviceNameTv, "field 'deviceNameTv'", TextView.class);
        deviceNameTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // resetSearchTv is needed only for its click, so no activity field receives it.
        view = Utils.findRequiredView(source, R.id.resetSearchTv, "method 'onViewClicked'");
        resetSearchTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ScanGetDeviceActivity target = this.target;
        // Guards against a second unbind once target has been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceIv = null;
        target.deviceNameTv = null;

        // Each of the three views drops its listener, which had captured the activity.
        deviceIvView.setOnClickListener(null);
        deviceIvView = null;
        deviceNameTvView.setOnClickListener(null);
        deviceNameTvView = null;
        resetSearchTvView.setOnClickListener(null);
        resetSearchTvView = null;
    }
}
