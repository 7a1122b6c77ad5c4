/*
 * Binds SetWifiDialog's views by id and routes clicks on its four clickable views to
 * onViewClicked, keeping each clicked view so unbind can detach its listener. The one-argument
 * constructor searches the dialog window's decor view, so the content view has to be set first; a
 * view that is missing or of the wrong type makes the find calls throw. unbind clears the dialog's
 * view fields and the listeners, and may run only once.
 */
package com.galvilio.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SetWifiDialog_ViewBinding implements Unbinder {
  private SetWifiDialog target;

  private View view2131361802;

  private View view2131361982;

  private View view2131361973;

  private View view2131362591;

  @UiThread
  public SetWifiDialog_ViewBinding(SetWifiDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetWifiDialog_ViewBinding(final SetWifiDialog target, View source) {
    this.target = target;

    View view;
    target.wifiNameEt = Utils.findRequiredViewAsType(source, R.id.wifiNameEt, "field 'wifiNameEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", EditText.class);
    // IsShowPassword and changeIv are both stored on the dialog and wired to clicks, so each is
    // found first and then cast, and the found view is reused for the listener.
    view = Utils.findRequiredView(source, R.id.IsShowPassword, "field 'IsShowPassword' and method 'onViewClicked'");
    target.IsShowPassword = Utils.castView(view, R.id.IsShowPassword, "field 'IsShowPassword'", ImageView.class);
    view2131361802 = view;
    // Each click reaches onViewClicked through doClick with the tapped view, and the dialog
    // switches on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.changeIv, "field 'changeIv' and method 'onViewClicked'");
    target.changeIv = Utils.castView(view, R.id.changeIv, "field 'changeIv'", ImageView.class);
    view2131361982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // cancel and sure have no field on the dialog; they are held here only so unbind can remove
    // their listeners.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view2131361973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    view2131362591 = view;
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
    SetWifiDialog target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiNameEt = null;
    target.passwordEt = null;
    target.IsShowPassword = null;
    target.changeIv = null;
    target.progressBar = null;

    // Detaching the listeners stops the views from keeping the dialog reachable through the
    // anonymous listener classes.
    view2131361802.setOnClickListener(null);
    view2131361802 = null;
    view2131361982.setOnClickListener(null);
    view2131361982 = null;
    view2131361973.setOnClickListener(null);
    view2131361973 = null;
    view2131362591.setOnClickListener(null);
    view2131362591 = null;
  }
}
