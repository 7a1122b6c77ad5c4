/*
 * Connects `DeviceConditionsActivity` to its views for ButterKnife. The constructor finds `nextTv`
 * and `operationRecyclerView` in the window's decor view. It gives `nextTv` a debouncing click
 * listener that calls the activity's `onClick`. `unbind` clears the fields and the listener.
 */
package com.galvilio.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class DeviceConditionsActivity_ViewBinding implements Unbinder {
  private DeviceConditionsActivity target;

  private View view7f0600e5;

  @UiThread
  public DeviceConditionsActivity_ViewBinding(DeviceConditionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceConditionsActivity_ViewBinding(final DeviceConditionsActivity target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` fails with the given description if the id is not found. The view is also
    // stored in `view7f0600e5` so `unbind` can remove its listener.
    view = Utils.findRequiredView(source, R.id.nextTv, "field 'nextTv' and method 'onClick'");
    target.nextTv = Utils.castView(view, R.id.nextTv, "field 'nextTv'", TextView.class);
    view7f0600e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.operationRecyclerView = Utils.findRequiredViewAsType(source, R.id.operationRecyclerView, "field 'operationRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceConditionsActivity target = this.target;
    // A second `unbind` throws, because `target` was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextTv = null;
    target.operationRecyclerView = null;

    view7f0600e5.setOnClickListener(null);
    view7f0600e5 = null;
  }
}
