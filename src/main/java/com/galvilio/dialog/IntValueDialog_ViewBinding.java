/*
 * Connects IntValueDialog's seek bar, value label and title fields to the inflated views. It sends
 * clicks on the add, subtract, cancel and confirm buttons to the dialog's single onClick method.
 * The one-argument constructor looks everything up in the dialog's decor view, so it works only
 * after setContentView, and it throws if an id is missing. unbind reverses every assignment and
 * listener, and calling it twice throws.
 */
package com.galvilio.dialog;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class IntValueDialog_ViewBinding implements Unbinder {
  private IntValueDialog target;

  /**
   * The button views are held only so that unbind can remove their listeners. The dialog has no
   * field for them.
   */
  private View addView;

  private View sureView;

  private View cancelView;

  private View subtractView;

  @UiThread
  public IntValueDialog_ViewBinding(IntValueDialog target) {
    this(target, target.getWindow()
        .getDecorView());
  }

  @UiThread
  public IntValueDialog_ViewBinding(final IntValueDialog target, View source) {
    this.target = target;

    View view;
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.seekBarKeyTv = Utils.findRequiredViewAsType(source, R.id.seekBarKeyTv, "field 'seekBarKeyTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    // Looked up without a cast, because the dialog needs only the click and has no typed field for
    // this button.
    view = Utils.findRequiredView(source, R.id.add, "method 'onClick'");
    addView = view;
    // Debounced, so a quick burst of taps on the add button counts as one step rather than
    // several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtract, "method 'onClick'");
    subtractView = view;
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
    IntValueDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this the dialog's view fields are null, so the seek bar and labels must not be used
    // again.
    target.seekBar = null;
    target.seekBarKeyTv = null;
    target.titleTv = null;

    addView.setOnClickListener(null);
    addView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    subtractView.setOnClickListener(null);
    subtractView = null;
  }
}
