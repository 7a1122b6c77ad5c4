/*
 * Wires WindSpeedActivity to its layout. It fills the two picker fields and sends taps on the next
 * label through a debounced listener to onViewClicked. unbind may be called once; it clears both
 * fields and removes the listener.
 */
package com.galvilio.activity.weather;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;
import com.galvilio.view.NumberPickerView;

public class WindSpeedActivity_ViewBinding implements Unbinder {
  private WindSpeedActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View nextTvView;

  @UiThread
  public WindSpeedActivity_ViewBinding(WindSpeedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WindSpeedActivity_ViewBinding(final WindSpeedActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view is not a NumberPickerView.
    target.temperatureDecideView = Utils.findRequiredViewAsType(source, R.id.temperatureDecideView, "field 'temperatureDecideView'", NumberPickerView.class);
    target.temperatureView = Utils.findRequiredViewAsType(source, R.id.temperatureView, "field 'temperatureView'", NumberPickerView.class);
    view = Utils.findRequiredView(source, R.id.nextTv, "method 'onViewClicked'");
    nextTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WindSpeedActivity target = this.target;
    // A second unbind fails here instead of clearing fields that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.temperatureDecideView = null;
    target.temperatureView = null;

    nextTvView.setOnClickListener(null);
    nextTvView = null;
  }
}
