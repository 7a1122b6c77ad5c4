/*
 * Links the scene dialog's title and action label fields to its layout. It sends clicks on the
 * execute row, edit row and cancel button to onViewClicked. Each click goes through a debounced
 * listener, so a tap repeated too quickly is dropped. The view references kept here exist so
 * unbind can detach those listeners.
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

public class SceneSelectDialog_ViewBinding implements Unbinder {
  private SceneSelectDialog target;

  private View executeLinearLayoutView;
  private View editLinearLayoutView;
  private View cancelView;

  @UiThread
  public SceneSelectDialog_ViewBinding(SceneSelectDialog target) {
    // Looks up views under the window's decor view, so the content view must be set first, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneSelectDialog_ViewBinding(final SceneSelectDialog target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.executeTv = Utils.findRequiredViewAsType(source, R.id.executeTv, "field 'executeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.executeLinearLayout, "method 'onViewClicked'");
    executeLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editLinearLayout, "method 'onViewClicked'");
    editLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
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
    SceneSelectDialog target = this.target;
    // unbind is single-use: after the first call target is null, and a second call throws instead
    // of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.executeTv = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the dialog.
    executeLinearLayoutView.setOnClickListener(null);
    executeLinearLayoutView = null;
    editLinearLayoutView.setOnClickListener(null);
    editLinearLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
