/*
 * Fills IntelligenceFragment's annotated view fields with views looked up by id in the inflated
 * layout, and sends the clicks of five views to its onClick. The constructor finds each required
 * view and casts it to its field's type. For each clickable view it keeps the view in a field and
 * attaches a DebouncingOnClickListener. unbind reverses this: it sets the fragment's fields to
 * null and removes each listener. It can run only once, because a second call finds target null
 * and throws.
 */
package com.galvilio.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvilio.R;

public class IntelligenceFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. It is null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    private IntelligenceFragment target;

    /**
     * Clickable views, kept only so that unbind can remove their click listeners.
     */
    private View view7f0a005b;
    private View view7f0a023f;
    private View view7f0a007d;
    private View view7f0a0079;
    private View view7f0a0242;

    @UiThread
    public IntelligenceFragment_ViewBinding(final IntelligenceFragment target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error raised when the id is missing from the
        // layout or has another type. A layout that drops one of these ids therefore fails at bind
        // time.
        target.oneButtonOpenBottomLineTv = Utils.findRequiredViewAsType(source, R.id.oneButtonOpenBottomLineTv, "field 'oneButtonOpenBottomLineTv'", TextView.class);
        target.automaticBottomLineTv = Utils.findRequiredViewAsType(source, R.id.automaticBottomLineTv, "field 'automaticBottomLineTv'", TextView.class);
        target.IntelligenceLinearLayout = Utils.findRequiredViewAsType(source, R.id.IntelligenceLinearLayout, "field 'IntelligenceLinearLayout'", LinearLayout.class);
        // A view that is both a field and a click target is found once and then cast, so the same
        // instance serves both roles.
        view = Utils.findRequiredView(source, R.id.oneButtonOpenCreateIntelligenceScene, "field 'oneButtonOpenCreateIntelligenceScene' and method 'onClick'");
        target.oneButtonOpenCreateIntelligenceScene = Utils.castView(view, R.id.oneButtonOpenCreateIntelligenceScene, "field 'oneButtonOpenCreateIntelligenceScene'", LinearLayout.class);
        view7f0a023f = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the first one is
        // handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.oneButtonOpenTv, "field 'oneButtonOpenTv' and method 'onClick'");
        target.oneButtonOpenTv = Utils.castView(view, R.id.oneButtonOpenTv, "field 'oneButtonOpenTv'", TextView.class);
        view7f0a0242 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.automaticTv, "field 'automaticTv' and method 'onClick'");
        target.automaticTv = Utils.castView(view, R.id.automaticTv, "field 'automaticTv'", TextView.class);
        view7f0a007d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.automaticCreateIntelligenceScene, "field 'automaticCreateIntelligenceScene' and method 'onClick'");
        target.automaticCreateIntelligenceScene = Utils.castView(view, R.id.automaticCreateIntelligenceScene, "field 'automaticCreateIntelligenceScene'", LinearLayout.class);
        view7f0a0079 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.oneButtonOpenSceneRefreshLayout = Utils.findRequiredViewAsType(source, R.id.oneButtonOpenSceneRefreshLayout, "field 'oneButtonOpenSceneRefreshLayout'", SmartRefreshLayout.class);
        target.automaticSceneRefreshLayout = Utils.findRequiredViewAsType(source, R.id.automaticSceneRefreshLayout, "field 'automaticSceneRefreshLayout'", SmartRefreshLayout.class);
        target.oneButtonOpenSceneRecyclerView = Utils.findRequiredViewAsType(source, R.id.oneButtonOpenSceneRecyclerView, "field 'oneButtonOpenSceneRecyclerView'", RecyclerView.class);
        target.automaticRecyclerView = Utils.findRequiredViewAsType(source, R.id.automaticRecyclerView, "field 'automaticRecyclerView'", RecyclerView.class);

        // addIv is a click target with no field, so it is found but never cast.
        view = Utils.findRequiredView(source, R.id.addIv, "method 'onClick'");
        view7f0a005b = view;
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
        IntelligenceFragment target = this.target;
        // A second unbind throws IllegalStateException instead of touching views that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.oneButtonOpenBottomLineTv = null;
        target.automaticBottomLineTv = null;
        target.IntelligenceLinearLayout = null;
        target.oneButtonOpenCreateIntelligenceScene = null;
        target.oneButtonOpenTv = null;
        target.automaticTv = null;
        target.automaticCreateIntelligenceScene = null;
        target.oneButtonOpenSceneRefreshLayout = null;
        target.automaticSceneRefreshLayout = null;
        target.oneButtonOpenSceneRecyclerView = null;
        target.automaticRecyclerView = null;

        // Each listener is removed so the view no longer holds an anonymous listener that refers
        // to the fragment.
        view7f0a023f.setOnClickListener(null);
        view7f0a023f = null;
        view7f0a0242.setOnClickListener(null);
        view7f0a0242 = null;
        view7f0a007d.setOnClickListener(null);
        view7f0a007d = null;
        view7f0a0079.setOnClickListener(null);
        view7f0a0079 = null;
        view7f0a005b.setOnClickListener(null);
        view7f0a005b = null;

    }
}
