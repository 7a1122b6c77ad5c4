/*
 * Connects WeatherActivity to its layout. The constructor finds the five weather images, the next
 * button and the five row layouts by id in source, stores the images and the button in the
 * activity's fields and routes clicks from the button and every row to onViewClicked. It keeps its
 * own references to the six clickable views so that unbind can detach their listeners after
 * clearing the activity's fields. unbind works once, and the cleared target field marks it as
 * done.
 */
package com.galvilio.scene.activity.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class WeatherActivity_ViewBinding implements Unbinder {
    private WeatherActivity target;

    /**
     * Kept apart from the activity's fields because only nextTv is also an activity field, and
     * unbind needs all six views to remove their listeners.
     */
    private View nextTvView;
    private View sunnyLinearLayoutView;
    private View cloudyLinearLayoutView;
    private View rainyLinearLayoutView;
    private View snowyLinearLayoutView;
    private View hazyLinearLayoutView;

    public WeatherActivity_ViewBinding(WeatherActivity activity) {
        // The window's decor view is the search root, so every id in the activity's layout can be
        // found from it.
        this(activity, activity.getWindow().getDecorView());
    }

    public WeatherActivity_ViewBinding(final WeatherActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field if the id is missing or the view is not
        // an ImageView, so a layout mismatch shows when the activity binds.
        target.sunnyIv = Utils.findRequiredViewAsType(source, R.id.sunnyIv, "field 'sunnyIv'", ImageView.class);
        target.cloudyIv = Utils.findRequiredViewAsType(source, R.id.cloudyIv, "field 'cloudyIv'", ImageView.class);
        target.rainyIv = Utils.findRequiredViewAsType(source, R.id.rainyIv, "field 'rainyIv'", ImageView.class);
        target.snowyIv = Utils.findRequiredViewAsType(source, R.id.snowyIv, "field 'snowyIv'", ImageView.class);
        target.hazyIv = Utils.findRequiredViewAsType(source, R.id.hazyIv, "field 'hazyIv'", ImageView.class);
        // nextTv is both a field and a click target, so one lookup serves both, and castView
        // checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.nextTv, "field 'nextTv' and method 'onViewClicked'");
        target.nextTv = Utils.castView(view, R.id.nextTv, "field 'nextTv'", TextView.class);
        nextTvView = view;
        // The debouncing listener ignores further clicks until its re-enable task runs on the main
        // thread, so taps that land before then are dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Every row forwards to the same onViewClicked, which tells the rows apart by view id.
        view = Utils.findRequiredView(source, R.id.sunnyLinearLayout, "method 'onViewClicked'");
        sunnyLinearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.cloudyLinearLayout, "method 'onViewClicked'");
        cloudyLinearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rainyLinearLayout, "method 'onViewClicked'");
        rainyLinearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.snowyLinearLayout, "method 'onViewClicked'");
        snowyLinearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.hazyLinearLayout, "method 'onViewClicked'");
        hazyLinearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        WeatherActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sunnyIv = null;
        target.cloudyIv = null;
        target.rainyIv = null;
        target.snowyIv = null;
        target.hazyIv = null;
        target.nextTv = null;

        // Removing each listener drops the views' link back to the activity, which the anonymous
        // handlers hold.
        nextTvView.setOnClickListener(null);
        nextTvView = null;
        sunnyLinearLayoutView.setOnClickListener(null);
        sunnyLinearLayoutView = null;
        cloudyLinearLayoutView.setOnClickListener(null);
        cloudyLinearLayoutView = null;
        rainyLinearLayoutView.setOnClickListener(null);
        rainyLinearLayoutView = null;
        snowyLinearLayoutView.setOnClickListener(null);
        snowyLinearLayoutView = null;
        hazyLinearLayoutView.setOnClickListener(null);
        hazyLinearLayoutView = null;
    }
}
