/*
 * Connects NbiotGatewayPannelActivity's switchRecyclerView field to the view with that id,
 * searching the window's decor view when only the activity is given. unbind nulls the field and
 * throws IllegalStateException if called a second time.
 */
package com.galvilio.pannel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class NbiotGatewayPannelActivity_ViewBinding implements Unbinder {
  private NbiotGatewayPannelActivity target;

  @UiThread
  public NbiotGatewayPannelActivity_ViewBinding(NbiotGatewayPannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NbiotGatewayPannelActivity_ViewBinding(NbiotGatewayPannelActivity target, View source) {
    this.target = target;

    // Throws if the layout has no switchRecyclerView or that view is not a RecyclerView.
    target.switchRecyclerView = Utils.findRequiredViewAsType(source, R.id.switchRecyclerView, "field 'switchRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NbiotGatewayPannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchRecyclerView = null;
  }
}
