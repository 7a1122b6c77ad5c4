/*
 * Connects AirActivity's layout to its fields and click handler, and later undoes that connection.
 * The constructor looks up the three ImageViews by id into the activity's fields. It then attaches
 * debouncing click listeners to four views, all forwarding to onViewClicked, and keeps those views
 * so unbind can detach the listeners. unbind clears the stored target first, so a second call
 * throws instead of clearing again.
 */
package com.galvilio.scene.activity.weather;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class AirActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private AirActivity target;

  private View nextTvView;
  private View excellentLinearLayoutView;
  private View fineLinearLayoutView;
  private View pollutionLinearLayoutView;

  /**
   * Uses the window's decor view as the search root, so every view in the activity's content can
   * be found.
   */
  public AirActivity_ViewBinding(AirActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AirActivity_ViewBinding(final AirActivity target, View source) {
    this.target = target;

    View view;
    // The fineIv id fills the goodIv field. The quoted text names the member in the error raised
    // when an id is missing from the layout.
    target.excellentIv = Utils.findRequiredViewAsType(source, R.id.excellentIv, "field 'excellentIv'", ImageView.class);
    target.goodIv = Utils.findRequiredViewAsType(source, R.id.fineIv, "field 'goodIv'", ImageView.class);
    target.pollutionIv = Utils.findRequiredViewAsType(source, R.id.pollutionIv, "field 'pollutionIv'", ImageView.class);
    // Each clickable view is kept in a field so that unbind can later remove its listener.
    view = Utils.findRequiredView(source, R.id.nextTv, "method 'onViewClicked'");
    nextTvView = view;
    // The debouncing listener drops rapid repeat taps and then passes the tapped view to
    // onViewClicked, which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.excellentLinearLayout, "method 'onViewClicked'");
    excellentLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fineLinearLayout, "method 'onViewClicked'");
    fineLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pollutionLinearLayout, "method 'onViewClicked'");
    pollutionLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AirActivity target = this.target;
    // A null target means unbind has already run, so a second call fails at once instead of
    // touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.excellentIv = null;
    target.goodIv = null;
    target.pollutionIv = null;

    // Removing the listeners drops their references to the activity; nulling the fields releases
    // the views themselves.
    nextTvView.setOnClickListener(null);
    nextTvView = null;
    excellentLinearLayoutView.setOnClickListener(null);
    excellentLinearLayoutView = null;
    fineLinearLayoutView.setOnClickListener(null);
    fineLinearLayoutView = null;
    pollutionLinearLayoutView.setOnClickListener(null);
    pollutionLinearLayoutView = null;
  }
}
