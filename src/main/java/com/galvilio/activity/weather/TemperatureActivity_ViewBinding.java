/*
 * Binds TemperatureActivity's two NumberPickerViews from the layout and sends clicks on the next
 * button to onViewClicked through a debouncing listener. nextView is kept so unbind can remove
 * that listener. unbind also nulls the activity's picker fields and throws if it is called a
 * second time.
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

public class TemperatureActivity_ViewBinding implements Unbinder {
  private TemperatureActivity target;

  private View nextView;

  @UiThread
  public TemperatureActivity_ViewBinding(TemperatureActivity target) {
    // Searches the whole window, so this must come after the activity's setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemperatureActivity_ViewBinding(final TemperatureActivity target, View source) {
    this.target = target;

    // Fails if the id is absent or the view is not a NumberPickerView.
    target.temperatureDecideView = Utils.findRequiredViewAsType(source, R.id.temperatureDecideView, "field 'temperatureDecideView'", NumberPickerView.class);
    target.temperatureView = Utils.findRequiredViewAsType(source, R.id.temperatureView, "field 'temperatureView'", NumberPickerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.nextTv, "method 'onViewClicked'");
    nextView = view;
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
    TemperatureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any repeated unbind throw IllegalStateException.
    this.target = null;

    target.temperatureDecideView = null;
    target.temperatureView = null;

    // Clearing the listener drops its reference to the activity.
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
