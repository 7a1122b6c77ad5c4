/*
 * Connects HumidityActivity's layout to its three level images and its click handler, and undoes
 * that on unbind. The constructor fills the activity's ImageView fields by id and attaches
 * debouncing listeners to the three row layouts and the next button. All four listeners forward to
 * onViewClicked, and the views are kept in fields so their listeners can be removed later. unbind
 * nulls the target before clearing, so calling it twice throws.
 */
package com.galvilio.scene.activity.weather;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class HumidityActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; null after unbind, which marks the bindings as cleared.
   */
  private HumidityActivity target;

  private View nextTvView;
  private View dryLinearLayoutView;
  private View comfortableLinearLayoutView;
  private View moistLinearLayoutView;

  public HumidityActivity_ViewBinding(HumidityActivity target) {
    // Searches from the decor view so the whole window's content is covered.
    this(target, target.getWindow().getDecorView());
  }

  public HumidityActivity_ViewBinding(final HumidityActivity target, View source) {
    this.target = target;

    View view;
    // The quoted field name is used in the error raised if the layout lacks the id, so a mismatch
    // fails as soon as the screen binds.
    target.dryIv = Utils.findRequiredViewAsType(source, R.id.dryIv, "field 'dryIv'", ImageView.class);
    target.comfortableIv = Utils.findRequiredViewAsType(source, R.id.comfortableIv, "field 'comfortableIv'", ImageView.class);
    target.moistIv = Utils.findRequiredViewAsType(source, R.id.moistIv, "field 'moistIv'", ImageView.class);
    // Each clickable view is stored so unbind can later detach its listener.
    view = Utils.findRequiredView(source, R.id.nextTv, "method 'onViewClicked'");
    nextTvView = view;
    // The debouncing listener swallows quick repeat taps and then forwards the view; onViewClicked
    // tells the four sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dryLinearLayout, "method 'onViewClicked'");
    dryLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comfortableLinearLayout, "method 'onViewClicked'");
    comfortableLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moistLinearLayout, "method 'onViewClicked'");
    moistLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HumidityActivity target = this.target;
    // Second unbind is rejected here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dryIv = null;
    target.comfortableIv = null;
    target.moistIv = null;

    // Detaching the listeners releases their hold on the activity; the stored views are then
    // dropped.
    nextTvView.setOnClickListener(null);
    nextTvView = null;
    dryLinearLayoutView.setOnClickListener(null);
    dryLinearLayoutView = null;
    comfortableLinearLayoutView.setOnClickListener(null);
    comfortableLinearLayoutView = null;
    moistLinearLayoutView.setOnClickListener(null);
    moistLinearLayoutView = null;
  }
}
