/*
 * Binds MoreItemSelectDialog's list and title views by id, and sends cancel and sure clicks,
 * through debouncing listeners, to its onClick, which switches on the view id. The two button
 * views are held only so that unbind can remove their listeners. unbind also nulls the dialog's
 * view fields and throws if it is called a second time.
 */
package com.galvilio.Base.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class MoreItemSelectDialog_ViewBinding implements Unbinder {
  private MoreItemSelectDialog target;

  private View view2131361976;

  private View view2131362654;

  public MoreItemSelectDialog_ViewBinding(MoreItemSelectDialog target) {
    // Uses the window's decor view as the lookup root, which requires setContentView to have run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  public MoreItemSelectDialog_ViewBinding(final MoreItemSelectDialog target, View source) {
    this.target = target;

    View view;
    // Throws at bind time, naming the field, if the id is missing or is not a RecyclerView.
    target.typeRecyclerView = Utils.findRequiredViewAsType(source, R.id.typeRecyclerView, "field 'typeRecyclerView'", RecyclerView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view2131361976 = view;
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
  }

  @Override
  public void unbind() {
    MoreItemSelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a second unbind into an IllegalStateException.
    this.target = null;

    target.typeRecyclerView = null;
    target.titleTv = null;

    view2131361976.setOnClickListener(null);
    view2131361976 = null;
    view2131362654.setOnClickListener(null);
    view2131362654 = null;
  }
}
