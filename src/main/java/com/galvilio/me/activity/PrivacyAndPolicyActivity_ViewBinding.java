/*
 * Puts the WebView of a PrivacyAndPolicyActivity into its field from a root view and nulls it on
 * unbind.
 */
package com.galvilio.me.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class PrivacyAndPolicyActivity_ViewBinding implements Unbinder {
  private PrivacyAndPolicyActivity target;

  @UiThread
  public PrivacyAndPolicyActivity_ViewBinding(PrivacyAndPolicyActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyAndPolicyActivity_ViewBinding(PrivacyAndPolicyActivity target, View source) {
    this.target = target;

    target.privacyAndPolicyView = Utils.findRequiredViewAsType(source, R.id.privacyAndPolicyView, "field 'privacyAndPolicyView'", WebView.class);
  }

  @Override
  public void unbind() {
    PrivacyAndPolicyActivity target = this.target;
    // Throws on a second unbind, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privacyAndPolicyView = null;
  }
}
