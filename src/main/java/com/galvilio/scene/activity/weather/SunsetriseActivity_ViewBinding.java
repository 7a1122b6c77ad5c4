/*
 * Connects SunsetriseActivity to its layout. The constructor looks up the two images and three
 * clickable views by id in source, stores the images in the activity's fields and routes clicks
 * from all three views to onViewClicked. ButterKnife.bind in the activity's onCreate builds it
 * with the window's decor view as source. unbind reverses the wiring and can run only once per
 * binding.
 */
package com.galvilio.scene.activity.weather;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SunsetriseActivity_ViewBinding implements Unbinder {
    private SunsetriseActivity target;

    private View nextTvView;
    private View sunriseLinearLayoutView;
    private View sunsetLinearLayoutView;

    public SunsetriseActivity_ViewBinding(SunsetriseActivity activity) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // can be found from it.
        this(activity, activity.getWindow().getDecorView());
    }

    public SunsetriseActivity_ViewBinding(final SunsetriseActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field when the id is absent or the
        // view has another type, so a layout mismatch shows up at bind time.
        target.sunriseIv = Utils.findRequiredViewAsType(source, R.id.sunriseIv, "field 'sunriseIv'", ImageView.class);
        target.sunsetIv = Utils.findRequiredViewAsType(source, R.id.sunsetIv, "field 'sunsetIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.nextTv, "method 'onViewClicked'");
        nextTvView = view;
        // The debouncing listener ignores further clicks until its re-enable task runs on the main
        // thread, so taps that land before then are dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.sunriseLinearLayout, "method 'onViewClicked'");
        sunriseLinearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.sunsetLinearLayout, "method 'onViewClicked'");
        sunsetLinearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SunsetriseActivity target = this.target;
        // Clearing target first marks the binding as undone, so a second unbind throws instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sunriseIv = null;
        target.sunsetIv = null;

        // Removing the listeners drops the views' link back to the activity, which the anonymous
        // handlers hold.
        nextTvView.setOnClickListener(null);
        nextTvView = null;
        sunriseLinearLayoutView.setOnClickListener(null);
        sunriseLinearLayoutView = null;
        sunsetLinearLayoutView.setOnClickListener(null);
        sunsetLinearLayoutView = null;
    }
}
