/*
 * Fills the five result views of WXPayEntryActivity from its layout when constructed, and clears
 * them again in unbind. Each lookup is required, so a view id missing from the layout makes
 * construction fail. A second unbind call throws because the target has already been cleared.
 */
package com.galvilio.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    // With only an activity, the views are searched from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target, View source) {
    this.target = target;

    target.paymentImageView = Utils.findRequiredViewAsType(source, R.id.paymentImageView, "field 'paymentImageView'", ImageView.class);
    target.paymentTextView = Utils.findRequiredViewAsType(source, R.id.paymentTextView, "field 'paymentTextView'", TextView.class);
    target.amountOutTradeNoTextView = Utils.findRequiredViewAsType(source, R.id.amountOutTradeNoTextView, "field 'amountOutTradeNoTextView'", TextView.class);
    target.amountSuccTimeTextView = Utils.findRequiredViewAsType(source, R.id.amountSuccTimeTextView, "field 'amountSuccTimeTextView'", TextView.class);
    target.amountStatusTextView = Utils.findRequiredViewAsType(source, R.id.amountStatusTextView, "field 'amountStatusTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    WXPayEntryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a repeated call hits the null check above
    // and throws.
    this.target = null;

    target.paymentImageView = null;
    target.paymentTextView = null;
    target.amountOutTradeNoTextView = null;
    target.amountSuccTimeTextView = null;
    target.amountStatusTextView = null;
  }
}
