/*
 * Binds RepeatDateDialog's list view field and sends its cancel and sure taps to onClick through
 * debouncing listeners; unbind clears the field and both listeners, once. The dialog's initEvent
 * checks typeRecyclerView, so binding must happen before it, as onCreate does.
 */
package com.galvilio.scene.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class RepeatDateDialog_ViewBinding implements Unbinder {
  private RepeatDateDialog target;

  private View view7f0a00b8;

  private View view7f0a035e;

  public RepeatDateDialog_ViewBinding(RepeatDateDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public RepeatDateDialog_ViewBinding(final RepeatDateDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a RecyclerView, so a layout without the list
    // fails here rather than in initTypeRecyclerView.
    target.typeRecyclerView = Utils.findRequiredViewAsType(source, R.id.typeRecyclerView, "field 'typeRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view7f0a00b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    view7f0a035e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RepeatDateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field lets the dialog drop its list view once the bindings are cleared.
    target.typeRecyclerView = null;

    view7f0a00b8.setOnClickListener(null);
    view7f0a00b8 = null;
    view7f0a035e.setOnClickListener(null);
    view7f0a035e = null;
  }
}
