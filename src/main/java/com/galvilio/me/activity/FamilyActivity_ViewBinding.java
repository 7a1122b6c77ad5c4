/*
 * Finds three views of a FamilyActivity under a root view, stores them in the activity's fields
 * and routes debounced clicks on the add-member layout to the activity's onClick. unbind reverses
 * these steps: it nulls the fields, detaches the listener and drops its own references.
 */
package com.galvilio.me.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvilio.R;

public class FamilyActivity_ViewBinding implements Unbinder {
  private FamilyActivity target;

  private View addMemberLayoutView;

  @UiThread
  public FamilyActivity_ViewBinding(FamilyActivity target) {
    // With no root given, the window's decor view is searched, so the activity must have set its
    // content view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FamilyActivity_ViewBinding(final FamilyActivity target, View source) {
    this.target = target;

    View view;
    target.memberRecyclerView = Utils.findRequiredViewAsType(source, R.id.memberRecyclerView, "field 'memberRecyclerView'", RecyclerView.class);
    target.memberRefreshLayout = Utils.findRequiredViewAsType(source, R.id.memberRefreshLayout, "field 'memberRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.addMemberLayout, "field 'addMemberLayout' and method 'onClick'");
    target.addMemberLayout = Utils.castView(view, R.id.addMemberLayout, "field 'addMemberLayout'", LinearLayout.class);
    // The raw view is kept so that unbind can still clear its click listener after the activity
    // field is nulled.
    addMemberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FamilyActivity target = this.target;
    // target is null only after an earlier unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberRecyclerView = null;
    target.memberRefreshLayout = null;
    target.addMemberLayout = null;

    addMemberLayoutView.setOnClickListener(null);
    addMemberLayoutView = null;
  }
}
