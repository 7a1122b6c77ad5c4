/*
 * Connects SunsetriseActivity's view fields and click handlers to its layout, and later detaches
 * them. The one-argument constructor uses the window's decor view as the root. The two-argument
 * constructor finds the two ImageViews and the three clickable views, stores the images in the
 * activity's fields and sends each click to onViewClicked. The clickable views are kept in fields
 * so unbind can clear their listeners, and a second unbind throws IllegalStateException.
 */
package com.galvilio.activity.weather;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SunsetriseActivity_ViewBinding implements Unbinder {
  private SunsetriseActivity target;

  private View nextView;
  private View sunriseLinearLayoutView;
  private View sunsetLinearLayoutView;

  @UiThread
  public SunsetriseActivity_ViewBinding(SunsetriseActivity target) {
    // The decor view is the root of the whole window, so this works only after setContentView has
    // installed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SunsetriseActivity_ViewBinding(final SunsetriseActivity target, View source) {
    this.target = target;

    // Fails if the id is absent or the view is not an ImageView; the quoted text names the binding
    // in that error.
    target.sunriseIv = Utils.findRequiredViewAsType(source, R.id.sunriseIv, "field 'sunriseIv'", ImageView.class);
    target.sunsetIv = Utils.findRequiredViewAsType(source, R.id.sunsetIv, "field 'sunsetIv'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.nextTv, "method 'onViewClicked'");
    nextView = view;
    // The debouncing listener drops a second tap that arrives before the first one is handled, so
    // one quick double tap calls onViewClicked once.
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
  @CallSuper
  public void unbind() {
    // Taking a local copy and nulling the field first means any later unbind call hits the null
    // check and throws.
    SunsetriseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sunriseIv = null;
    target.sunsetIv = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    nextView.setOnClickListener(null);
    nextView = null;
    sunriseLinearLayoutView.setOnClickListener(null);
    sunriseLinearLayoutView = null;
    sunsetLinearLayoutView.setOnClickListener(null);
    sunsetLinearLayoutView = null;
  }
}
