package com.galvilio.me.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.Base.view.RoundImageView;
import com.galvilio.R;

/**
 * Connects MyFragment's fields and its four clickable rows to the fragment's inflated view.
 */
public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  private View view2131362193;

  private View view2131362604;

  private View view2131362344;

  private View view2131361853;

  /**
   * source is the fragment's root view. Fields are assigned directly, so they must stay
   * non-private.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has a different type.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv, "field 'imageIv'", RoundImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv, "field 'phoneTv'", TextView.class);
    target.redDot = Utils.findRequiredViewAsType(source, R.id.redDot, "field 'redDot'", TextView.class);
    view = Utils.findRequiredView(source, R.id.messageCenterLinearLayout, "method 'onClick'");
    view2131362344 = view;
    // Repeated taps that arrive before the previous click is processed are dropped, so one double
    // tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.familyManageLinearLayout, "method 'onClick'");
    view2131362193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingLinearLayout, "method 'onClick'");
    view2131362604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.accountLinearLayout, "method 'onClick'");
    view2131361853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken so the fields can be nulled after the binding is marked cleared. A
    // second call throws.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the destroyed view hierarchy so the fragment does not keep it alive after
    // onDestroyView.
    target.imageIv = null;
    target.nameTv = null;
    target.phoneTv = null;
    target.redDot = null;

    // Removing the listeners drops the views' references back to the fragment.
    view2131361853.setOnClickListener(null);
    view2131361853 = null;
    view2131362604.setOnClickListener(null);
    view2131362604 = null;
    view2131362193.setOnClickListener(null);
    view2131362193 = null;
    view2131362344.setOnClickListener(null);
    view2131362344 = null;
  }
}
