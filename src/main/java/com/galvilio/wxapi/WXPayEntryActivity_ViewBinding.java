/*
 * Binds the five result views of WXPayEntryActivity by id and clears them again on unbind. The
 * lookup fails with an exception naming the field if a view is missing or has another type.
 */
package com.galvilio.wxapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    // Views are found under the window's decor view, so the activity's content view must already
    // be set, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target, View source) {
    this.target = target;

    target.paymentImageView = Utils.findRequiredViewAsType(source, R.id.paymentImageView, "field 'paymentImageView'", ImageView.class);
    target.paymentTextView = Utils.findRequiredViewAsType(source, R.id.paymentTextView, "field 'paymentTextView'", TextView.class);
    target.amountOutTradeNoTextView = Utils.findRequiredViewAsType(source, R.id.amountOutTradeNoTextView, "field 'amountOutTradeNoTextView'", TextView.class);
    target.amountSuccTimeTextView = Utils.findRequiredViewAsType(source, R.id.amountSuccTimeTextView, "field 'amountSuccTimeTextView'", TextView.class);
    target.amountStatusTextView = Utils.findRequiredViewAsType(source, R.id.amountStatusTextView, "field 'amountStatusTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // unbind works once; the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so a stale view is not
    // touched after unbinding.
    target.paymentImageView = null;
    target.paymentTextView = null;
    target.amountOutTradeNoTextView = null;
    target.amountSuccTimeTextView = null;
    target.amountStatusTextView = null;
  }
}
