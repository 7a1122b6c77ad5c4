/*
 * Sets PrivacyAndPolicyActivity's WebView field from the view with id privacyAndPolicyView, and
 * clears it on unbind.
 */
package com.galvilio.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class PrivacyAndPolicyActivity_ViewBinding implements Unbinder {
    private PrivacyAndPolicyActivity target;

    @UiThread
    public PrivacyAndPolicyActivity_ViewBinding(PrivacyAndPolicyActivity target) {
        // When no root view is given, the activity's decor view is the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrivacyAndPolicyActivity_ViewBinding(PrivacyAndPolicyActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view found is not a WebView.
        target.privacyAndPolicyView = Utils.findRequiredViewAsType(source, R.id.privacyAndPolicyView, "field 'privacyAndPolicyView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacyAndPolicyActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.privacyAndPolicyView = null;
    }
}
