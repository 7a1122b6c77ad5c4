/*
 * Connects a SceneSelectDialog to its layout. The constructor fills the dialog's two text fields
 * and attaches click handlers to three views, and each handler forwards the clicked view to the
 * dialog's single onViewClicked, which tells them apart by view id. unbind reverses this once,
 * clearing the fields and the listeners.
 */
package com.galvilio.scene.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SceneSelectDialog_ViewBinding implements Unbinder {
  private SceneSelectDialog target;

  private View executeLinearLayoutView;
  private View editLinearLayoutView;
  private View cancelView;

  public SceneSelectDialog_ViewBinding(SceneSelectDialog target) {
    // Views are looked up under the dialog window's decor view, so the dialog's content must
    // already be set. A required id that is missing makes the lookup throw instead of leaving a
    // field null.
    this(target, target.getWindow().getDecorView());
  }

  public SceneSelectDialog_ViewBinding(final SceneSelectDialog target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.executeTv = Utils.findRequiredViewAsType(source, R.id.executeTv, "field 'executeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.executeLinearLayout, "method 'onViewClicked'");
    executeLinearLayoutView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.editLinearLayout, "method 'onViewClicked'");
    editLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SceneSelectDialog target = this.target;
    // Because target is set to null on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.executeTv = null;

    executeLinearLayoutView.setOnClickListener(null);
    executeLinearLayoutView = null;
    editLinearLayoutView.setOnClickListener(null);
    editLinearLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
