/*
 * Binds HandAddStep1Fragment's step1Btn from the inflated layout and clears it again on unbind. A
 * missing or wrongly typed view fails at construction through ButterKnife's required-view lookup.
 */
package com.galvilio.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class HandAddStep1Fragment_ViewBinding implements Unbinder {
  private HandAddStep1Fragment target;

  @UiThread
  public HandAddStep1Fragment_ViewBinding(HandAddStep1Fragment target, View source) {
    this.target = target;

    target.step1Btn = Utils.findRequiredViewAsType(source, R.id.step1Btn, "field 'step1Btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandAddStep1Fragment target = this.target;
    // Calling unbind a second time throws, because the first call already set the target reference
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.step1Btn = null;
  }
}
