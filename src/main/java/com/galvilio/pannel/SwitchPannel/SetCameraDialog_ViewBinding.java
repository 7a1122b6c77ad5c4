/*
 * Connects SetCameraDialog's fields and click handler to views in its layout: each bound field is
 * looked up by id and checked for type, and the cancel, sure and refreshCamera views get listeners
 * that call onViewClicked. Keeping references to the three clicked views lets unbind remove their
 * listeners and clear the fields, after which the binding cannot be used again.
 */
package com.galvilio.pannel.SwitchPannel;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SetCameraDialog_ViewBinding implements Unbinder {
  private SetCameraDialog target;

  private View refreshCameraView;

  private View cancelView;

  private View sureView;

  /**
   * Uses the window's decor view as the search root, so it only works after setContentView has
   * installed the layout.
   */
  public SetCameraDialog_ViewBinding(SetCameraDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetCameraDialog_ViewBinding(final SetCameraDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that message.
    target.cameraNameEt = Utils.findRequiredViewAsType(source, R.id.cameraNameEt, "field 'cameraNameEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", EditText.class);
    target.cameraSpinner = Utils.findRequiredViewAsType(source, R.id.cameraSpinner, "field 'cameraSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.refreshCamera, "field 'refreshCamera' and method 'onViewClicked'");
    target.refreshCamera = Utils.castView(view, R.id.refreshCamera, "field 'refreshCamera'", TextView.class);
    refreshCameraView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a double tap does not run refreshCamera or sure twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.camera_progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetCameraDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraNameEt = null;
    target.passwordEt = null;
    target.cameraSpinner = null;
    target.refreshCamera = null;
    target.progressBar = null;

    // Removing the listeners also drops their references to the dialog.
    refreshCameraView.setOnClickListener(null);
    refreshCameraView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
