/*
 * Connects HasTitleHintDialog's annotated fields and its click handler to the views in the
 * dialog's window, and can undo that connection later. The one-argument constructor searches the
 * dialog's decor view. The two-argument constructor fills hintData, cancel, sure and titleTv and
 * sends clicks from both buttons to onViewClicked. unbind clears those fields and listeners, and
 * it may run only once.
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

public class HasTitleHintDialog_ViewBinding implements Unbinder {
  private HasTitleHintDialog target;

  /**
   * Kept only so that unbind can detach the click listener installed on it.
   */
  private View cancelView;

  private View sureView;

  @UiThread
  public HasTitleHintDialog_ViewBinding(HasTitleHintDialog target) {
    this(target, target.getWindow()
        .getDecorView());
  }

  @UiThread
  public HasTitleHintDialog_ViewBinding(final HasTitleHintDialog target, View source) {
    this.target = target;

    View view;
    target.hintData = Utils.findRequiredViewAsType(source, R.id.hintData, "field 'hintData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // The debouncing listener drops rapid repeat taps, so one quick burst of taps produces a
    // single onViewClicked call.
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
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HasTitleHintDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.hintData = null;
    target.cancel = null;
    target.sure = null;
    target.titleTv = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
