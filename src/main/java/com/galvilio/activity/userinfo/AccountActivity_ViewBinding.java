/*
 * Binds AccountActivity's three display fields and four clickable rows to the inflated layout, and
 * releases them in unbind. The constructor resolves nameTv, headPic and mobileNumberTv by id and
 * type. It then gives each row a debouncing listener that forwards to onViewClicked, which
 * switches on the view id. The rows have no activity field, so their views are kept here for
 * unbind.
 */
package com.galvilio.activity.userinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  private View profilePhotoLinearLayoutView;

  private View nickNameLinearLayoutView;

  private View changeLoginPasswordLinearLayoutView;

  private View deleteAccountLinearLayoutView;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    // Searches from the window's decor view, so the layout must be set first; AccountActivity
    // binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException carrying the description text if the
    // id is missing or the view has a different type.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.headPic = Utils.findRequiredViewAsType(source, R.id.headPic, "field 'headPic'", ImageView.class);
    target.mobileNumberTv = Utils.findRequiredViewAsType(source, R.id.mobileNumberTv, "field 'mobileNumberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profilePhotoLinearLayout, "method 'onViewClicked'");
    profilePhotoLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickNameLinearLayout, "method 'onViewClicked'");
    nickNameLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.changeLoginPasswordLinearLayout, "method 'onViewClicked'");
    changeLoginPasswordLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAccountLinearLayout, "method 'onViewClicked'");
    deleteAccountLinearLayoutView = view;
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
    AccountActivity target = this.target;
    // target is nulled next, so a second unbind call throws here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.headPic = null;
    target.mobileNumberTv = null;

    // Each row's listener is removed before its reference is dropped, which ends the listeners'
    // capture of the activity.
    profilePhotoLinearLayoutView.setOnClickListener(null);
    profilePhotoLinearLayoutView = null;
    nickNameLinearLayoutView.setOnClickListener(null);
    nickNameLinearLayoutView = null;
    changeLoginPasswordLinearLayoutView.setOnClickListener(null);
    changeLoginPasswordLinearLayoutView = null;
    deleteAccountLinearLayoutView.setOnClickListener(null);
    deleteAccountLinearLayoutView = null;
  }
}
