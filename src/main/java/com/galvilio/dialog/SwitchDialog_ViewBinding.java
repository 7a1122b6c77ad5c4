/*
 * Binds SwitchDialog's two labels and sends clicks on its two rows and on its sure and cancel
 * buttons to onViewClicked. Each clicked view is kept so unbind can detach its listener. The
 * one-argument constructor searches the dialog window's decor view, so the content view has to be
 * set first.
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

public class SwitchDialog_ViewBinding implements Unbinder {
  private SwitchDialog target;

  private View view2131362372;

  private View view2131362005;

  private View view2131362591;

  private View view2131361973;

  @UiThread
  public SwitchDialog_ViewBinding(SwitchDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchDialog_ViewBinding(final SwitchDialog target, View source) {
    this.target = target;

    View view;
    target.openTv = Utils.findRequiredViewAsType(source, R.id.openTv, "field 'openTv'", TextView.class);
    target.closeTv = Utils.findRequiredViewAsType(source, R.id.closeTv, "field 'closeTv'", TextView.class);
    // The rows have no field on the dialog, so they are held only here, for unbind to clear.
    view = Utils.findRequiredView(source, R.id.openLinearLayout, "method 'onViewClicked'");
    view2131362372 = view;
    // Each click is passed to onViewClicked with the tapped view, and the dialog switches on that
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLinearLayout, "method 'onViewClicked'");
    view2131362005 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    view2131362591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view2131361973 = view;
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
    SwitchDialog target = this.target;
    // unbind can run only once: after it, target is null and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the dialog's label fields are null, so its switch UI can no longer be updated.
    target.openTv = null;
    target.closeTv = null;

    view2131362372.setOnClickListener(null);
    view2131362372 = null;
    view2131362005.setOnClickListener(null);
    view2131362005 = null;
    view2131362591.setOnClickListener(null);
    view2131362591 = null;
    view2131361973.setOnClickListener(null);
    view2131361973 = null;
  }
}
