/*
 * Fills ConditionRangDialog's two picker fields from the layout and routes its cancel and sure
 * views to onViewClicked through debouncing listeners; unbind reverses both. The dialog's initView
 * reads pickerValue, so this binding must finish first, which onCreate ensures by binding before
 * initView.
 */
package com.galvilio.scene.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;

public class ConditionRangDialog_ViewBinding implements Unbinder {
  private ConditionRangDialog target;

  private View view7f0a00b8;

  private View view7f0a035e;

  public ConditionRangDialog_ViewBinding(ConditionRangDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConditionRangDialog_ViewBinding(final ConditionRangDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a NumberPickerView;
    // the quoted field name appears in that error.
    target.pickerCompare = Utils.findRequiredViewAsType(source, R.id.picker_compare, "field 'pickerCompare'", NumberPickerView.class);
    target.pickerValue = Utils.findRequiredViewAsType(source, R.id.picker_value, "field 'pickerValue'", NumberPickerView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view7f0a00b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    view7f0a035e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps the target in a local so its picker fields can still be cleared after this.target is
    // nulled; the nulling is what makes a repeat call throw.
    ConditionRangDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerCompare = null;
    target.pickerValue = null;

    view7f0a00b8.setOnClickListener(null);
    view7f0a00b8 = null;
    view7f0a035e.setOnClickListener(null);
    view7f0a035e = null;
  }
}
