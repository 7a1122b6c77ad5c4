/*
 * Assigns HasTitleHintDialog's four TextView fields from views in its window and sends clicks on
 * cancel and sure to onViewClicked. unbind clears those fields and listeners.
 */
package com.galvilio.Base.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class HasTitleHintDialog_ViewBinding implements Unbinder {
  private HasTitleHintDialog target;

  private View cancelClickView;

  private View sureClickView;

  public HasTitleHintDialog_ViewBinding(HasTitleHintDialog target) {
    // The lookups throw if the decor view lacks any required id, so the dialog's content must be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public HasTitleHintDialog_ViewBinding(final HasTitleHintDialog target, View source) {
    this.target = target;

    target.hintData = Utils.findRequiredViewAsType(source, R.id.hintData, "field 'hintData'", TextView.class);
    View view;
    // cancel is both a bound field and a click source, so it is looked up once and the same view
    // is used for both.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    // castView checks that the found view is a TextView and throws with the given description if
    // it is not.
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelClickView = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so one tap cannot fire the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onViewClicked'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    HasTitleHintDialog target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintData = null;
    target.cancel = null;
    target.sure = null;
    target.titleTv = null;

    // Detaching the listeners breaks the link from the views back to the dialog.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;
  }
}
