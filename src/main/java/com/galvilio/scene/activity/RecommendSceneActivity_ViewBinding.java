/*
 * Looks up the views a RecommendSceneActivity uses by id, stores them in its fields, and sends
 * clicks on the save text to the activity's onClick. unbind later nulls those fields and detaches
 * the click listener. The save view is also kept in this object because unbind still needs it to
 * remove the listener after the activity's field has been cleared.
 */
package com.galvilio.scene.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class RecommendSceneActivity_ViewBinding implements Unbinder {
  private RecommendSceneActivity target;

  private View saveTvView;

  public RecommendSceneActivity_ViewBinding(RecommendSceneActivity target) {
    // This form searches the activity's whole window decor view, so it only finds the views once
    // the content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public RecommendSceneActivity_ViewBinding(final RecommendSceneActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception message when the id is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.saveTv, "field 'saveTv' and method 'onClick'");
    target.saveTv = Utils.castView(view, R.id.saveTv, "field 'saveTv'", TextView.class);
    saveTvView = view;
    // The debouncing listener drops clicks that arrive too soon after an earlier one, so a fast
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.sceneDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.sceneDetailRecyclerView, "field 'sceneDetailRecyclerView'", SwipeRecyclerView.class);
    target.delayMinute1 = Utils.findRequiredViewAsType(source, R.id.delayMinute1, "field 'delayMinute1'", EditText.class);
    target.timeMinute1 = Utils.findRequiredViewAsType(source, R.id.timeMinute1, "field 'timeMinute1'", EditText.class);
    target.timeHour1 = Utils.findRequiredViewAsType(source, R.id.timeHour1, "field 'timeHour1'", EditText.class);
  }

  @Override
  public void unbind() {
    RecommendSceneActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveTv = null;
    target.sceneDetailRecyclerView = null;
    target.delayMinute1 = null;
    target.timeMinute1 = null;
    target.timeHour1 = null;

    saveTvView.setOnClickListener(null);
    saveTvView = null;
  }
}
