/*
 * Connects views from the inflated layout to NbiotValvePannelActivity's fields and sends clicks on
 * five sleep switches and the power layout to the activity's one onClick method. The constructor
 * finds each view by id, stores it in the activity, and keeps the clickable views here as well.
 * unbind reverses this work. It clears the activity's fields, removes every listener it set, and
 * refuses to run twice. The layout must already be set before a binding is built, because every
 * lookup is required.
 */
package com.galvilio.pannel;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.Base.view.CircularProgressView;
import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;

public class NbiotValvePannelActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; setting it to null is what makes a second unbind call throw.
   */
  private NbiotValvePannelActivity target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners, even though the
   * activity's own fields are cleared first.
   */
  private View timeSleepSwitchView;

  private View batSleepSwitchView;

  private View deepSleepSwitchView;

  private View weatherSleepSwitchView;

  private View nightSleepSwitchView;

  /**
   * The power layout has no field in the activity, so this is the only reference that lets unbind
   * reach its listener.
   */
  private View powerLinearLayoutView;

  public NbiotValvePannelActivity_ViewBinding(NbiotValvePannelActivity target) {
    // Uses the window's decor view as the root for the id lookups, so this constructor only works
    // after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public NbiotValvePannelActivity_ViewBinding(final NbiotValvePannelActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout or if the view has a different
    // type, so a layout mismatch fails here instead of leaving a null field.
    target.powerName = Utils.findRequiredViewAsType(source, R.id.powerName, "field 'powerName'", TextView.class);
    target.powerImage = Utils.findRequiredViewAsType(source, R.id.powerImage, "field 'powerImage'", ImageView.class);
    target.powerProgress = Utils.findRequiredViewAsType(source, R.id.powerProgress, "field 'powerProgress'", CircularProgressView.class);
    // The view is found and cast in two steps because the same instance serves both as a field and
    // as a click source; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.timeSleepSwitch, "field 'timeSleepSwitch' and method 'onClick'");
    target.timeSleepSwitch = Utils.castView(view, R.id.timeSleepSwitch, "field 'timeSleepSwitch'", ImageView.class);
    timeSleepSwitchView = view;
    // The debouncing listener ignores repeat clicks until it re-enables itself on the main thread,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each handler passes the clicked view through, so the activity's single onClick must tell
        // the switches apart by the view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.batSleepSwitch, "field 'batSleepSwitch' and method 'onClick'");
    target.batSleepSwitch = Utils.castView(view, R.id.batSleepSwitch, "field 'batSleepSwitch'", ImageView.class);
    batSleepSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deepSleepSwitch, "field 'deepSleepSwitch' and method 'onClick'");
    target.deepSleepSwitch = Utils.castView(view, R.id.deepSleepSwitch, "field 'deepSleepSwitch'", ImageView.class);
    deepSleepSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weatherSleepSwitch, "field 'weatherSleepSwitch' and method 'onClick'");
    target.weatherSleepSwitch = Utils.castView(view, R.id.weatherSleepSwitch, "field 'weatherSleepSwitch'", ImageView.class);
    weatherSleepSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nightSleepSwitch, "field 'nightSleepSwitch' and method 'onClick'");
    target.nightSleepSwitch = Utils.castView(view, R.id.nightSleepSwitch, "field 'nightSleepSwitch'", ImageView.class);
    nightSleepSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lowPowerEdit = Utils.findRequiredViewAsType(source, R.id.lowPowerEdit, "field 'lowPowerEdit'", EditText.class);
    target.highPowerEdit = Utils.findRequiredViewAsType(source, R.id.highPowerEdit, "field 'highPowerEdit'", EditText.class);
    target.entry_picker_hour = Utils.findRequiredViewAsType(source, R.id.entry_picker_hour, "field 'entry_picker_hour'", NumberPickerView.class);
    target.entry_picker_minute = Utils.findRequiredViewAsType(source, R.id.entry_picker_minute, "field 'entry_picker_minute'", NumberPickerView.class);
    target.wakeup_picker_hour = Utils.findRequiredViewAsType(source, R.id.wakeup_picker_hour, "field 'wakeup_picker_hour'", NumberPickerView.class);
    target.wakeup_picker_minute = Utils.findRequiredViewAsType(source, R.id.wakeup_picker_minute, "field 'wakeup_picker_minute'", NumberPickerView.class);
    // Only a listener is bound here; the activity gets no field for this view.
    view = Utils.findRequiredView(source, R.id.powerLinearLayout, "method 'onClick'");
    powerLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NbiotValvePannelActivity target = this.target;
    // Guards against double unbinding, because the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer holds the old view hierarchy.
    target.powerName = null;
    target.powerImage = null;
    target.powerProgress = null;
    target.timeSleepSwitch = null;
    target.batSleepSwitch = null;
    target.deepSleepSwitch = null;
    target.weatherSleepSwitch = null;
    target.nightSleepSwitch = null;
    target.lowPowerEdit = null;
    target.highPowerEdit = null;
    target.entry_picker_hour = null;
    target.entry_picker_minute = null;
    target.wakeup_picker_hour = null;
    target.wakeup_picker_minute = null;

    // Removing the listeners matters because each anonymous listener captures the final target and
    // would otherwise keep the activity reachable through its view.
    timeSleepSwitchView.setOnClickListener(null);
    timeSleepSwitchView = null;
    batSleepSwitchView.setOnClickListener(null);
    batSleepSwitchView = null;
    deepSleepSwitchView.setOnClickListener(null);
    deepSleepSwitchView = null;
    weatherSleepSwitchView.setOnClickListener(null);
    weatherSleepSwitchView = null;
    nightSleepSwitchView.setOnClickListener(null);
    nightSleepSwitchView = null;
    powerLinearLayoutView.setOnClickListener(null);
    powerLinearLayoutView = null;
  }
}
