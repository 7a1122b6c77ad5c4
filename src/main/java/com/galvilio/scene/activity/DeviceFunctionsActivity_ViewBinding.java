/*
 * Connects DeviceFunctionsActivity's nextTv and operationRecyclerView fields to views in its
 * layout and sends clicks on the next button to the activity's onClick. unbind reverses this by
 * clearing the fields and removing the click listener.
 */
package com.galvilio.scene.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class DeviceFunctionsActivity_ViewBinding implements Unbinder {
  private DeviceFunctionsActivity target;

  /**
   * Keeps the next button view so unbind can remove its click listener.
   */
  private View view7f0a0262;

  public DeviceFunctionsActivity_ViewBinding(DeviceFunctionsActivity target) {
    // Binds against the window's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceFunctionsActivity_ViewBinding(final DeviceFunctionsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no such view, with a message naming the field and method that need
    // it.
    view = Utils.findRequiredView(source, R.id.nextTv, "field 'nextTv' and method 'onClick'");
    target.nextTv = Utils.castView(view, R.id.nextTv, "field 'nextTv'", TextView.class);
    view7f0a0262 = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.operationRecyclerView = Utils.findRequiredViewAsType(source, R.id.operationRecyclerView, "field 'operationRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceFunctionsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextTv = null;
    target.operationRecyclerView = null;

    view7f0a0262.setOnClickListener(null);
    view7f0a0262 = null;
  }
}
