/*
 * Binds HandAddStep3Fragment's step3Btn and select_wifi from the inflated layout and sets both to
 * null on unbind. Click handling is set up by the fragment itself, not here.
 */
package com.galvilio.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class HandAddStep3Fragment_ViewBinding implements Unbinder {
  private HandAddStep3Fragment target;

  @UiThread
  public HandAddStep3Fragment_ViewBinding(HandAddStep3Fragment target, View source) {
    this.target = target;

    target.step3Btn = Utils.findRequiredViewAsType(source, R.id.step3Btn, "field 'step3Btn'", Button.class);
    target.select_wifi = Utils.findRequiredViewAsType(source, R.id.select_wifi, "field 'select_wifi'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandAddStep3Fragment target = this.target;
    // A repeated unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.step3Btn = null;
    target.select_wifi = null;
  }
}
