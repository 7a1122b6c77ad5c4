/*
 * Connects a TimeDelayedDialog to its layout by filling its two picker fields and routing the
 * cancel and sure clicks, through debouncing listeners, to the dialog's onViewClicked. unbind
 * undoes this exactly once; a second call throws because target has already been cleared.
 */
package com.galvilio.scene.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;

public class TimeDelayedDialog_ViewBinding implements Unbinder {
  private TimeDelayedDialog target;

  private View cancelView;
  private View sureView;

  public TimeDelayedDialog_ViewBinding(TimeDelayedDialog target) {
    // The lookup runs under the window's decor view, so the content view must be set first, and a
    // missing required id throws.
    this(target, target.getWindow().getDecorView());
  }

  public TimeDelayedDialog_ViewBinding(final TimeDelayedDialog target, View source) {
    this.target = target;

    View view;
    target.pickerMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'pickerMinute'", NumberPickerView.class);
    target.pickerSecond = Utils.findRequiredViewAsType(source, R.id.picker_second, "field 'pickerSecond'", NumberPickerView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TimeDelayedDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerMinute = null;
    target.pickerSecond = null;

    // Removing the listeners drops the anonymous handlers, which hold a reference to the dialog,
    // so the views no longer keep it reachable.
    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
