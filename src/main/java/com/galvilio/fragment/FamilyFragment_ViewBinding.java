/*
 * Binds FamilyFragment's view fields to the views under a given root and routes taps on the
 * add-member icon and layout to the fragment's onClick. Each clickable view is kept in a field so
 * unbind can detach its listener. unbind nulls the fragment's four view fields and may run only
 * once.
 */
package com.galvilio.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvilio.R;

public class FamilyFragment_ViewBinding implements Unbinder {
  private FamilyFragment target;

  private View addMemberIvView;

  private View addMemberLayoutView;

  @UiThread
  public FamilyFragment_ViewBinding(final FamilyFragment target, View source) {
    this.target = target;

    View view;
    target.memberRecyclerView = Utils.findRequiredViewAsType(source, R.id.memberRecyclerView, "field 'memberRecyclerView'", RecyclerView.class);
    // findRequiredView throws if the id is absent; the description string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.addMemberIv, "field 'addMemberIv' and method 'onClick'");
    target.addMemberIv = Utils.castView(view, R.id.addMemberIv, "field 'addMemberIv'", ImageView.class);
    addMemberIvView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has finished with the
    // first, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.memberRefreshLayout = Utils.findRequiredViewAsType(source, R.id.memberRefreshLayout, "field 'memberRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.addMemberLayout, "field 'addMemberLayout' and method 'onClick'");
    target.addMemberLayout = Utils.castView(view, R.id.addMemberLayout, "field 'addMemberLayout'", LinearLayout.class);
    addMemberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing the fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.memberRecyclerView = null;
    target.addMemberIv = null;
    target.memberRefreshLayout = null;
    target.addMemberLayout = null;

    addMemberIvView.setOnClickListener(null);
    addMemberIvView = null;
    addMemberLayoutView.setOnClickListener(null);
    addMemberLayoutView = null;
  }
}
