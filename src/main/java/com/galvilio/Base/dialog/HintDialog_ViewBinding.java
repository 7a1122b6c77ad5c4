/*
 * Binds HintDialog's hintData, cancel and sure fields to views in the dialog's window and sends
 * clicks on cancel and sure to onViewClicked. unbind reverses this.
 */
package com.galvilio.Base.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class HintDialog_ViewBinding implements Unbinder {
  private HintDialog target;

  private View cancelClickView;

  private View sureClickView;

  public HintDialog_ViewBinding(HintDialog target) {
    // Searches the window's decor view, so setContentView has to have run; a missing id throws.
    this(target, target.getWindow().getDecorView());
  }

  public HintDialog_ViewBinding(final HintDialog target, View source) {
    this.target = target;

    target.hintData = Utils.findRequiredViewAsType(source, R.id.hintData, "field 'hintData'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    // The view found for the click binding is cast and stored in the field as well, so only one
    // lookup is needed.
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelClickView = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onViewClicked'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HintDialog target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintData = null;
    target.cancel = null;
    target.sure = null;

    // Clearing the listeners removes the views' references to the dialog held by the anonymous
    // classes.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;
  }
}
