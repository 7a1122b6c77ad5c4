/*
 * Connects the create-account screen's widgets to fields of a CreateAccountActivity and sends
 * their events back to it. The constructor finds each view by resource id under a root view, casts
 * it to the expected widget type and stores it on the activity. The phone field gets a text
 * watcher that forwards edits, and seven views get click listeners that all call the activity's
 * single onClick. The binding keeps its own references to these views so unbind can detach the
 * listeners later; unbind works once, and a second call throws.
 */
package com.galvilio.login.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class CreateAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the binding as already
   * released.
   */
  private CreateAccountActivity target;

  /**
   * Listener hosts kept separately from the activity's fields, because unbind nulls those fields
   * before it detaches the listeners from these same view instances.
   */
  private View addAccountPhoneView;
  private TextWatcher addAccountPhoneTextWatcher;
  private View createAccountView;
  private View isShowPasswordView;
  private View sureIsShowPasswordView;
  private View deletePasswordView;
  private View sureDeletePasswordView;
  private View smsCodeTextViewView;
  private View countryView;

  /**
   * Searches the window's decor view, so the activity's content must already be set; otherwise the
   * required lookups find nothing and throw.
   */
  public CreateAccountActivity_ViewBinding(CreateAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateAccountActivity_ViewBinding(final CreateAccountActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent or the view is not of the requested class;
    // the quoted text names the field in that error.
    target.addAccountName = Utils.findRequiredViewAsType(source, R.id.addAccountName, "field 'addAccountName'", EditText.class);
    // Fetched once as a plain View and then cast, so the field, the stored listener host and the
    // view given the watcher are one instance.
    view = Utils.findRequiredView(source, R.id.addAccountPhone, "field 'addAccountPhone' and method 'onTextChanged'");
    target.addAccountPhone = Utils.castView(view, R.id.addAccountPhone, "field 'addAccountPhone'", EditText.class);
    addAccountPhoneView = view;
    // Only onTextChanged does anything here, and it passes just the new text, dropping the start,
    // before and count arguments.
    addAccountPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(addAccountPhoneTextWatcher);
    // Plain field bindings with no listener; unbind only nulls these on the activity.
    target.addAccountPassword1 = Utils.findRequiredViewAsType(source, R.id.addAccountPassword1, "field 'addAccountPassword1'", EditText.class);
    target.addAccountPassword2 = Utils.findRequiredViewAsType(source, R.id.addAccountPassword2, "field 'addAccountPassword2'", EditText.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    target.errorLinearLayout = Utils.findRequiredViewAsType(source, R.id.errorLinearLayout, "field 'errorLinearLayout'", LinearLayout.class);
    target.nameLinearLayout = Utils.findRequiredViewAsType(source, R.id.nameLinearLayout, "field 'nameLinearLayout'", LinearLayout.class);
    target.phoneLinearLayout = Utils.findRequiredViewAsType(source, R.id.phoneLinearLayout, "field 'phoneLinearLayout'", LinearLayout.class);
    target.password1LinearLayout = Utils.findRequiredViewAsType(source, R.id.password1LinearLayout, "field 'password1LinearLayout'", LinearLayout.class);
    target.password2LinearLayout = Utils.findRequiredViewAsType(source, R.id.password2LinearLayout, "field 'password2LinearLayout'", LinearLayout.class);
    target.smsCodeLinearLayout = Utils.findRequiredViewAsType(source, R.id.smsCodeLinearLayout, "field 'smsCodeLinearLayout'", LinearLayout.class);
    target.smsCodeEditText = Utils.findRequiredViewAsType(source, R.id.smsCodeEditText, "field 'smsCodeEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.createAccount, "field 'createAccount' and method 'onClick'");
    target.createAccount = Utils.castView(view, R.id.createAccount, "field 'createAccount'", TextView.class);
    createAccountView = view;
    // The debouncing base class filters rapid repeat clicks, so a quick double tap reaches the
    // activity's onClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click binding calls the same onClick with the clicked view, so the activity must
        // tell the seven sources apart, for example by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.isShowPasswordIv, "field 'isShowPasswordIv' and method 'onClick'");
    target.isShowPasswordIv = Utils.castView(view, R.id.isShowPasswordIv, "field 'isShowPasswordIv'", ImageView.class);
    isShowPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sureIsShowPasswordIv, "field 'sureIsShowPasswordIv' and method 'onClick'");
    target.sureIsShowPasswordIv = Utils.castView(view, R.id.sureIsShowPasswordIv, "field 'sureIsShowPasswordIv'", ImageView.class);
    sureIsShowPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deletePasswordIv, "field 'deletePasswordIv' and method 'onClick'");
    target.deletePasswordIv = Utils.castView(view, R.id.deletePasswordIv, "field 'deletePasswordIv'", ImageView.class);
    deletePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sureDeletePasswordIv, "field 'sureDeletePasswordIv' and method 'onClick'");
    target.sureDeletePasswordIv = Utils.castView(view, R.id.sureDeletePasswordIv, "field 'sureDeletePasswordIv'", ImageView.class);
    sureDeletePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.smsCodeTextView, "field 'smsCodeTextView' and method 'onClick'");
    target.smsCodeTextView = Utils.castView(view, R.id.smsCodeTextView, "field 'smsCodeTextView'", TextView.class);
    smsCodeTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.country, "field 'country' and method 'onClick'");
    target.country = Utils.castView(view, R.id.country, "field 'country'", TextView.class);
    countryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local because the field is cleared next while the activity's fields still need
    // resetting.
    CreateAccountActivity target = this.target;
    // Guards against a second unbind, which would otherwise null already-null fields and call
    // methods on views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its references to the views; code that touches them
    // after unbind sees null.
    target.addAccountName = null;
    target.addAccountPhone = null;
    target.addAccountPassword1 = null;
    target.addAccountPassword2 = null;
    target.errorTv = null;
    target.errorLinearLayout = null;
    target.nameLinearLayout = null;
    target.phoneLinearLayout = null;
    target.password1LinearLayout = null;
    target.password2LinearLayout = null;
    target.smsCodeLinearLayout = null;
    target.smsCodeEditText = null;
    target.createAccount = null;
    target.isShowPasswordIv = null;
    target.sureIsShowPasswordIv = null;
    target.deletePasswordIv = null;
    target.sureDeletePasswordIv = null;
    target.smsCodeTextView = null;
    target.country = null;

    ((TextView) addAccountPhoneView).removeTextChangedListener(addAccountPhoneTextWatcher);
    // The watcher is removed using the exact instance that was added, which is why it was stored;
    // removal by a different object would leave the original attached.
    addAccountPhoneTextWatcher = null;
    addAccountPhoneView = null;
    // Clearing each click listener drops the anonymous listener, which holds the activity through
    // the captured target, so the views no longer keep the activity reachable.
    createAccountView.setOnClickListener(null);
    createAccountView = null;
    isShowPasswordView.setOnClickListener(null);
    isShowPasswordView = null;
    sureIsShowPasswordView.setOnClickListener(null);
    sureIsShowPasswordView = null;
    deletePasswordView.setOnClickListener(null);
    deletePasswordView = null;
    sureDeletePasswordView.setOnClickListener(null);
    sureDeletePasswordView = null;
    smsCodeTextViewView.setOnClickListener(null);
    smsCodeTextViewView = null;
    countryView.setOnClickListener(null);
    countryView = null;
  }
}
