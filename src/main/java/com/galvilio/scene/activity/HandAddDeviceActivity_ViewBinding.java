/*
 * Connects HandAddDeviceActivity's viewPager field to the layout view with that id, throwing if
 * the view is missing or of another type. unbind sets the field back to null and throws on a
 * second call.
 */
package com.galvilio.scene.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.Base.view.NoScrollViewPager;
import com.galvilio.R;

public class HandAddDeviceActivity_ViewBinding implements Unbinder {
  private HandAddDeviceActivity target;

  public HandAddDeviceActivity_ViewBinding(HandAddDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HandAddDeviceActivity_ViewBinding(HandAddDeviceActivity target, View source) {
    this.target = target;

    // Fails at bind time, not on first use, if the layout lacks the pager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    HandAddDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
