/*
 * Connects TemperatureActivity to its layout. The constructor looks up both number pickers and the
 * next button by id, stores the pickers in the activity and sends the button's clicks to
 * onViewClicked. unbind clears the pickers and the listener and can run only once.
 */
package com.galvilio.scene.activity.weather;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;

public class TemperatureActivity_ViewBinding implements Unbinder {
    private TemperatureActivity target;

    private View nextTvView;

    public TemperatureActivity_ViewBinding(TemperatureActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public TemperatureActivity_ViewBinding(final TemperatureActivity target, View source) {
        this.target = target;

        View view;
        // Throws an exception naming the field if the id is missing or the view is not a
        // NumberPickerView.
        target.temperatureDecideView = Utils.findRequiredViewAsType(source, R.id.temperatureDecideView, "field 'temperatureDecideView'", NumberPickerView.class);
        target.temperatureView = Utils.findRequiredViewAsType(source, R.id.temperatureView, "field 'temperatureView'", NumberPickerView.class);
        view = Utils.findRequiredView(source, R.id.nextTv, "method 'onViewClicked'");
        nextTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        TemperatureActivity target = this.target;
        // A cleared target means the binding is already undone, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.temperatureDecideView = null;
        target.temperatureView = null;

        nextTvView.setOnClickListener(null);
        nextTvView = null;
    }
}
