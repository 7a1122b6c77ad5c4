/*
 * Wires the password activity's fields and click handlers to its views; ButterKnife.bind(this)
 * creates this binding. The one-argument constructor searches the window's decor view. The other
 * looks up each id under source, fails if a required view is missing or has the wrong type, and
 * stores the view in the activity's package-visible fields. It also attaches a listener to each
 * clickable view that forwards clicks to onClick. Clickable views are kept here as well, so unbind
 * can detach their listeners and drop every reference.
 */
package com.galvilio.login.activity.userinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class ChangeLoginPasswordActivity_ViewBinding implements Unbinder {
  private ChangeLoginPasswordActivity target;

  /**
   * Kept so unbind can remove the click listeners. setPasswordView has no matching activity field,
   * so this is its only reference.
   */
  private View isShowPasswordIvView;
  private View sureIsShowPasswordIvView;
  private View deletePasswordIvView;
  private View sureDeletePasswordIvView;
  private View setPasswordView;

  public ChangeLoginPasswordActivity_ViewBinding(ChangeLoginPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeLoginPasswordActivity_ViewBinding(final ChangeLoginPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given type. The
    // quoted text names the field in that error.
    target.editAccountPassword1 = Utils.findRequiredViewAsType(source, R.id.editAccountPassword1, "field 'editAccountPassword1'", EditText.class);
    target.editAccountPassword2 = Utils.findRequiredViewAsType(source, R.id.editAccountPassword2, "field 'editAccountPassword2'", EditText.class);
    // Views that are both fields and click targets are found once, cast to their field type,
    // stored for unbind, and then given a listener.
    view = Utils.findRequiredView(source, R.id.isShowPasswordIv, "field 'isShowPasswordIv' and method 'onClick'");
    target.isShowPasswordIv = Utils.castView(view, R.id.isShowPasswordIv, "field 'isShowPasswordIv'", ImageView.class);
    isShowPasswordIvView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sureIsShowPasswordIv, "field 'sureIsShowPasswordIv' and method 'onClick'");
    target.sureIsShowPasswordIv = Utils.castView(view, R.id.sureIsShowPasswordIv, "field 'sureIsShowPasswordIv'", ImageView.class);
    sureIsShowPasswordIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.deletePasswordIv, "field 'deletePasswordIv' and method 'onClick'");
    target.deletePasswordIv = Utils.castView(view, R.id.deletePasswordIv, "field 'deletePasswordIv'", ImageView.class);
    deletePasswordIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sureDeletePasswordIv, "field 'sureDeletePasswordIv' and method 'onClick'");
    target.sureDeletePasswordIv = Utils.castView(view, R.id.sureDeletePasswordIv, "field 'sureDeletePasswordIv'", ImageView.class);
    sureDeletePasswordIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.password1LinearLayout = Utils.findRequiredViewAsType(source, R.id.password1LinearLayout, "field 'password1LinearLayout'", LinearLayout.class);
    target.password2LinearLayout = Utils.findRequiredViewAsType(source, R.id.password2LinearLayout, "field 'password2LinearLayout'", LinearLayout.class);
    // setPassword has only a click handler, so it is found but not cast or assigned to the
    // activity.
    view = Utils.findRequiredView(source, R.id.setPassword, "method 'onClick'");
    setPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeLoginPasswordActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editAccountPassword1 = null;
    target.editAccountPassword2 = null;
    target.isShowPasswordIv = null;
    target.sureIsShowPasswordIv = null;
    target.deletePasswordIv = null;
    target.sureDeletePasswordIv = null;
    target.password1LinearLayout = null;
    target.password2LinearLayout = null;

    // Removing the listeners means the views no longer hold this binding's anonymous listeners,
    // which reference the activity.
    isShowPasswordIvView.setOnClickListener(null);
    isShowPasswordIvView = null;
    sureIsShowPasswordIvView.setOnClickListener(null);
    sureIsShowPasswordIvView = null;
    deletePasswordIvView.setOnClickListener(null);
    deletePasswordIvView = null;
    sureDeletePasswordIvView.setOnClickListener(null);
    sureDeletePasswordIvView = null;
    setPasswordView.setOnClickListener(null);
    setPasswordView = null;
  }
}
