/*
 * Connects SetRoomDeviceActivity to its layout: the constructor looks up the recycler view, the
 * sure button and the name label, routes clicks on sure and on the timing row to onClicked, and
 * loads the room name array. unbind reverses this by clearing the fields and removing both click
 * listeners, and it may run only once.
 */
package com.galvilio.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SetRoomDeviceActivity_ViewBinding implements Unbinder {
  private SetRoomDeviceActivity target;

  private View viewSure;

  private View viewTimingLinearLayout;

  public SetRoomDeviceActivity_ViewBinding(SetRoomDeviceActivity target) {
    // With only an activity, views are searched from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SetRoomDeviceActivity_ViewBinding(final SetRoomDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.roomRecyclerView = Utils.findRequiredViewAsType(source, R.id.roomRecyclerView, "field 'roomRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClicked'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    viewSure = view;
    // DebouncingOnClickListener passes clicks to onClicked; both views share that method, which
    // tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timingLinearLayout, "method 'onClicked'");
    viewTimingLinearLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.deviceArray = source.getContext().getResources().getStringArray(R.array.family_add_default_name_array);
  }

  @Override
  public void unbind() {
    SetRoomDeviceActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomRecyclerView = null;
    target.sure = null;
    target.deviceName = null;

    // The views are kept in their own fields so their listeners can still be removed after the
    // activity's fields are cleared.
    viewSure.setOnClickListener(null);
    viewSure = null;
    viewTimingLinearLayout.setOnClickListener(null);
    viewTimingLinearLayout = null;
  }
}
