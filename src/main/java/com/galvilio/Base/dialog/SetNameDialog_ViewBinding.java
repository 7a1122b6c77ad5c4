/*
 * Binds SetNameDialog's name field and title, and routes cancel and sure clicks through debouncing
 * listeners to onViewClicked. The button views are kept so unbind can clear their listeners.
 * unbind also nulls the dialog's fields and can run only once.
 */
package com.galvilio.Base.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SetNameDialog_ViewBinding implements Unbinder {
  private SetNameDialog target;

  private View view2131361976;

  private View view2131362654;

  public SetNameDialog_ViewBinding(SetNameDialog target) {
    // Requires the dialog's content view to be set already, since the lookups search from the
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SetNameDialog_ViewBinding(final SetNameDialog target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if nameEt is missing or is not an EditText.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", EditText.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view2131361976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    view2131362654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetNameDialog target = this.target;
    // A repeated unbind throws here because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.titleName = null;

    view2131361976.setOnClickListener(null);
    view2131361976 = null;
    view2131362654.setOnClickListener(null);
    view2131362654 = null;
  }
}
