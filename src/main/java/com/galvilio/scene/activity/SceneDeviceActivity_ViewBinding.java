/*
 * Fills the seven view fields of SceneDeviceActivity from the layout by id and expected type, and
 * unbind sets them back to null. No listeners are attached here, so unbind has nothing to detach
 * and keeps no extra view references.
 */
package com.galvilio.scene.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SceneDeviceActivity_ViewBinding implements Unbinder {
  private SceneDeviceActivity target;

  public SceneDeviceActivity_ViewBinding(SceneDeviceActivity target) {
    // This form searches the whole window decor view, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public SceneDeviceActivity_ViewBinding(SceneDeviceActivity target, View source) {
    this.target = target;

    // Each lookup checks both that the view is present and that it has the expected class. A
    // missing id or a view of another type throws, with the field name in the message.
    target.titleRecyclerView = Utils.findRequiredViewAsType(source, R.id.titleRecyclerView, "field 'titleRecyclerView'", RecyclerView.class);
    target.allDeviceLinearLayout = Utils.findRequiredViewAsType(source, R.id.allDeviceLinearLayout, "field 'allDeviceLinearLayout'", LinearLayout.class);
    target.detailRecyclerView = Utils.findRequiredViewAsType(source, R.id.detailRecyclerView, "field 'detailRecyclerView'", RecyclerView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.setCondition = Utils.findRequiredViewAsType(source, R.id.setCondition, "field 'setCondition'", TextView.class);
    target.choiceDevice = Utils.findRequiredViewAsType(source, R.id.choiceDevice, "field 'choiceDevice'", TextView.class);
    target.automaticLinearLayout = Utils.findRequiredViewAsType(source, R.id.automaticLinearLayout, "field 'automaticLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SceneDeviceActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleRecyclerView = null;
    target.allDeviceLinearLayout = null;
    target.detailRecyclerView = null;
    target.imageView = null;
    target.setCondition = null;
    target.choiceDevice = null;
    target.automaticLinearLayout = null;
  }
}
