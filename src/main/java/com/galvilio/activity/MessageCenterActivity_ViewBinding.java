/*
 * Binds MessageCenterActivity's messageRecyclerView and messageRefreshLayout to their views, found
 * from the window's decor view unless another source view is given. unbind nulls both fields and
 * forgets the target.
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

public class MessageCenterActivity_ViewBinding implements Unbinder {
  private MessageCenterActivity target;

  @UiThread
  public MessageCenterActivity_ViewBinding(MessageCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCenterActivity_ViewBinding(MessageCenterActivity target, View source) {
    this.target = target;

    target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.messageRecyclerView, "field 'messageRecyclerView'", RecyclerView.class);
    // findRequiredViewAsType requires the view to exist and have the stated type, so a layout
    // without a SmartRefreshLayout under this id fails at bind time.
    target.messageRefreshLayout = Utils.findRequiredViewAsType(source, R.id.messageRefreshLayout, "field 'messageRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCenterActivity target = this.target;
    // Bindings can be cleared only once; a repeat call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageRecyclerView = null;
    target.messageRefreshLayout = null;
  }
}
