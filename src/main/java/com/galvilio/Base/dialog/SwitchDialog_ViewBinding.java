/*
 * Binds SwitchDialog's seven views by id: the open and close indicators, the delay label, the
 * minute field and three further delay texts. Taps on the open row, close row, sure and cancel are
 * routed to onViewClicked through debouncing listeners. Each clickable view is kept in a field so
 * that unbind can detach it. Binding must follow setContentView, and unbind nulls the views and
 * fails on a second call.
 */
package com.galvilio.Base.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class SwitchDialog_ViewBinding implements Unbinder {
  private SwitchDialog target;

  private View view2131361976;

  private View view2131362041;

  private View view2131362426;

  private View view2131362654;

  public SwitchDialog_ViewBinding(SwitchDialog target) {
    // Searches from the window's decor view, so the layout must already be inflated into the
    // dialog.
    this(target, target.getWindow().getDecorView());
  }

  public SwitchDialog_ViewBinding(final SwitchDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws at bind time, naming the field, if the id is missing or the view
    // has a different type. A layout without any one of these seven views therefore cannot be
    // bound.
    target.openTv = Utils.findRequiredViewAsType(source, R.id.openTv, "field 'openTv'", TextView.class);
    target.closeTv = Utils.findRequiredViewAsType(source, R.id.closeTv, "field 'closeTv'", TextView.class);
    target.delayTextView = Utils.findRequiredViewAsType(source, R.id.delayTextView, "field 'delayTextView'", TextView.class);
    target.editDelayMinute = Utils.findRequiredViewAsType(source, R.id.editDelayMinute, "field 'editDelayMinute'", EditText.class);
    target.delayMinuteTextView = Utils.findRequiredViewAsType(source, R.id.delayMinuteTextView, "field 'delayMinuteTextView'", TextView.class);
    target.delayCloseTextView = Utils.findRequiredViewAsType(source, R.id.delayCloseTextView, "field 'delayCloseTextView'", TextView.class);
    target.delayInfoTextView = Utils.findRequiredViewAsType(source, R.id.delayInfoTextView, "field 'delayInfoTextView'", TextView.class);
    // The rows take the clicks, not the indicator text views, so onViewClicked receives the
    // openLinearLayout and closeLinearLayout ids.
    view = Utils.findRequiredView(source, R.id.openLinearLayout, "method 'onViewClicked'");
    view2131362426 = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLinearLayout, "method 'onViewClicked'");
    view2131362041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Sure and cancel share the handler with the rows; the dialog tells all four apart by view id.
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    view2131362654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view2131361976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SwitchDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the already nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openTv = null;
    target.closeTv = null;
    target.delayTextView = null;
    target.editDelayMinute = null;
    target.delayMinuteTextView = null;
    target.delayCloseTextView = null;
    target.delayInfoTextView = null;

    // Removing each listener drops that anonymous listener's reference to the dialog; only the
    // four clickable views hold such a listener.
    view2131362426.setOnClickListener(null);
    view2131362426 = null;
    view2131362041.setOnClickListener(null);
    view2131362041 = null;
    view2131362654.setOnClickListener(null);
    view2131362654 = null;
    view2131361976.setOnClickListener(null);
    view2131361976 = null;
  }
}
