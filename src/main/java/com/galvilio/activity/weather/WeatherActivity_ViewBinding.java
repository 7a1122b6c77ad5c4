/*
 * Wires WeatherActivity to its layout. It looks up five weather icons and the next label, stores
 * them in the activity's fields, and attaches debounced click listeners. These listeners send taps
 * on the next label and on five weather rows to the activity's single onViewClicked. The
 * constructor must run after the activity's content view is set, because every lookup is required
 * and fails when an id is missing. unbind reverses this work once: it clears the activity's fields
 * and detaches every listener it attached.
 */
package com.galvilio.activity.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class WeatherActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private WeatherActivity target;

  /**
   * The click-target views are kept only so unbind can remove their listeners without searching
   * the layout again.
   */
  private View nextTvView;
  private View sunnyLinearLayoutView;
  private View cloudyLinearLayoutView;
  private View rainyLinearLayoutView;
  private View snowyLinearLayoutView;
  private View hazyLinearLayoutView;

  @UiThread
  public WeatherActivity_ViewBinding(WeatherActivity target) {
    // Uses the window's decor view as the search root, so the ids can sit anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherActivity_ViewBinding(final WeatherActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is only used in the error raised when the id is missing or the view
    // is not an ImageView.
    target.sunnyIv = Utils.findRequiredViewAsType(source, R.id.sunnyIv, "field 'sunnyIv'", ImageView.class);
    target.cloudyIv = Utils.findRequiredViewAsType(source, R.id.cloudyIv, "field 'cloudyIv'", ImageView.class);
    target.rainyIv = Utils.findRequiredViewAsType(source, R.id.rainyIv, "field 'rainyIv'", ImageView.class);
    target.snowyIv = Utils.findRequiredViewAsType(source, R.id.snowyIv, "field 'snowyIv'", ImageView.class);
    target.hazyIv = Utils.findRequiredViewAsType(source, R.id.hazyIv, "field 'hazyIv'", ImageView.class);
    // One lookup serves both the field and the click handler, so nextTv is found first and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.nextTv, "field 'nextTv' and method 'onViewClicked'");
    target.nextTv = Utils.castView(view, R.id.nextTv, "field 'nextTv'", TextView.class);
    nextTvView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to the activity.
    // onViewClicked receives the tapped view and must tell the six sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The row views are bound for clicks only; the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.sunnyLinearLayout, "method 'onViewClicked'");
    sunnyLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cloudyLinearLayout, "method 'onViewClicked'");
    cloudyLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rainyLinearLayout, "method 'onViewClicked'");
    rainyLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.snowyLinearLayout, "method 'onViewClicked'");
    snowyLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hazyLinearLayout, "method 'onViewClicked'");
    hazyLinearLayoutView = view;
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
    WeatherActivity target = this.target;
    // A second call fails here rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the activity drop its references to the view tree.
    target.sunnyIv = null;
    target.cloudyIv = null;
    target.rainyIv = null;
    target.snowyIv = null;
    target.hazyIv = null;
    target.nextTv = null;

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
