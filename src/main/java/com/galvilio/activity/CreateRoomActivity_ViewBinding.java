/*
 * Binds CreateRoomActivity's views and click handlers. The constructor looks up each required view
 * under the source view, assigns it to the activity's fields, and routes clicks on the name text,
 * the name row and the save text to the activity's onClick. unbind() undoes all of this once.
 */
package com.galvilio.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CreateRoomActivity_ViewBinding implements Unbinder {
  private CreateRoomActivity target;

  private View roomNameClick;
  private View roomNameLinearLayoutClick;
  private View saveClick;

  public CreateRoomActivity_ViewBinding(CreateRoomActivity target) {
    // With no source given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CreateRoomActivity_ViewBinding(final CreateRoomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in its message, if the id is absent
    // from the layout; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.roomName, "field 'roomName' and method 'onClick'");
    target.roomName = Utils.castView(view, R.id.roomName, "field 'roomName'", TextView.class);
    roomNameClick = view;
    // The debouncing listener filters out rapid repeated clicks before calling doClick, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.roomNameLinearLayout, "field 'roomNameLinearLayout' and method 'onClick'");
    target.roomNameLinearLayout = Utils.castView(view, R.id.roomNameLinearLayout, "field 'roomNameLinearLayout'", LinearLayout.class);
    roomNameLinearLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The recycler view has no click binding, so it only needs a typed lookup, and no view
    // reference is kept for unbind.
    target.deviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.deviceRecyclerView, "field 'deviceRecyclerView'", SwipeRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.saveTv, "field 'saveTv' and method 'onClick'");
    target.saveTv = Utils.castView(view, R.id.saveTv, "field 'saveTv'", TextView.class);
    saveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateRoomActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomName = null;
    target.roomNameLinearLayout = null;
    target.deviceRecyclerView = null;
    target.saveTv = null;

    // Removing the listeners drops the views' references to the activity held through the
    // anonymous listeners.
    roomNameClick.setOnClickListener(null);
    roomNameClick = null;
    roomNameLinearLayoutClick.setOnClickListener(null);
    roomNameLinearLayoutClick = null;
    saveClick.setOnClickListener(null);
    saveClick = null;
  }
}
