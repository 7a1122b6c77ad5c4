package com.galvilio.me.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

/**
 * Connects the five clickable rows of SettingActivity to its onClick.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View view2131361818;

  private View view2131361917;

  private View view2131362489;

  private View view2131362233;

  private View view2131362682;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, so a renamed or removed row fails as soon as the binding
    // is created.
    view = Utils.findRequiredView(source, R.id.backLogin, "method 'onClick'");
    view2131361917 = view;
    // Repeated taps that arrive before the previous click is processed are dropped, so a double
    // tap cannot start two logouts or two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onClick'");
    view2131361818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.helpVideo, "method 'onClick'");
    view2131362233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_of_use, "method 'onClick'");
    view2131362682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_statement, "method 'onClick'");
    view2131362489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared so the views no longer hold a reference back to the activity.
    view2131361818.setOnClickListener(null);
    view2131361818 = null;
    view2131361917.setOnClickListener(null);
    view2131361917 = null;
    view2131362489.setOnClickListener(null);
    view2131362489 = null;
    view2131362233.setOnClickListener(null);
    view2131362233 = null;
    view2131362682.setOnClickListener(null);
    view2131362682 = null;
  }
}
