/*
 * Wires a TimeDelayedDialog to its layout. The constructor finds the minute and second
 * NumberPickerView fields and attaches click listeners to the cancel and sure views, and both
 * listeners forward to the dialog's onViewClicked with the clicked view. The two views are kept so
 * unbind can detach their listeners, and unbind may run once: a second call throws.
 */
package com.galvilio.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;
import com.galvilio.view.NumberPickerView;

public class TimeDelayedDialog_ViewBinding implements Unbinder {
  private TimeDelayedDialog target;

  private View cancelView;

  private View sureView;

  @UiThread
  public TimeDelayedDialog_ViewBinding(TimeDelayedDialog target) {
    // The dialog window's decor view is the search root, so the required lookups only succeed once
    // the dialog's content holds these ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeDelayedDialog_ViewBinding(final TimeDelayedDialog target, View source) {
    this.target = target;

    View view;
    target.pickerMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'pickerMinute'", NumberPickerView.class);
    target.pickerSecond = Utils.findRequiredViewAsType(source, R.id.picker_second, "field 'pickerSecond'", NumberPickerView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    // Both buttons share onViewClicked; passing p0 lets the dialog tell cancel from sure by the
    // view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    sureView = view;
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
    TimeDelayedDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.pickerMinute = null;
    target.pickerSecond = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
