/*
 * Binds MyTimePickerActivity's annotated fields to views in its layout and sends clicks on the
 * next button to the activity's onClick. The constructor looks up each view by id and fails if one
 * is absent or of the wrong type. It keeps the button in view7f0a0262 so that unbind can detach
 * its listener. unbind clears every bound field and may run only once.
 */
package com.galvilio.scene.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.Base.view.NumberPickerView;
import com.galvilio.R;

public class MyTimePickerActivity_ViewBinding implements Unbinder {
  private MyTimePickerActivity target;

  private View view7f0a0262;

  public MyTimePickerActivity_ViewBinding(MyTimePickerActivity target) {
    // Searches the window's decor view for the views.
    this(target, target.getWindow().getDecorView());
  }

  public MyTimePickerActivity_ViewBinding(final MyTimePickerActivity target, View source) {
    this.target = target;

    View view;
    target.pickerHour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'pickerHour'", NumberPickerView.class);
    target.pickerMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'pickerMinute'", NumberPickerView.class);
    target.repeat = Utils.findRequiredViewAsType(source, R.id.repeat, "field 'repeat'", TextView.class);
    target.repeatLinearLayout = Utils.findRequiredViewAsType(source, R.id.repeatLinearLayout, "field 'repeatLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.nextTv, "field 'nextTv' and method 'onClick'");
    target.nextTv = Utils.castView(view, R.id.nextTv, "field 'nextTv'", TextView.class);
    view7f0a0262 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyTimePickerActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerHour = null;
    target.pickerMinute = null;
    target.repeat = null;
    target.repeatLinearLayout = null;
    target.nextTv = null;

    view7f0a0262.setOnClickListener(null);
    view7f0a0262 = null;
  }
}
