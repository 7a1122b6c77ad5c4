/*
 * Binds PannelActivity's list view from the inflated layout and clears that field again on unbind.
 * A second unbind throws because the target has already been released.
 */
package com.galvilio.pannel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class PannelActivity_ViewBinding implements Unbinder {
  private PannelActivity target;

  public PannelActivity_ViewBinding(PannelActivity target) {
    // Lookups start from the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PannelActivity_ViewBinding(PannelActivity target, View source) {
    this.target = target;

    target.pannelRecyclerView = Utils.findRequiredViewAsType(source, R.id.pannelRecyclerView, "field 'pannelRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pannelRecyclerView = null;
  }
}
