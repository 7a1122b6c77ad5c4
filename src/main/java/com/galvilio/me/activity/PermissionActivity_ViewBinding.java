/*
 * Binds the title and body text views of a PermissionActivity from a root view and nulls both on
 * unbind.
 */
package com.galvilio.me.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  @UiThread
  public PermissionActivity_ViewBinding(PermissionActivity target) {
    // The decor view is the lookup root when only the activity is given, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
    this.target = target;

    target.permissionTitle = Utils.findRequiredViewAsType(source, R.id.permissionTitle, "field 'permissionTitle'", TextView.class);
    target.permissionBody = Utils.findRequiredViewAsType(source, R.id.permissionBody, "field 'permissionBody'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissionActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionTitle = null;
    target.permissionBody = null;
  }
}
