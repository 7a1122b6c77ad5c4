/*
 * Connects the dialog's annotated fields and click handler to views in its layout, and later
 * undoes that link. The constructor looks up each required view and stores the recycler view and
 * title into the dialog. It routes both the cancel and sure buttons to the dialog's onClick
 * through a debounced listener that drops a repeat tap arriving too quickly. unbind clears the
 * fields and listeners and may run only once.
 */
package com.galvilio.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class MoreItemSelectDialog_ViewBinding implements Unbinder {
  private MoreItemSelectDialog target;

  private View cancelView;
  private View sureView;

  @UiThread
  public MoreItemSelectDialog_ViewBinding(MoreItemSelectDialog target) {
    // Looks up views under the window's decor view, so the dialog's content must already be set,
    // as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreItemSelectDialog_ViewBinding(final MoreItemSelectDialog target, View source) {
    this.target = target;

    View view;
    target.typeRecyclerView = Utils.findRequiredViewAsType(source, R.id.typeRecyclerView, "field 'typeRecyclerView'", RecyclerView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreItemSelectDialog target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeRecyclerView = null;
    target.titleTv = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
