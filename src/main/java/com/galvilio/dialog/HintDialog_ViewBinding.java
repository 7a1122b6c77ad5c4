/*
 * Connects HintDialog's hintData, cancel and sure fields to the views in the dialog's window and
 * sends clicks from both buttons to onViewClicked. The one-argument constructor searches the decor
 * view, so it only works after the content view is set, and it throws if an id is missing. unbind
 * reverses these assignments and listeners, and it may run only once.
 */
package com.galvilio.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class HintDialog_ViewBinding implements Unbinder {
  private HintDialog target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View cancelView;

  private View sureView;

  @UiThread
  public HintDialog_ViewBinding(HintDialog target) {
    this(target, target.getWindow()
        .getDecorView());
  }

  @UiThread
  public HintDialog_ViewBinding(final HintDialog target, View source) {
    this.target = target;

    View view;
    target.hintData = Utils.findRequiredViewAsType(source, R.id.hintData, "field 'hintData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // Rapid repeat taps are dropped, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onViewClicked'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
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
    HintDialog target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this the dialog's view fields are null, and any later use of them throws
    // NullPointerException.
    target.hintData = null;
    target.cancel = null;
    target.sure = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
