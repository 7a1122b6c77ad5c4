/*
 * Fills the activity's switchRecyclerView field from the view with that id, found either under the
 * window's decor view or under a given root. unbind nulls the field once and throws
 * IllegalStateException if called again.
 */
package com.galvilio.pannel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SwitchNbiotPannelActivity_ViewBinding implements Unbinder {
  private SwitchNbiotPannelActivity target;

  public SwitchNbiotPannelActivity_ViewBinding(SwitchNbiotPannelActivity target) {
    // The decor view is used as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SwitchNbiotPannelActivity_ViewBinding(SwitchNbiotPannelActivity target, View source) {
    this.target = target;

    target.switchRecyclerView = Utils.findRequiredViewAsType(source, R.id.switchRecyclerView, "field 'switchRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SwitchNbiotPannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchRecyclerView = null;
  }
}
