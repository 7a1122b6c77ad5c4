/*
 * Connects MyTimePickerActivity's annotated view fields to views found by id and sends clicks on
 * nextTv to its onClick; unbind reverses both and may run only once.
 */
package com.galvilio.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;
import com.galvilio.view.NumberPickerView;

public class MyTimePickerActivity_ViewBinding implements Unbinder {
    private MyTimePickerActivity target;

    private View view7f0a022e;

    @UiThread
    public MyTimePickerActivity_ViewBinding(MyTimePickerActivity target) {
        // When no root view is given, the lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyTimePickerActivity_ViewBinding(final MyTimePickerActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view has the wrong type, so the
        // layout must contain all five ids.
        target.pickerHour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'pickerHour'", NumberPickerView.class);
        target.pickerMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'pickerMinute'", NumberPickerView.class);
        target.repeat = Utils.findRequiredViewAsType(source, R.id.repeat, "field 'repeat'", TextView.class);
        target.repeatLinearLayout = Utils.findRequiredViewAsType(source, R.id.repeatLinearLayout, "field 'repeatLinearLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.nextTv, "field 'nextTv' and method 'onClick'");
        target.nextTv = Utils.castView(view, R.id.nextTv, "field 'nextTv'", TextView.class);
        // Kept so that unbind can remove the click listener from this same view.
        view7f0a022e = view;
        // The debouncing listener ignores clicks that follow another too quickly, so a double tap
        // does not run next() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyTimePickerActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pickerHour = null;
        target.pickerMinute = null;
        target.repeat = null;
        target.repeatLinearLayout = null;
        target.nextTv = null;

        view7f0a022e.setOnClickListener(null);
        view7f0a022e = null;
    }
}
