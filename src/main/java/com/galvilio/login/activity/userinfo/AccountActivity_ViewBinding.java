/*
 * Connects AccountActivity to its layout. The constructor fills the activity's four display
 * fields, checking each by id and type, and gives each of five rows a click listener that forwards
 * to onViewClicked, where the row id picks the action. This object holds the row references only
 * so unbind can detach their listeners. unbind clears everything and may run only once.
 */
package com.galvilio.login.activity.userinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  private View profilePhotoView;
  private View nickNameView;
  private View identityView;
  private View changeLoginPasswordView;
  private View deleteAccountView;

  public AccountActivity_ViewBinding(AccountActivity target) {
    // Searches from the window's decor view, so binding works only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout mismatch fails at bind time rather than at first use.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.identityTv = Utils.findRequiredViewAsType(source, R.id.identityTv, "field 'identityTv'", TextView.class);
    target.headPic = Utils.findRequiredViewAsType(source, R.id.headPic, "field 'headPic'", ImageView.class);
    target.mobileNumberTv = Utils.findRequiredViewAsType(source, R.id.mobileNumberTv, "field 'mobileNumberTv'", TextView.class);
    // Row views are looked up without a cast and have no field on the activity. onViewClicked
    // tells them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.profilePhotoLinearLayout, "method 'onViewClicked'");
    profilePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickNameLinearLayout, "method 'onViewClicked'");
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.identityLinearLayout, "method 'onViewClicked'");
    identityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.changeLoginPasswordLinearLayout, "method 'onViewClicked'");
    changeLoginPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAccountLinearLayout, "method 'onViewClicked'");
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is nulled before the rest, so a repeated unbind throws at the guard.
    AccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.identityTv = null;
    target.headPic = null;
    target.mobileNumberTv = null;

    // Each listener captures the activity, so removing it keeps the row from holding the activity
    // alive after unbind.
    profilePhotoView.setOnClickListener(null);
    profilePhotoView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    identityView.setOnClickListener(null);
    identityView = null;
    changeLoginPasswordView.setOnClickListener(null);
    changeLoginPasswordView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
  }
}
