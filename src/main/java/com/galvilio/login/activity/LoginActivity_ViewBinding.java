/*
 * Connects LoginActivity's annotated fields and click handler to the views of its layout. The
 * constructor finds each view by id, with Utils raising an error if one is missing or of the wrong
 * type, and assigns it into the activity's package-private fields. Seven clickable views get a
 * DebouncingOnClickListener that forwards to onViewClicked and are kept in their own fields, so
 * unbind can later detach those listeners. unbind nulls the activity's fields and this object's
 * target, so a second call throws IllegalStateException.
 */
package com.galvilio.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the marker of a live binding: unbind sets it to null, and a null target means the
   * bindings were already cleared.
   */
  private LoginActivity target;

  /**
   * Each of these seven fields holds one clickable view only so that unbind can remove its
   * listener.
   */
  private View view7f0a0112;

  private View view7f0a02a6;

  private View view7f0a0295;

  private View view7f0a0205;

  private View view7f0a01a8;

  private View view7f0a01db;

  private View view7f0a013b;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is used as the root, so lookups cover the whole window; the content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message raised when the view is absent.
    view = Utils.findRequiredView(source, R.id.country, "field 'country' and method 'onViewClicked'");
    target.country = Utils.castView(view, R.id.country, "field 'country'", TextView.class);
    view7f0a0112 = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to onViewClicked,
    // so a double tap on login sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneNumber, "field 'phoneNumber' and method 'onViewClicked'");
    target.phoneNumber = Utils.castView(view, R.id.phoneNumber, "field 'phoneNumber'", EditText.class);
    view7f0a02a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'onViewClicked'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    view7f0a0295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onViewClicked'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    view7f0a0205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetPassword, "field 'forgetPassword' and method 'onViewClicked'");
    target.forgetPassword = Utils.castView(view, R.id.forgetPassword, "field 'forgetPassword'", TextView.class);
    view7f0a01a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step and are not kept here, since
    // unbind has no listener to remove from them.
    target.errorHintTv = Utils.findRequiredViewAsType(source, R.id.errorHintTv, "field 'errorHintTv'", TextView.class);
    target.errorLinearLayout = Utils.findRequiredViewAsType(source, R.id.errorLinearLayout, "field 'errorLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.isPasswordIv, "field 'isPasswordIv' and method 'onViewClicked'");
    target.isPasswordIv = Utils.castView(view, R.id.isPasswordIv, "field 'isPasswordIv'", ImageView.class);
    view7f0a01db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deletePasswordIv, "field 'deletePasswordIv' and method 'onViewClicked'");
    target.deletePasswordIv = Utils.castView(view, R.id.deletePasswordIv, "field 'deletePasswordIv'", ImageView.class);
    view7f0a013b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.phoneNumberLinearLayout = Utils.findRequiredViewAsType(source, R.id.phoneNumberLinearLayout, "field 'phoneNumberLinearLayout'", LinearLayout.class);
    target.passwordLinearLayout = Utils.findRequiredViewAsType(source, R.id.passwordLinearLayout, "field 'passwordLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even if a later step fails the binding counts as
    // cleared.
    this.target = null;

    target.country = null;
    target.phoneNumber = null;
    target.password = null;
    target.login = null;
    target.forgetPassword = null;
    target.errorHintTv = null;
    target.errorLinearLayout = null;
    target.isPasswordIv = null;
    target.deletePasswordIv = null;
    target.phoneNumberLinearLayout = null;
    target.passwordLinearLayout = null;

    // Removing each listener drops its reference to the activity, since every listener captures
    // the target.
    view7f0a0112.setOnClickListener(null);
    view7f0a0112 = null;
    view7f0a02a6.setOnClickListener(null);
    view7f0a02a6 = null;
    view7f0a0295.setOnClickListener(null);
    view7f0a0295 = null;
    view7f0a0205.setOnClickListener(null);
    view7f0a0205 = null;
    view7f0a01a8.setOnClickListener(null);
    view7f0a01a8 = null;
    view7f0a01db.setOnClickListener(null);
    view7f0a01db = null;
    view7f0a013b.setOnClickListener(null);
    view7f0a013b = null;
  }
}
