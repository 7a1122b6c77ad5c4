/*
 * Butter Knife view binding for SetRoomDeviceActivity: it stores the room list, the sure button
 * and the name label into the activity's fields. It sends clicks on sure and on
 * timingLinearLayout, which has no field, through debounced listeners to onClicked. It also loads
 * the string array resource into deviceArray. unbind nulls the three view fields and detaches both
 * listeners through the stored views view7f090761 and view7f090691; deviceArray is left as loaded.
 */
package com.galvilio.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SetRoomDeviceActivity_ViewBinding implements Unbinder {
    private SetRoomDeviceActivity target;

    private View view7f090761;

    private View view7f090691;

    @UiThread
    public SetRoomDeviceActivity_ViewBinding(SetRoomDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetRoomDeviceActivity_ViewBinding(final SetRoomDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.roomRecyclerView = Utils.findRequiredViewAsType(source, R.id.roomRecyclerView, "field 'roomRecyclerView'", RecyclerView.class);
        // The description names both the field and the method so a lookup error can report either
        // use of this view.
        view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClicked'");
        target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
        view7f090761 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
        // This view is looked up only for its click binding and is kept solely so unbind can
        // remove the listener.
        view = Utils.findRequiredView(source, R.id.timingLinearLayout, "method 'onClicked'");
        view7f090691 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        // The array is read through the source view's context once, at bind time, rather than on
        // later use.
        Context context = source.getContext();
        target.deviceArray = context.getResources().getStringArray(R.array.family_add_default_name_array);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetRoomDeviceActivity target = this.target;
        // A binding can be cleared only once; a second call throws instead of touching the
        // activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.roomRecyclerView = null;
        target.sure = null;
        target.deviceName = null;

        // Removing the listeners stops later clicks from calling onClicked after the fields are
        // cleared.
        view7f090761.setOnClickListener(null);
        view7f090761 = null;
        view7f090691.setOnClickListener(null);
        view7f090691 = null;
    }
}
