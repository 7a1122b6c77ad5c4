/*
 * Connects AddSceneDialog's task row, delay row and cancel view to its onViewClicked method
 * through debouncing click listeners. Each view is kept so that unbind can detach its listener
 * later. Construction needs all three ids under the root view, or findRequiredView throws; unbind
 * may run once.
 */
package com.galvilio.scene.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class AddSceneDialog_ViewBinding implements Unbinder {
  private AddSceneDialog target;

  private View view7f0a005f;

  private View view7f0a0135;

  private View view7f0a00b8;

  public AddSceneDialog_ViewBinding(AddSceneDialog target) {
    // Searches under the window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddSceneDialog_ViewBinding(final AddSceneDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.addSceneTaskLinearLayout, "method 'onViewClicked'");
    view7f0a005f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delayedLayout, "method 'onViewClicked'");
    view7f0a0135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view7f0a00b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of touching views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the anonymous classes that hold the dialog, so the views no
    // longer keep it reachable.
    view7f0a005f.setOnClickListener(null);
    view7f0a005f = null;
    view7f0a0135.setOnClickListener(null);
    view7f0a0135 = null;
    view7f0a00b8.setOnClickListener(null);
    view7f0a00b8 = null;
  }
}
