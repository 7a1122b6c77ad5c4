/*
 * Binds the two pickers into WindSpeedActivity's fields and routes taps on nextTv to
 * onViewClicked, then undoes both on unbind.
 */
package com.galvilio.scene.activity.weather;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;

public class WindSpeedActivity_ViewBinding implements Unbinder {
  private WindSpeedActivity target;

  private View nextView;

  @UiThread
  public WindSpeedActivity_ViewBinding(WindSpeedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WindSpeedActivity_ViewBinding(final WindSpeedActivity target, View source) {
    this.target = target;

    View view;
    // Typed lookups fail if either id is missing from the layout or is not a NumberPickerView.
    target.temperatureDecideView = Utils.findRequiredViewAsType(source, R.id.temperatureDecideView, "field 'temperatureDecideView'", NumberPickerView.class);
    target.temperatureView = Utils.findRequiredViewAsType(source, R.id.temperatureView, "field 'temperatureView'", NumberPickerView.class);
    view = Utils.findRequiredView(source, R.id.nextTv, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Nulls the activity's picker fields as well as the listener, so the activity must not touch the
   * pickers after unbind; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    WindSpeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.temperatureDecideView = null;
    target.temperatureView = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
