/*
 * Binds HomeFragment's spinner, two recycler views, layouts, text view, image view and refresh
 * layout from the inflated view. It routes clicks from three views to the fragment's onClick.
 * unbind clears every field and detaches all three listeners.
 */
package com.galvilio.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvilio.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These three fields hold the clickable views only so that unbind can detach their listeners.
   */
  private View addDevice;

  private View groupMoreAction;

  private View toolbarAddDevice;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.toolbarSpinner = Utils.findRequiredViewAsType(source, R.id.toolbarSpinner, "field 'toolbarSpinner'", Spinner.class);
    target.titleRecyclerView = Utils.findRequiredViewAsType(source, R.id.titleRecyclerView, "field 'titleRecyclerView'", RecyclerView.class);
    target.detailRecyclerView = Utils.findRequiredViewAsType(source, R.id.detailRecyclerView, "field 'detailRecyclerView'", RecyclerView.class);
    // addDevice is both a target field and a click source, so one lookup serves both the cast and
    // the listener.
    view = Utils.findRequiredView(source, R.id.addDevice, "field 'addDevice' and method 'onClick'");
    target.addDevice = Utils.castView(view, R.id.addDevice, "field 'addDevice'", LinearLayout.class);
    addDevice = view;
    // Debounced, so a click arriving right after a handled one is dropped. All three listeners
    // call the same onClick and pass it the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addDeviceTextView = Utils.findRequiredViewAsType(source, R.id.addDeviceTextView, "field 'addDeviceTextView'", TextView.class);
    target.homeLinearLayout = Utils.findRequiredViewAsType(source, R.id.homeLinearLayout, "field 'homeLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.groupMoreAction, "field 'groupMoreAction' and method 'onClick'");
    target.groupMoreAction = Utils.castView(view, R.id.groupMoreAction, "field 'groupMoreAction'", ImageView.class);
    groupMoreAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // toolbarAddDevice is looked up only for its click; the fragment has no field for it, so
    // unbind only removes its listener.
    view = Utils.findRequiredView(source, R.id.toolbarAddDevice, "method 'onClick'");
    toolbarAddDevice = view;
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
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw instead of touching fields that are
    // already null.
    this.target = null;

    target.toolbarSpinner = null;
    target.titleRecyclerView = null;
    target.detailRecyclerView = null;
    target.addDevice = null;
    target.addDeviceTextView = null;
    target.homeLinearLayout = null;
    target.groupMoreAction = null;
    target.refreshLayout = null;

    // Detaching the listeners stops the views from keeping the fragment reachable through the
    // anonymous handlers.
    addDevice.setOnClickListener(null);
    addDevice = null;
    groupMoreAction.setOnClickListener(null);
    groupMoreAction = null;
    toolbarAddDevice.setOnClickListener(null);
    toolbarAddDevice = null;
  }
}
