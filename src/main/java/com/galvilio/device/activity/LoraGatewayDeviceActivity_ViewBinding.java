/*
 * Wires the activity's detailRecyclerView field to the deviceRecyclerView view and clears it again
 * on unbind.
 */
package com.galvilio.device.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class LoraGatewayDeviceActivity_ViewBinding implements Unbinder {
  private LoraGatewayDeviceActivity target;

  public LoraGatewayDeviceActivity_ViewBinding(LoraGatewayDeviceActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public LoraGatewayDeviceActivity_ViewBinding(LoraGatewayDeviceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of another type, so construction fails
    // rather than leaving the field null.
    target.detailRecyclerView = Utils.findRequiredViewAsType(source, R.id.deviceRecyclerView, "field 'detailRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LoraGatewayDeviceActivity target = this.target;
    // unbind may be called once; the target is dropped first so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailRecyclerView = null;
  }
}
