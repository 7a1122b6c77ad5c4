/*
 * Wires WelcomeActivity to its layout. The constructor looks up seven views by id, stores five of
 * them in the activity's fields, and sends clicks from all seven to the activity's single onClick
 * handler, which has to tell them apart by the clicked view. This object keeps its own reference
 * to each bound view so unbind can later detach the listeners and drop the references. unbind may
 * run once, after the constructor; a second call throws.
 */
package com.galvilio.login.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null value marks this binder as already unbound.
   */
  private WelcomeActivity target;

  /**
   * Kept only so unbind can remove the listener attached in the constructor; it is the same
   * instance stored in target.checkBox.
   */
  private View checkBoxView;
  private View createAccountView;
  private View loginView;
  private View privateStatementChinaView;
  private View privateStatementView;
  private View termOfUseView;
  private View checkBoxLinearLayoutView;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Searches from the window's decor view, so the activity must already have called
    // setContentView or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the description string becomes
    // part of that error message.
    view = Utils.findRequiredView(source, R.id.checkBox, "field 'checkBox' and method 'onClick'");
    target.checkBox = Utils.castView(view, R.id.checkBox, "field 'checkBox'", AppCompatCheckBox.class);
    checkBoxView = view;
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.createAccount, "field 'createAccount' and method 'onClick'");
    target.createAccount = Utils.castView(view, R.id.createAccount, "field 'createAccount'", TextView.class);
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.privateStatementChinaTv, "field 'privateStatementChinaTv' and method 'onClick'");
    target.privateStatementChinaTv = Utils.castView(view, R.id.privateStatementChinaTv, "field 'privateStatementChinaTv'", TextView.class);
    privateStatementChinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.privateStatement, "field 'privateStatement' and method 'onClick'");
    target.privateStatement = Utils.castView(view, R.id.privateStatement, "field 'privateStatement'", TextView.class);
    privateStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // termOfUse and checkBoxLinearLayout are bound for clicks only; the activity has no field for
    // them, so they are neither cast here nor cleared on the target in unbind.
    view = Utils.findRequiredView(source, R.id.termOfUse, "method 'onClick'");
    termOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkBoxLinearLayout, "method 'onClick'");
    checkBoxLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is copied to a local and nulled before anything else, so a second unbind call
    // hits the guard and throws instead of working on cleared fields.
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.createAccount = null;
    target.login = null;
    target.privateStatementChinaTv = null;
    target.privateStatement = null;

    // Each anonymous listener captures the final target, so removing it stops the view from
    // keeping the activity reachable after unbind.
    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
    createAccountView.setOnClickListener(null);
    createAccountView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    privateStatementChinaView.setOnClickListener(null);
    privateStatementChinaView = null;
    privateStatementView.setOnClickListener(null);
    privateStatementView = null;
    termOfUseView.setOnClickListener(null);
    termOfUseView = null;
    checkBoxLinearLayoutView.setOnClickListener(null);
    checkBoxLinearLayoutView = null;
  }
}
