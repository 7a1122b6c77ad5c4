/*
 * Fills PermissionActivity's title and body text fields from views found by id, and clears them
 * again on unbind.
 */
package com.galvilio.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class PermissionActivity_ViewBinding implements Unbinder {
    private PermissionActivity target;

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target) {
        // When no root view is given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or the view is not a TextView.
        target.permissionTitle = Utils.findRequiredViewAsType(source, R.id.permissionTitle, "field 'permissionTitle'", TextView.class);
        target.permissionBody = Utils.findRequiredViewAsType(source, R.id.permissionBody, "field 'permissionBody'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionActivity target = this.target;
        // Unbinding twice throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.permissionTitle = null;
        target.permissionBody = null;
    }
}
