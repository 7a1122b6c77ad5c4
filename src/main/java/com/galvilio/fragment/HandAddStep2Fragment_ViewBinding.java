/*
 * Wires HandAddStep2Fragment's views from the inflated layout: three plain fields, plus two image
 * views whose clicks are forwarded to onViewClicked. unbind clears every field and detaches both
 * listeners, so the views stop referencing the fragment.
 */
package com.galvilio.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class HandAddStep2Fragment_ViewBinding implements Unbinder {
  private HandAddStep2Fragment target;

  /**
   * Kept only so that unbind can remove the click listeners; the same view objects are also stored
   * in the target's fields.
   */
  private View isShowPasswordClick;

  private View changeIvClick;

  @UiThread
  public HandAddStep2Fragment_ViewBinding(final HandAddStep2Fragment target, View source) {
    this.target = target;

    View view;
    target.step2Btn = Utils.findRequiredViewAsType(source, R.id.step2Btn, "field 'step2Btn'", Button.class);
    target.wifiNameEt = Utils.findRequiredViewAsType(source, R.id.wifiNameEt, "field 'wifiNameEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.IsShowPassword, "field 'IsShowPassword' and method 'onViewClicked'");
    target.IsShowPassword = Utils.castView(view, R.id.IsShowPassword, "field 'IsShowPassword'", ImageView.class);
    isShowPasswordClick = view;
    // ButterKnife's debouncing listener drops a click that arrives right after one it has already
    // handled, so a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.changeIv, "field 'changeIv' and method 'onViewClicked'");
    target.changeIv = Utils.castView(view, R.id.changeIv, "field 'changeIv'", ImageView.class);
    changeIvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HandAddStep2Fragment target = this.target;
    // Calling unbind twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.step2Btn = null;
    target.wifiNameEt = null;
    target.passwordEt = null;
    target.IsShowPassword = null;
    target.changeIv = null;

    // Listeners are removed before the references are dropped; otherwise the anonymous listeners,
    // which hold the target, would keep the fragment reachable from the views.
    isShowPasswordClick.setOnClickListener(null);
    isShowPasswordClick = null;
    changeIvClick.setOnClickListener(null);
    changeIvClick = null;
  }
}
