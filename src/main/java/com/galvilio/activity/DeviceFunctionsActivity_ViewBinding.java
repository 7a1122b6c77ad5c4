/*
 * Connects the activity's views for ButterKnife. The constructor looks up the next button and the
 * task list in the given view and stores them in the activity's fields. unbind clears those fields
 * and the click listener.
 */
package com.galvilio.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class DeviceFunctionsActivity_ViewBinding implements Unbinder {
  private DeviceFunctionsActivity target;

  private View nextTvView;

  @UiThread
  public DeviceFunctionsActivity_ViewBinding(DeviceFunctionsActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceFunctionsActivity_ViewBinding(final DeviceFunctionsActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nextTv, "field 'nextTv' and method 'onClick'");
    target.nextTv = Utils.castView(view, R.id.nextTv, "field 'nextTv'", TextView.class);
    nextTvView = view;
    // Clicks go through ButterKnife's debouncing listener to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.operationRecyclerView = Utils.findRequiredViewAsType(source, R.id.operationRecyclerView, "field 'operationRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFunctionsActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextTv = null;
    target.operationRecyclerView = null;

    nextTvView.setOnClickListener(null);
    nextTvView = null;
  }
}
