/*
 * Connects MyFragment's four view fields and its onClick handler to the views of an inflated
 * layout, and undoes that link. The constructor looks up each view by id and assigns it, then
 * gives the three clickable rows a listener that calls target.onClick. unbind clears the fields
 * and listeners so the fragment stops holding its views.
 */
package com.galvilio.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;
import com.galvilio.view.RoundImageView;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  /**
   * The clickable rows are kept so unbind can detach their listeners.
   */
  private View messageCenterLinearLayoutView;

  private View settingLinearLayoutView;

  private View accountLinearLayoutView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another type, so layout
    // changes fail here at bind time.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv, "field 'imageIv'", RoundImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv, "field 'phoneTv'", TextView.class);
    target.redDot = Utils.findRequiredViewAsType(source, R.id.redDot, "field 'redDot'", TextView.class);
    view = Utils.findRequiredView(source, R.id.messageCenterLinearLayout, "method 'onClick'");
    messageCenterLinearLayoutView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not open two
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingLinearLayout, "method 'onClick'");
    settingLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.accountLinearLayout, "method 'onClick'");
    accountLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind finds target already null and throws. Clearing target first makes that check
    // hold.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIv = null;
    target.nameTv = null;
    target.phoneTv = null;
    target.redDot = null;

    // Removing the listeners drops their reference to the fragment through the captured target.
    messageCenterLinearLayoutView.setOnClickListener(null);
    messageCenterLinearLayoutView = null;
    settingLinearLayoutView.setOnClickListener(null);
    settingLinearLayoutView = null;
    accountLinearLayoutView.setOnClickListener(null);
    accountLinearLayoutView = null;
  }
}
