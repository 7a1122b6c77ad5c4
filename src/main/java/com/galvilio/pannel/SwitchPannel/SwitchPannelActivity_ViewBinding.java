/*
 * Connects the switch panel's layout views to fields on its activity, sends their taps and long
 * presses to the activity's onClick and onLongClick methods, and undoes all of that on unbind. The
 * constructor searches a root view for each resource id, checks the view's widget type, stores it
 * on the activity and adds listeners where needed. It also keeps its own reference to every view
 * that received a listener. unbind uses those references to detach the listeners after clearing
 * the activity's fields, so it must follow a completed constructor and may run only once.
 */
package com.galvilio.pannel.SwitchPannel;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

/**
 * Holds the target activity plus one View reference for each of the 28 views that get a listener.
 * Views that are only assigned to fields (pannelExtend, videoBgView and the linearSwitch
 * containers) have no field here, because unbind has no listener to remove from them.
 */
public class SwitchPannelActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here is how unbind detects a second call.
   */
  private SwitchPannelActivity target;

  /**
   * Each of these fields keeps the exact view its listeners were set on. unbind can then detach
   * them without reading the activity's fields, which it has already nulled by that point.
   */
  private View showVideoTextViewView;
  private View resetCameraTextViewView;
  private View buttonSwitch1View;
  private View buttonSwitch2View;
  private View buttonSwitch3View;
  private View buttonSwitch4View;
  private View buttonSwitch5View;
  private View buttonSwitch6View;
  private View textSwitch1View;
  private View textSwitch2View;
  private View textSwitch3View;
  private View textSwitch4View;
  private View textSwitch5View;
  private View textSwitch6View;
  private View buttonSwitch7View;
  private View buttonSwitch8View;
  private View buttonSwitch9View;
  private View buttonSwitch10View;
  private View buttonSwitch11View;
  private View buttonSwitch12View;
  private View textSwitch7View;
  private View textSwitch8View;
  private View textSwitch9View;
  private View textSwitch10View;
  private View textSwitch11View;
  private View textSwitch12View;
  private View buttonArrowView;
  private View linerArrowView;

  /**
   * Searches from the window's decor view, so the activity's layout must already be inflated into
   * its window. Otherwise the first id lookup below fails and construction aborts.
   */
  public SwitchPannelActivity_ViewBinding(SwitchPannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every listener-bearing view follows the same four steps: find it by id under source, cast it
   * and store it on target, remember it in this object's field, then add its listener or
   * listeners. A view missing from the layout, or one of the wrong class, stops the constructor at
   * that view, leaving the earlier fields set and the later ones unset.
   */
  public SwitchPannelActivity_ViewBinding(final SwitchPannelActivity target,
                                              View source) {
    this.target = target;

    // A single scratch variable reused by each block; only the per-view fields below outlive the
    // constructor.
    View view;
    // The description string is used only in the error message when the id is absent. It names
    // both the field and the handler that depend on this view.
    view = Utils.findRequiredView(source, R.id.showVideoTextView, "field 'showVideoTextView' and method 'onClick'");
    // The cast is checked against TextView here, so changing the widget class in the layout fails
    // at bind time rather than at first use.
    target.showVideoTextView = Utils.castView(view, R.id.showVideoTextView, "field 'showVideoTextView'", TextView.class);
    showVideoTextViewView = view;
    // The library's DebouncingOnClickListener shares one enabled flag across all such listeners.
    // After a tap is delivered, further taps on any debounced view are dropped until the main
    // thread runs the task that re-enables it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every tap-enabled view here routes to the same onClick, so the activity must tell them
        // apart using the view passed as p0, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.resetCameraTextView, "field 'resetCameraTextView' and method 'onClick'");
    target.resetCameraTextView = Utils.castView(view, R.id.resetCameraTextView, "field 'resetCameraTextView'", TextView.class);
    resetCameraTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The first six switch buttons each get both a debounced tap listener and a long-press
    // listener, both forwarding to the activity.
    view = Utils.findRequiredView(source, R.id.buttonSwitch1, "field 'buttonSwitch1', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch1 = Utils.castView(view, R.id.buttonSwitch1, "field 'buttonSwitch1'", ImageButton.class);
    buttonSwitch1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The long-press listener is not debounced, and the activity's return value, if any, is
    // ignored.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        // Returning true always reports the long press as handled, so on Android the tap that
        // would follow the finger lifting is not delivered to onClick.
        return true;
      }
    });
    // Switch buttons 2 through 6 repeat the block above exactly, with their own ids and fields.
    view = Utils.findRequiredView(source, R.id.buttonSwitch2, "field 'buttonSwitch2', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch2 = Utils.castView(view, R.id.buttonSwitch2, "field 'buttonSwitch2'", ImageButton.class);
    buttonSwitch2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSwitch3, "field 'buttonSwitch3', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch3 = Utils.castView(view, R.id.buttonSwitch3, "field 'buttonSwitch3'", ImageButton.class);
    buttonSwitch3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSwitch4, "field 'buttonSwitch4', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch4 = Utils.castView(view, R.id.buttonSwitch4, "field 'buttonSwitch4'", ImageButton.class);
    buttonSwitch4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSwitch5, "field 'buttonSwitch5', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch5 = Utils.castView(view, R.id.buttonSwitch5, "field 'buttonSwitch5'", ImageButton.class);
    buttonSwitch5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSwitch6, "field 'buttonSwitch6', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch6 = Utils.castView(view, R.id.buttonSwitch6, "field 'buttonSwitch6'", ImageButton.class);
    buttonSwitch6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // The switch labels get only a long-press listener. A plain tap on them reaches no handler
    // through this binding, while a long press reaches the same onLongClick as the buttons.
    view = Utils.findRequiredView(source, R.id.textSwitch1, "field 'textSwitch1' and method 'onLongClick'");
    target.textSwitch1 = Utils.castView(view, R.id.textSwitch1, "field 'textSwitch1'", TextView.class);
    textSwitch1View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // Labels 2 through 6 repeat the label pattern; the activity separates label long presses from
    // button long presses by the view it receives.
    view = Utils.findRequiredView(source, R.id.textSwitch2, "field 'textSwitch2' and method 'onLongClick'");
    target.textSwitch2 = Utils.castView(view, R.id.textSwitch2, "field 'textSwitch2'", TextView.class);
    textSwitch2View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.textSwitch3, "field 'textSwitch3' and method 'onLongClick'");
    target.textSwitch3 = Utils.castView(view, R.id.textSwitch3, "field 'textSwitch3'", TextView.class);
    textSwitch3View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.textSwitch4, "field 'textSwitch4' and method 'onLongClick'");
    target.textSwitch4 = Utils.castView(view, R.id.textSwitch4, "field 'textSwitch4'", TextView.class);
    textSwitch4View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.textSwitch5, "field 'textSwitch5' and method 'onLongClick'");
    target.textSwitch5 = Utils.castView(view, R.id.textSwitch5, "field 'textSwitch5'", TextView.class);
    textSwitch5View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.textSwitch6, "field 'textSwitch6' and method 'onLongClick'");
    target.textSwitch6 = Utils.castView(view, R.id.textSwitch6, "field 'textSwitch6'", TextView.class);
    textSwitch6View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // Switch buttons 7 through 12 use the same tap-plus-long-press wiring as buttons 1 through 6.
    view = Utils.findRequiredView(source, R.id.buttonSwitch7, "field 'buttonSwitch7', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch7 = Utils.castView(view, R.id.buttonSwitch7, "field 'buttonSwitch7'", ImageButton.class);
    buttonSwitch7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSwitch8, "field 'buttonSwitch8', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch8 = Utils.castView(view, R.id.buttonSwitch8, "field 'buttonSwitch8'", ImageButton.class);
    buttonSwitch8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSwitch9, "field 'buttonSwitch9', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch9 = Utils.castView(view, R.id.buttonSwitch9, "field 'buttonSwitch9'", ImageButton.class);
    buttonSwitch9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // Buttons 10 through 12 continue the same pattern; their widget class is also checked as
    // ImageButton.
    view = Utils.findRequiredView(source, R.id.buttonSwitch10, "field 'buttonSwitch10', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch10 = Utils.castView(view, R.id.buttonSwitch10, "field 'buttonSwitch10'", ImageButton.class);
    buttonSwitch10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSwitch11, "field 'buttonSwitch11', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch11 = Utils.castView(view, R.id.buttonSwitch11, "field 'buttonSwitch11'", ImageButton.class);
    buttonSwitch11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSwitch12, "field 'buttonSwitch12', method 'onClick', and method 'onLongClick'");
    target.buttonSwitch12 = Utils.castView(view, R.id.buttonSwitch12, "field 'buttonSwitch12'", ImageButton.class);
    buttonSwitch12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // Labels 7 through 12 mirror labels 1 through 6: long press only, forwarded to onLongClick
    // with consumption forced to true.
    view = Utils.findRequiredView(source, R.id.textSwitch7, "field 'textSwitch7' and method 'onLongClick'");
    target.textSwitch7 = Utils.castView(view, R.id.textSwitch7, "field 'textSwitch7'", TextView.class);
    textSwitch7View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.textSwitch8, "field 'textSwitch8' and method 'onLongClick'");
    target.textSwitch8 = Utils.castView(view, R.id.textSwitch8, "field 'textSwitch8'", TextView.class);
    textSwitch8View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.textSwitch9, "field 'textSwitch9' and method 'onLongClick'");
    target.textSwitch9 = Utils.castView(view, R.id.textSwitch9, "field 'textSwitch9'", TextView.class);
    textSwitch9View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.textSwitch10, "field 'textSwitch10' and method 'onLongClick'");
    target.textSwitch10 = Utils.castView(view, R.id.textSwitch10, "field 'textSwitch10'", TextView.class);
    textSwitch10View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.textSwitch11, "field 'textSwitch11' and method 'onLongClick'");
    target.textSwitch11 = Utils.castView(view, R.id.textSwitch11, "field 'textSwitch11'", TextView.class);
    textSwitch11View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.textSwitch12, "field 'textSwitch12' and method 'onLongClick'");
    target.textSwitch12 = Utils.castView(view, R.id.textSwitch12, "field 'textSwitch12'", TextView.class);
    textSwitch12View = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        return true;
      }
    });
    // The arrow button and the linerArrow layout both accept taps only, and both send them to the
    // shared onClick.
    view = Utils.findRequiredView(source, R.id.buttonArrow, "field 'buttonArrow' and method 'onClick'");
    target.buttonArrow = Utils.castView(view, R.id.buttonArrow, "field 'buttonArrow'", ImageButton.class);
    buttonArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is cast to LinearLayout, so the whole container is the tap target rather than a
    // single button.
    view = Utils.findRequiredView(source, R.id.linerArrow, "field 'linerArrow' and method 'onClick'");
    target.linerArrow = Utils.castView(view, R.id.linerArrow, "field 'linerArrow'", LinearLayout.class);
    linerArrowView = view;
    // Shares the same debounce flag as every other tap listener here, so a quick tap on the arrow
    // right after another tapped view is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are found and cast in a single call and get no listener. No reference is kept
    // here, so unbind only clears the matching activity fields for them.
    target.pannelExtend = Utils.findRequiredViewAsType(source, R.id.pannelExtend, "field 'pannelExtend'", LinearLayout.class);
    target.videoBgView = Utils.findRequiredViewAsType(source, R.id.videoBgView, "field 'videoBgView'", ImageView.class);
    target.linearSwitch7 = Utils.findRequiredViewAsType(source, R.id.linearSwitch7, "field 'linearSwitch7'", LinearLayout.class);
    target.linearSwitch8 = Utils.findRequiredViewAsType(source, R.id.linearSwitch8, "field 'linearSwitch8'", LinearLayout.class);
    target.linearSwitch9 = Utils.findRequiredViewAsType(source, R.id.linearSwitch9, "field 'linearSwitch9'", LinearLayout.class);
    target.linearSwitch10 = Utils.findRequiredViewAsType(source, R.id.linearSwitch10, "field 'linearSwitch10'", LinearLayout.class);
    target.linearSwitch11 = Utils.findRequiredViewAsType(source, R.id.linearSwitch11, "field 'linearSwitch11'", LinearLayout.class);
    target.linearSwitch12 = Utils.findRequiredViewAsType(source, R.id.linearSwitch12, "field 'linearSwitch12'", LinearLayout.class);
    // The grouping containers are bound the same way as the individual switch rows above; all are
    // required, so each id must exist in the layout.
    target.linearSwitch10_12 = Utils.findRequiredViewAsType(source, R.id.linearSwitch10_12, "field 'linearSwitch10_12'", LinearLayout.class);
    target.linearSwitch7_9 = Utils.findRequiredViewAsType(source, R.id.linearSwitch7_9, "field 'linearSwitch7_9'", LinearLayout.class);
  }

  /**
   * Releases everything the constructor set up: first the activity's fields, then the listeners on
   * the kept views.
   */
  @Override
  public void unbind() {
    SwitchPannelActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException rather than
    // detaching listeners from views this object no longer tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so the binding counts as spent even if a later step in this
    // method throws.
    this.target = null;

    // After this block the activity's bound fields are all null, so any activity code that runs
    // later and reads them must expect null.
    target.showVideoTextView = null;
    target.resetCameraTextView = null;
    target.buttonSwitch1 = null;
    target.buttonSwitch2 = null;
    target.buttonSwitch3 = null;
    target.buttonSwitch4 = null;
    target.buttonSwitch5 = null;
    target.buttonSwitch6 = null;
    target.textSwitch1 = null;
    target.textSwitch2 = null;
    target.textSwitch3 = null;
    target.textSwitch4 = null;
    target.textSwitch5 = null;
    target.textSwitch6 = null;
    target.buttonSwitch7 = null;
    target.buttonSwitch8 = null;
    target.buttonSwitch9 = null;
    target.buttonSwitch10 = null;
    target.buttonSwitch11 = null;
    target.buttonSwitch12 = null;
    target.textSwitch7 = null;
    target.textSwitch8 = null;
    target.textSwitch9 = null;
    target.textSwitch10 = null;
    target.textSwitch11 = null;
    target.textSwitch12 = null;
    target.buttonArrow = null;
    target.linerArrow = null;
    target.pannelExtend = null;
    target.videoBgView = null;
    target.linearSwitch7 = null;
    target.linearSwitch8 = null;
    target.linearSwitch9 = null;
    target.linearSwitch10 = null;
    target.linearSwitch11 = null;
    target.linearSwitch12 = null;
    target.linearSwitch10_12 = null;
    target.linearSwitch7_9 = null;

    // Removing each listener drops the view's reference to the anonymous listener, and with it
    // that listener's captured reference to the activity. Clearing the kept field then releases
    // this object's reference to the view.
    showVideoTextViewView.setOnClickListener(null);
    showVideoTextViewView = null;
    resetCameraTextViewView.setOnClickListener(null);
    resetCameraTextViewView = null;
    // Switch buttons had both listener kinds installed, so both are cleared here before the
    // reference is dropped.
    buttonSwitch1View.setOnClickListener(null);
    buttonSwitch1View.setOnLongClickListener(null);
    buttonSwitch1View = null;
    // Buttons 2 through 12 are released the same way: click listener, long-press listener, then
    // this object's reference.
    buttonSwitch2View.setOnClickListener(null);
    buttonSwitch2View.setOnLongClickListener(null);
    buttonSwitch2View = null;
    buttonSwitch3View.setOnClickListener(null);
    buttonSwitch3View.setOnLongClickListener(null);
    buttonSwitch3View = null;
    buttonSwitch4View.setOnClickListener(null);
    buttonSwitch4View.setOnLongClickListener(null);
    buttonSwitch4View = null;
    buttonSwitch5View.setOnClickListener(null);
    buttonSwitch5View.setOnLongClickListener(null);
    buttonSwitch5View = null;
    buttonSwitch6View.setOnClickListener(null);
    buttonSwitch6View.setOnLongClickListener(null);
    buttonSwitch6View = null;
    // Labels had only a long-press listener, so only that one is cleared.
    textSwitch1View.setOnLongClickListener(null);
    textSwitch1View = null;
    textSwitch2View.setOnLongClickListener(null);
    textSwitch2View = null;
    textSwitch3View.setOnLongClickListener(null);
    textSwitch3View = null;
    textSwitch4View.setOnLongClickListener(null);
    textSwitch4View = null;
    textSwitch5View.setOnLongClickListener(null);
    textSwitch5View = null;
    textSwitch6View.setOnLongClickListener(null);
    textSwitch6View = null;
    buttonSwitch7View.setOnClickListener(null);
    buttonSwitch7View.setOnLongClickListener(null);
    buttonSwitch7View = null;
    buttonSwitch8View.setOnClickListener(null);
    buttonSwitch8View.setOnLongClickListener(null);
    buttonSwitch8View = null;
    buttonSwitch9View.setOnClickListener(null);
    buttonSwitch9View.setOnLongClickListener(null);
    buttonSwitch9View = null;
    buttonSwitch10View.setOnClickListener(null);
    buttonSwitch10View.setOnLongClickListener(null);
    buttonSwitch10View = null;
    buttonSwitch11View.setOnClickListener(null);
    buttonSwitch11View.setOnLongClickListener(null);
    buttonSwitch11View = null;
    buttonSwitch12View.setOnClickListener(null);
    buttonSwitch12View.setOnLongClickListener(null);
    buttonSwitch12View = null;
    // Labels 7 through 12 are released the same way as labels 1 through 6.
    textSwitch7View.setOnLongClickListener(null);
    textSwitch7View = null;
    textSwitch8View.setOnLongClickListener(null);
    textSwitch8View = null;
    textSwitch9View.setOnLongClickListener(null);
    textSwitch9View = null;
    textSwitch10View.setOnLongClickListener(null);
    textSwitch10View = null;
    textSwitch11View.setOnLongClickListener(null);
    textSwitch11View = null;
    textSwitch12View.setOnLongClickListener(null);
    textSwitch12View = null;
    // The arrow views had only tap listeners, so only those are removed.
    buttonArrowView.setOnClickListener(null);
    buttonArrowView = null;
    // This is the last kept view to release. After it, this object holds no references to the
    // activity or to any of the 28 tracked views.
    linerArrowView.setOnClickListener(null);
    linerArrowView = null;
  }
}
