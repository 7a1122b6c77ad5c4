/*
 * Wires EditDialog's two view fields and its onClick handler to views found in the dialog's
 * window, and undoes that wiring in unbind. Both the cancel and sure views send their clicks to
 * the same onClick, which tells them apart by view id.
 */
package com.galvilio.Base.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class EditDialog_ViewBinding implements Unbinder {
  private EditDialog target;

  private View cancelClickView;

  private View sureClickView;

  public EditDialog_ViewBinding(EditDialog target) {
    // Uses the window's decor view as the search root, so the content view must already be set, or
    // the required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public EditDialog_ViewBinding(final EditDialog target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.editValue = Utils.findRequiredViewAsType(source, R.id.editValue, "field 'editValue'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelClickView = view;
    // ButterKnife's debouncing listener drops a repeated click that arrives before the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    sureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditDialog target = this.target;
    // Bindings can be cleared only once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.editValue = null;

    // Removing the listeners stops the views from holding references back to the dialog through
    // the anonymous classes.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;
  }
}
