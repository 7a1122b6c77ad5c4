/*
 * Wires WeatherChangesActivity's seven condition rows to its onClick. It looks each row up in the
 * activity's layout and attaches a debounced click listener. None of the rows is stored in an
 * activity field; they are kept here only so unbind can detach the listeners. The constructor must
 * run after the layout is set because each lookup is required, and unbind may be called only once.
 */
package com.galvilio.activity.weather;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class WeatherChangesActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already released.
   */
  private WeatherChangesActivity target;

  private View temperatureLinearLayoutView;
  private View humidityLinearLayoutView;
  private View weatherLinearLayoutView;
  private View pmKeyLinearLayoutView;
  private View airQualityLinearLayoutView;
  private View sunsetLinearLayoutView;
  private View windSpeedLinearLayoutView;

  @UiThread
  public WeatherChangesActivity_ViewBinding(WeatherChangesActivity target) {
    // The decor view is the lookup root and covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherChangesActivity_ViewBinding(final WeatherChangesActivity target, View source) {
    this.target = target;

    View view;
    // Fails, using the quoted description in its message, if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.temperatureLinearLayout, "method 'onClick'");
    temperatureLinearLayoutView = view;
    // Every row forwards to the same onClick with the tapped view, where the id decides which
    // editor opens. The debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.humidityLinearLayout, "method 'onClick'");
    humidityLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weatherLinearLayout, "method 'onClick'");
    weatherLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pmKeyLinearLayout, "method 'onClick'");
    pmKeyLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.airQualityLinearLayout, "method 'onClick'");
    airQualityLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sunsetLinearLayout, "method 'onClick'");
    sunsetLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.windSpeedLinearLayout, "method 'onClick'");
    windSpeedLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // No activity fields were bound, so no local copy of the target is needed; only the listeners
    // have to be undone.
    target = null;

    // Removing each listener breaks the link from that view back to the activity.
    temperatureLinearLayoutView.setOnClickListener(null);
    temperatureLinearLayoutView = null;
    humidityLinearLayoutView.setOnClickListener(null);
    humidityLinearLayoutView = null;
    weatherLinearLayoutView.setOnClickListener(null);
    weatherLinearLayoutView = null;
    pmKeyLinearLayoutView.setOnClickListener(null);
    pmKeyLinearLayoutView = null;
    airQualityLinearLayoutView.setOnClickListener(null);
    airQualityLinearLayoutView = null;
    sunsetLinearLayoutView.setOnClickListener(null);
    sunsetLinearLayoutView = null;
    windSpeedLinearLayoutView.setOnClickListener(null);
    windSpeedLinearLayoutView = null;
  }
}
