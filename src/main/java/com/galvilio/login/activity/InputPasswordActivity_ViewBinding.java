/*
 * Binds an InputPasswordActivity's views to its fields, sends clicks on nine of them to the
 * activity's one onClick method, and undoes all of this in unbind. The constructor looks up each
 * required view by id under the given root view and casts it to the field's type. The nine
 * clickable views also get a debouncing listener and are kept in this class's own fields so unbind
 * can detach those listeners later. unbind clears the activity's fields and the listeners, and a
 * second call throws because the target is already null.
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

public class InputPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the activity's view fields; it is set to null in unbind, which is how
   * a repeated unbind is detected.
   */
  private InputPasswordActivity target;

  /**
   * Holds the verificationCodeEt view so unbind can remove its click listener; the next eight View
   * fields do the same for the other clickable views, in the order they are bound.
   */
  private View view7f0a03e4;

  private View view7f0a0327;

  private View view7f0a0100;

  private View view7f0a013b;

  private View view7f0a035f;

  private View view7f0a0298;

  private View view7f0a01dc;

  private View view7f0a0360;

  private View view7f0a0361;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set;
   * otherwise every required lookup below fails.
   */
  public InputPasswordActivity_ViewBinding(InputPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputPasswordActivity_ViewBinding(final InputPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and this description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.verificationCodeEt, "field 'verificationCodeEt' and method 'onClick'");
    // castView checks the found view against EditText and reports the field name if the type does
    // not match.
    target.verificationCodeEt = Utils.castView(view, R.id.verificationCodeEt, "field 'verificationCodeEt'", EditText.class);
    view7f0a03e4 = view;
    // A debouncing listener ignores a second click that arrives before the first has been handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view calls the same target.onClick, so that method must tell them apart
        // from the clicked view it receives.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendVerificationTv, "field 'sendVerificationTv' and method 'onClick'");
    target.sendVerificationTv = Utils.castView(view, R.id.sendVerificationTv, "field 'sendVerificationTv'", TextView.class);
    view7f0a0327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'onClick'");
    target.complete = Utils.castView(view, R.id.complete, "field 'complete'", TextView.class);
    view7f0a0100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.deletePasswordIv, "field 'deletePasswordIv' and method 'onClick'");
    target.deletePasswordIv = Utils.castView(view, R.id.deletePasswordIv, "field 'deletePasswordIv'", ImageView.class);
    view7f0a013b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sureDeletePasswordIv, "field 'sureDeletePasswordIv' and method 'onClick'");
    target.sureDeletePasswordIv = Utils.castView(view, R.id.sureDeletePasswordIv, "field 'sureDeletePasswordIv'", ImageView.class);
    view7f0a035f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The password fields are registered for clicks as well as bound, so tapping them also reaches
    // onClick.
    view = Utils.findRequiredView(source, R.id.passwordEt, "field 'passwordEt' and method 'onClick'");
    target.passwordEt = Utils.castView(view, R.id.passwordEt, "field 'passwordEt'", EditText.class);
    view7f0a0298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.isShowPasswordIv, "field 'isShowPasswordIv' and method 'onClick'");
    target.isShowPasswordIv = Utils.castView(view, R.id.isShowPasswordIv, "field 'isShowPasswordIv'", ImageView.class);
    view7f0a01dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sureIsShowPasswordIv, "field 'sureIsShowPasswordIv' and method 'onClick'");
    target.sureIsShowPasswordIv = Utils.castView(view, R.id.sureIsShowPasswordIv, "field 'sureIsShowPasswordIv'", ImageView.class);
    view7f0a0360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.surePasswordEt, "field 'surePasswordEt' and method 'onClick'");
    target.surePasswordEt = Utils.castView(view, R.id.surePasswordEt, "field 'surePasswordEt'", EditText.class);
    view7f0a0361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These five views are bound without listeners, so they need no field in this class and unbind
    // only nulls them on the activity.
    target.errorHintTv = Utils.findRequiredViewAsType(source, R.id.errorHintTv, "field 'errorHintTv'", TextView.class);
    target.errorLinearLayout = Utils.findRequiredViewAsType(source, R.id.errorLinearLayout, "field 'errorLinearLayout'", LinearLayout.class);
    target.passwordLinearLayout = Utils.findRequiredViewAsType(source, R.id.passwordLinearLayout, "field 'passwordLinearLayout'", LinearLayout.class);
    target.surePasswordLinearLayout = Utils.findRequiredViewAsType(source, R.id.surePasswordLinearLayout, "field 'surePasswordLinearLayout'", LinearLayout.class);
    target.verificationLinearLayout = Utils.findRequiredViewAsType(source, R.id.verificationLinearLayout, "field 'verificationLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the method can keep using it
    // after this binding is marked cleared.
    InputPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from keeping references to views after unbind.
    target.verificationCodeEt = null;
    target.sendVerificationTv = null;
    target.complete = null;
    target.deletePasswordIv = null;
    target.sureDeletePasswordIv = null;
    target.passwordEt = null;
    target.isShowPasswordIv = null;
    target.sureIsShowPasswordIv = null;
    target.surePasswordEt = null;
    target.errorHintTv = null;
    target.errorLinearLayout = null;
    target.passwordLinearLayout = null;
    target.surePasswordLinearLayout = null;
    target.verificationLinearLayout = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures target.
    view7f0a03e4.setOnClickListener(null);
    view7f0a03e4 = null;
    view7f0a0327.setOnClickListener(null);
    view7f0a0327 = null;
    view7f0a0100.setOnClickListener(null);
    view7f0a0100 = null;
    view7f0a013b.setOnClickListener(null);
    view7f0a013b = null;
    view7f0a035f.setOnClickListener(null);
    view7f0a035f = null;
    view7f0a0298.setOnClickListener(null);
    view7f0a0298 = null;
    view7f0a01dc.setOnClickListener(null);
    view7f0a01dc = null;
    view7f0a0360.setOnClickListener(null);
    view7f0a0360 = null;
    view7f0a0361.setOnClickListener(null);
    view7f0a0361 = null;
  }
}
