/*
 * Wires the seven factor rows of WeatherChangesActivity's layout to its onClick method and removes
 * those listeners again on unbind. The two-argument constructor looks up each row by id and keeps
 * a reference to it so unbind can clear it; the one-argument form uses the activity's decor view
 * as the lookup root. Construction and unbind both belong on the UI thread.
 */
package com.galvilio.scene.activity.weather;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class WeatherChangesActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to detect a second call.
   */
  private WeatherChangesActivity target;

  /**
   * Held only so unbind can detach the listener; the activity has no fields for these rows.
   */
  private View temperatureLinearLayoutView;
  private View humidityLinearLayoutView;
  private View weatherLinearLayoutView;
  private View pmKeyLinearLayoutView;
  private View airQualityLinearLayoutView;
  private View sunsetLinearLayoutView;
  private View windSpeedLinearLayoutView;
  @UiThread
  public WeatherChangesActivity_ViewBinding(WeatherChangesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherChangesActivity_ViewBinding(final WeatherChangesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.temperatureLinearLayout, "method 'onClick'");
    temperatureLinearLayoutView = view;
    // doClick passes the tapped view itself, whose id the activity's switch uses to choose the
    // sub-screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.humidityLinearLayout, "method 'onClick'");
    humidityLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.weatherLinearLayout, "method 'onClick'");
    weatherLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pmKeyLinearLayout, "method 'onClick'");
    pmKeyLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.airQualityLinearLayout, "method 'onClick'");
    airQualityLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sunsetLinearLayout, "method 'onClick'");
    sunsetLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.windSpeedLinearLayout, "method 'onClick'");
    windSpeedLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Throws on a second call. Clearing each listener removes the view's hold on a listener that
   * captured the target activity; the order of the seven clears does not matter.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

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
