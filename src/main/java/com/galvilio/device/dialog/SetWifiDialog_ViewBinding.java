/*
 * Wires SetWifiDialog's fields and click handling to views in a layout. The constructor looks up
 * each view by id and assigns the dialog's fields. It also attaches debouncing click listeners to
 * four views, all forwarding to onViewClicked, and keeps those views in fields. unbind clears the
 * dialog's fields and detaches the listeners, and it can run only once.
 */
package com.galvilio.device.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SetWifiDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the bindings as released.
   */
  private SetWifiDialog target;

  /**
   * Each of these four fields keeps one clickable view, set in the constructor, so unbind can
   * remove its listener.
   */
  private View view2131361802;

  private View view2131361976;

  private View view2131362654;

  private View view2131361985;

  public SetWifiDialog_ViewBinding(SetWifiDialog target) {
    // Searches the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SetWifiDialog_ViewBinding(final SetWifiDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or of the wrong type; the text names the
    // field in that error.
    target.wifiNameEt = Utils.findRequiredViewAsType(source, R.id.wifiNameEt, "field 'wifiNameEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.IsShowPassword, "field 'IsShowPassword' and method 'onViewClicked'");
    target.IsShowPassword = Utils.castView(view, R.id.IsShowPassword, "field 'IsShowPassword'", ImageView.class);
    view2131361802 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so rapid taps run onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.changeIv, "field 'changeIv' and method 'onViewClicked'");
    target.changeIv = Utils.castView(view, R.id.changeIv, "field 'changeIv'", ImageView.class);
    view2131361985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.wifiImageView = Utils.findRequiredViewAsType(source, R.id.wifiImageView, "field 'wifiImageView'", ImageView.class);
    // cancel and sure have no field in the dialog and are looked up only for their click
    // listeners.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view2131361976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    view2131362654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetWifiDialog target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiNameEt = null;
    target.passwordEt = null;
    target.IsShowPassword = null;
    target.changeIv = null;
    target.progressBar = null;
    target.wifiImageView = null;

    // Detaching the listeners stops these views from calling back into the released dialog.
    view2131361802.setOnClickListener(null);
    view2131361802 = null;
    view2131361985.setOnClickListener(null);
    view2131361985 = null;
    view2131361976.setOnClickListener(null);
    view2131361976 = null;
    view2131362654.setOnClickListener(null);
    view2131362654 = null;
  }
}
