/*
 * Wires the four tappable areas of an AddConditionDialog's layout (the timing, equipment-status,
 * weather and cancel views) to its onViewClicked method, and removes that wiring again in unbind.
 * The constructor must run after the dialog has its content view, because each lookup needs its
 * view to exist. unbind may then run only once.
 */
package com.galvilio.scene.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class AddConditionDialog_ViewBinding implements Unbinder {
  private AddConditionDialog target;

  private View view7f0a03a8;

  private View view7f0a0182;

  private View view7f0a03f1;

  private View view7f0a00b8;

  public AddConditionDialog_ViewBinding(AddConditionDialog target) {
    // Uses the dialog window's decor view as the root that the ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  public AddConditionDialog_ViewBinding(final AddConditionDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under the root; the quoted text names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.timingLinearLayout, "method 'onViewClicked'");
    view7f0a03a8 = view;
    // Each listener is a debouncing one, so rapid repeat taps are filtered before onViewClicked
    // sees them; the dialog tells the four views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.equipmentStatusChangeLinearLayout, "method 'onViewClicked'");
    view7f0a0182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.weatherChangesLinearLayout, "method 'onViewClicked'");
    view7f0a03f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view7f0a00b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes any later call fail here, before it reaches views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a03a8.setOnClickListener(null);
    view7f0a03a8 = null;
    view7f0a0182.setOnClickListener(null);
    view7f0a0182 = null;
    view7f0a03f1.setOnClickListener(null);
    view7f0a03f1 = null;
    view7f0a00b8.setOnClickListener(null);
    view7f0a00b8 = null;
  }
}
