/*
 * Connects an IntValueDialog to its layout. It looks up the seek bar and two text views by id and
 * stores them in the dialog's fields. It then hooks the add, sure, cancel and subtract buttons so
 * that a click on any of them goes to the dialog's single onClick, which must tell them apart by
 * view id. The button views are kept in fields only so unbind can detach their listeners, and
 * unbind works once: a second call throws.
 */
package com.galvilio.Base.dialog;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class IntValueDialog_ViewBinding implements Unbinder {
  private IntValueDialog target;

  private View view2131361875;

  private View view2131361976;

  private View view2131362647;

  private View view2131362654;

  public IntValueDialog_ViewBinding(IntValueDialog target) {
    // The one-argument form searches from the dialog window's decor view, so the dialog's content
    // view must already be set or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  public IntValueDialog_ViewBinding(final IntValueDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw at bind time, naming the field, if the id is absent or the view has
    // another type, so a broken layout fails here rather than at first use.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.seekBarKeyTv = Utils.findRequiredViewAsType(source, R.id.seekBarKeyTv, "field 'seekBarKeyTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add, "method 'onClick'");
    view2131361875 = view;
    // Each button gets its own debouncing listener, but all four forward the tapped view to the
    // same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    view2131362654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view2131361976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtract, "method 'onClick'");
    view2131362647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IntValueDialog target = this.target;
    // Clearing target before anything else makes a repeated unbind fail fast instead of
    // dereferencing the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.seekBarKeyTv = null;
    target.titleTv = null;

    view2131361875.setOnClickListener(null);
    view2131361875 = null;
    view2131362654.setOnClickListener(null);
    view2131362654 = null;
    view2131361976.setOnClickListener(null);
    view2131361976 = null;
    view2131362647.setOnClickListener(null);
    view2131362647 = null;
  }
}
