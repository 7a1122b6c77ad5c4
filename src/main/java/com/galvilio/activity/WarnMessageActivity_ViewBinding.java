/*
 * Injects the message list and its refresh layout into WarnMessageActivity and nulls both on
 * unbind. With no root given, the search starts from the window's decor view, and a missing or
 * wrongly typed view throws during binding.
 */
package com.galvilio.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvilio.R;

public class WarnMessageActivity_ViewBinding implements Unbinder {
  private WarnMessageActivity target;

  @UiThread
  public WarnMessageActivity_ViewBinding(WarnMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarnMessageActivity_ViewBinding(WarnMessageActivity target, View source) {
    this.target = target;

    target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.messageRecyclerView, "field 'messageRecyclerView'", RecyclerView.class);
    target.messageRefreshLayout = Utils.findRequiredViewAsType(source, R.id.messageRefreshLayout, "field 'messageRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so its fields can still be cleared after this field is
    // nulled; a second unbind throws.
    WarnMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageRecyclerView = null;
    target.messageRefreshLayout = null;
  }
}
