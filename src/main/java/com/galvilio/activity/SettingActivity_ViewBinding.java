/*
 * Connects the four clickable rows of SettingActivity to its onClick method and removes that
 * connection on unbind. The constructor finds each view under the given root, keeps it in a field
 * and attaches a debouncing listener. unbind detaches the listeners through those same fields, so
 * it may run only once per binding.
 */
package com.galvilio.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value marks bindings already released.
   */
  private SettingActivity target;

  private View view2131230764;

  private View view2131230776;

  private View view2131230826;

  private View view2131230828;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this view, naming onClick in the error message.
    view = Utils.findRequiredView(source, R.id.backLogin, "method 'onClick'");
    view2131230764 = view;
    // The debouncing listener drops rapid repeated clicks before it forwards the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onClick'");
    view2131230776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_of_use, "method 'onClick'");
    view2131230826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_statement, "method 'onClick'");
    view2131230828 = view;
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
    // A second unbind fails at once instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230776.setOnClickListener(null);
    view2131230776 = null;
    view2131230826.setOnClickListener(null);
    view2131230826 = null;
    view2131230828.setOnClickListener(null);
    view2131230828 = null;
  }
}
