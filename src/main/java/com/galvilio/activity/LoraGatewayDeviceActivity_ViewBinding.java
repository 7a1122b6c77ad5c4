/*
 * Binds LoraGatewayDeviceActivity.detailRecyclerView to the deviceRecyclerView view, found from
 * the window's decor view by default, and clears that field again in unbind.
 */
package com.galvilio.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class LoraGatewayDeviceActivity_ViewBinding implements Unbinder {
  private LoraGatewayDeviceActivity target;

  @UiThread
  public LoraGatewayDeviceActivity_ViewBinding(LoraGatewayDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoraGatewayDeviceActivity_ViewBinding(LoraGatewayDeviceActivity target, View source) {
    this.target = target;

    target.detailRecyclerView = Utils.findRequiredViewAsType(source, R.id.deviceRecyclerView, "field 'detailRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoraGatewayDeviceActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailRecyclerView = null;
  }
}
