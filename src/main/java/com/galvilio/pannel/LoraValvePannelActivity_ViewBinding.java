/*
 * Connects LoraValvePannelActivity's ButterKnife-annotated fields to the views with matching ids.
 * Clicks on weatherSleepSwitch, nightSleepSwitch and powerLinearLayout are routed to the
 * activity's onClick through debounced listeners. The single-argument constructor searches the
 * window's decor view. unbind clears the fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.galvilio.pannel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.Base.view.CircularProgressView;
import com.galvilio.R;

public class LoraValvePannelActivity_ViewBinding implements Unbinder {
  private LoraValvePannelActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the activity's fields
   * are cleared.
   */
  private View view7f0a03f3;

  private View view7f0a0266;

  private View view7f0a02b5;

  @UiThread
  public LoraValvePannelActivity_ViewBinding(LoraValvePannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoraValvePannelActivity_ViewBinding(final LoraValvePannelActivity target, View source) {
    this.target = target;

    View view;
    target.powerName = Utils.findRequiredViewAsType(source, R.id.powerName, "field 'powerName'", TextView.class);
    target.powerImage = Utils.findRequiredViewAsType(source, R.id.powerImage, "field 'powerImage'", ImageView.class);
    target.powerProgress = Utils.findRequiredViewAsType(source, R.id.powerProgress, "field 'powerProgress'", CircularProgressView.class);
    // findRequiredView throws if the id is absent from the layout, and the message names both the
    // field and the click method that need it.
    view = Utils.findRequiredView(source, R.id.weatherSleepSwitch, "field 'weatherSleepSwitch' and method 'onClick'");
    target.weatherSleepSwitch = Utils.castView(view, R.id.weatherSleepSwitch, "field 'weatherSleepSwitch'", ImageView.class);
    view7f0a03f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nightSleepSwitch, "field 'nightSleepSwitch' and method 'onClick'");
    target.nightSleepSwitch = Utils.castView(view, R.id.nightSleepSwitch, "field 'nightSleepSwitch'", ImageView.class);
    view7f0a0266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // powerLinearLayout has no field in the activity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.powerLinearLayout, "method 'onClick'");
    view7f0a02b5 = view;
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
    LoraValvePannelActivity target = this.target;
    // A null target means unbind already ran, so a second call fails instead of dereferencing
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.powerName = null;
    target.powerImage = null;
    target.powerProgress = null;
    target.weatherSleepSwitch = null;
    target.nightSleepSwitch = null;

    view7f0a03f3.setOnClickListener(null);
    view7f0a03f3 = null;
    view7f0a0266.setOnClickListener(null);
    view7f0a0266 = null;
    view7f0a02b5.setOnClickListener(null);
    view7f0a02b5 = null;
  }
}
