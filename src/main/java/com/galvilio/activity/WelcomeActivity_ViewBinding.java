/*
 * Connects WelcomeActivity's annotated fields and its onClick method to the views of the inflated
 * layout, and undoes that in unbind. The constructor looks up each id under the given root. Where
 * the activity has a matching field, it stores the cast view there. It also keeps its own
 * reference to every clickable view and attaches a listener that forwards to onClick.
 * ButterKnife.bind(this) in WelcomeActivity.onCreate reaches this class, so setContentView must
 * run before it.
 */
package com.galvilio.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a second unbind call then finds it null and throws.
   */
  private WelcomeActivity target;

  /**
   * Views are kept here as well as in the activity's fields because termOfUse and
   * checkBoxLinearLayout have no field, yet unbind still has to remove their listeners.
   */
  private View checkBoxView;

  private View createAccountView;

  private View loginView;

  private View privateStatementChinaTvView;

  private View privateStatementView;

  private View termOfUseView;

  private View checkBoxLinearLayoutView;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be in the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that includes the description text if the
    // id is absent. castView throws if the view is not an AppCompatCheckBox.
    view = Utils.findRequiredView(source, R.id.checkBox, "field 'checkBox' and method 'onClick'");
    target.checkBox = Utils.castView(view, R.id.checkBox, "field 'checkBox'", AppCompatCheckBox.class);
    checkBoxView = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until the main thread
    // has posted back after the previous click. Each view here forwards to the same onClick, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.createAccount, "field 'createAccount' and method 'onClick'");
    target.createAccount = Utils.castView(view, R.id.createAccount, "field 'createAccount'", TextView.class);
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privateStatementChinaTv, "field 'privateStatementChinaTv' and method 'onClick'");
    target.privateStatementChinaTv = Utils.castView(view, R.id.privateStatementChinaTv, "field 'privateStatementChinaTv'", TextView.class);
    privateStatementChinaTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privateStatement, "field 'privateStatement' and method 'onClick'");
    target.privateStatement = Utils.castView(view, R.id.privateStatement, "field 'privateStatement'", TextView.class);
    privateStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a listener is attached here, since the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.termOfUse, "method 'onClick'");
    termOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkBoxLinearLayout, "method 'onClick'");
    checkBoxLinearLayoutView = view;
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
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.createAccount = null;
    target.login = null;
    target.privateStatementChinaTv = null;
    target.privateStatement = null;

    // Removing each listener before dropping the view reference ends the listeners' capture of the
    // activity as target.
    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
    createAccountView.setOnClickListener(null);
    createAccountView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    privateStatementChinaTvView.setOnClickListener(null);
    privateStatementChinaTvView = null;
    privateStatementView.setOnClickListener(null);
    privateStatementView = null;
    termOfUseView.setOnClickListener(null);
    termOfUseView = null;
    checkBoxLinearLayoutView.setOnClickListener(null);
    checkBoxLinearLayoutView = null;
  }
}
