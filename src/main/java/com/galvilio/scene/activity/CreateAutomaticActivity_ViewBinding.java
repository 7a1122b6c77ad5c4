/*
 * Connects CreateAutomaticActivity's three display fields and three clickable rows to views found
 * under a root view, and undoes all of it in unbind. Every row forwards its click to
 * onViewClicked, which picks a picker screen by view id. Each row is kept here because the
 * activity has no field for it, and unbind still has to detach its listener. An instance is
 * single-use: a second unbind throws.
 */
package com.galvilio.scene.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class CreateAutomaticActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound, and set to null by unbind so a repeated unbind can be detected.
   */
  private CreateAutomaticActivity target;

  private View timingLinearLayoutView;
  private View equipmentStatusChangeLinearLayoutView;
  private View weatherChangesLinearLayoutView;

  /**
   * Uses the window's decor view as the root, so the whole activity view tree is searched. The
   * content view must already be set.
   */
  public CreateAutomaticActivity_ViewBinding(CreateAutomaticActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public CreateAutomaticActivity_ViewBinding(final CreateAutomaticActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // type. The quoted text names the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.setCondition = Utils.findRequiredViewAsType(source, R.id.setCondition, "field 'setCondition'", TextView.class);
    target.choiceDevice = Utils.findRequiredViewAsType(source, R.id.choiceDevice, "field 'choiceDevice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timingLinearLayout, "method 'onViewClicked'");
    timingLinearLayoutView = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.equipmentStatusChangeLinearLayout, "method 'onViewClicked'");
    equipmentStatusChangeLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weatherChangesLinearLayout, "method 'onViewClicked'");
    weatherChangesLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateAutomaticActivity target = this.target;
    // Clearing target before the other fields means a second call fails at once instead of hitting
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.setCondition = null;
    target.choiceDevice = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    timingLinearLayoutView.setOnClickListener(null);
    timingLinearLayoutView = null;
    equipmentStatusChangeLinearLayoutView.setOnClickListener(null);
    equipmentStatusChangeLinearLayoutView = null;
    weatherChangesLinearLayoutView.setOnClickListener(null);
    weatherChangesLinearLayoutView = null;
  }
}
