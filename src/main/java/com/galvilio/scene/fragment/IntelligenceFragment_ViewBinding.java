/*
 * Binds views from an inflated layout to fields of IntelligenceFragment and sends clicks on six of
 * them to the fragment's single onClick method, then undoes all of it in unbind. The constructor
 * looks up each required view in source by resource id, casts it to the field's type and stores it
 * on target. For the clickable views it also keeps its own reference, so unbind can detach the
 * listener after the fragment's fields are nulled. Create it once per inflated view and call
 * unbind exactly once; a second call throws IllegalStateException.
 */
package com.galvilio.scene.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvilio.R;

public class IntelligenceFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, held until unbind; null here means the bindings were already cleared,
   * which unbind checks first.
   */
  private IntelligenceFragment target;

  /**
   * Each of these six fields holds a view that has a click listener; they are kept apart from
   * target's fields so unbind can still reach the views to remove listeners. Three of them hold
   * the views bound to oneButtonOpenTv, automaticTv and recommendationTv, although their names
   * differ.
   */
  private View addIvView;
  private View oneButtonOpenCreateIntelligenceSceneView;
  private View oneButtonOpenView;
  private View automaticView;
  private View recommendationView;
  private View automaticCreateIntelligenceSceneView;

  public IntelligenceFragment_ViewBinding(final IntelligenceFragment target, View source) {
    this.target = target;

    // Reused scratch variable for each clickable view, which is both cast into a target field and
    // saved in one of the fields above.
    View view;
    target.oneButtonOpenBottomLineTv = Utils.findRequiredViewAsType(source, R.id.oneButtonOpenBottomLineTv, "field 'oneButtonOpenBottomLineTv'", TextView.class);
    target.automaticBottomLineTv = Utils.findRequiredViewAsType(source, R.id.automaticBottomLineTv, "field 'automaticBottomLineTv'", TextView.class);
    target.recommendationBottomLineTv = Utils.findRequiredViewAsType(source, R.id.recommendationBottomLineTv, "field 'recommendationBottomLineTv'", TextView.class);
    // findRequiredView fails with an exception when the id is missing from source; the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.addIv, "field 'addIv' and method 'onClick'");
    target.addIv = Utils.castView(view, R.id.addIv, "field 'addIv'", ImageView.class);
    addIvView = view;
    // Every clickable view gets the same kind of debouncing listener, which drops repeated clicks
    // that arrive in quick succession, and each one calls target.onClick, so the fragment must
    // tell the views apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The capitalised field name matches the field on IntelligenceFragment and must stay in step
    // with it.
    target.IntelligenceLinearLayout = Utils.findRequiredViewAsType(source, R.id.IntelligenceLinearLayout, "field 'IntelligenceLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.oneButtonOpenCreateIntelligenceScene, "field 'oneButtonOpenCreateIntelligenceScene' and method 'onClick'");
    target.oneButtonOpenCreateIntelligenceScene = Utils.castView(view, R.id.oneButtonOpenCreateIntelligenceScene, "field 'oneButtonOpenCreateIntelligenceScene'", LinearLayout.class);
    oneButtonOpenCreateIntelligenceSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.oneButtonOpenTv, "field 'oneButtonOpenTv' and method 'onClick'");
    target.oneButtonOpenTv = Utils.castView(view, R.id.oneButtonOpenTv, "field 'oneButtonOpenTv'", TextView.class);
    oneButtonOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.automaticTv, "field 'automaticTv' and method 'onClick'");
    target.automaticTv = Utils.castView(view, R.id.automaticTv, "field 'automaticTv'", TextView.class);
    automaticView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recommendationTv, "field 'recommendationTv' and method 'onClick'");
    target.recommendationTv = Utils.castView(view, R.id.recommendationTv, "field 'recommendationTv'", TextView.class);
    recommendationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.automaticCreateIntelligenceScene, "field 'automaticCreateIntelligenceScene' and method 'onClick'");
    target.automaticCreateIntelligenceScene = Utils.castView(view, R.id.automaticCreateIntelligenceScene, "field 'automaticCreateIntelligenceScene'", LinearLayout.class);
    automaticCreateIntelligenceSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three refresh layouts and three recycler views are bound without listeners, so unbind
    // only needs to null them.
    target.oneButtonOpenSceneRefreshLayout = Utils.findRequiredViewAsType(source, R.id.oneButtonOpenSceneRefreshLayout, "field 'oneButtonOpenSceneRefreshLayout'", SmartRefreshLayout.class);
    target.automaticSceneRefreshLayout = Utils.findRequiredViewAsType(source, R.id.automaticSceneRefreshLayout, "field 'automaticSceneRefreshLayout'", SmartRefreshLayout.class);
    target.recommendationSceneRefreshLayout = Utils.findRequiredViewAsType(source, R.id.recommendationSceneRefreshLayout, "field 'recommendationSceneRefreshLayout'", SmartRefreshLayout.class);
    target.oneButtonOpenSceneRecyclerView = Utils.findRequiredViewAsType(source, R.id.oneButtonOpenSceneRecyclerView, "field 'oneButtonOpenSceneRecyclerView'", RecyclerView.class);
    target.automaticRecyclerView = Utils.findRequiredViewAsType(source, R.id.automaticRecyclerView, "field 'automaticRecyclerView'", RecyclerView.class);
    target.recommendationRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommendationRecyclerView, "field 'recommendationRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copy the target to a local, then clear the field, so a repeated unbind hits the null check
    // above instead of running twice.
    IntelligenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the view hierarchy after
    // unbinding.
    target.oneButtonOpenBottomLineTv = null;
    target.automaticBottomLineTv = null;
    target.recommendationBottomLineTv = null;
    target.addIv = null;
    target.IntelligenceLinearLayout = null;
    target.oneButtonOpenCreateIntelligenceScene = null;
    target.oneButtonOpenTv = null;
    target.automaticTv = null;
    target.recommendationTv = null;
    target.automaticCreateIntelligenceScene = null;
    target.oneButtonOpenSceneRefreshLayout = null;
    target.automaticSceneRefreshLayout = null;
    target.recommendationSceneRefreshLayout = null;
    target.oneButtonOpenSceneRecyclerView = null;
    target.automaticRecyclerView = null;
    target.recommendationRecyclerView = null;

    // Removing the listeners drops each view's reference to its anonymous listener, which captures
    // target; each saved field is then nulled.
    addIvView.setOnClickListener(null);
    addIvView = null;
    oneButtonOpenCreateIntelligenceSceneView.setOnClickListener(null);
    oneButtonOpenCreateIntelligenceSceneView = null;
    oneButtonOpenView.setOnClickListener(null);
    oneButtonOpenView = null;
    automaticView.setOnClickListener(null);
    automaticView = null;
    recommendationView.setOnClickListener(null);
    recommendationView = null;
    automaticCreateIntelligenceSceneView.setOnClickListener(null);
    automaticCreateIntelligenceSceneView = null;
  }
}
