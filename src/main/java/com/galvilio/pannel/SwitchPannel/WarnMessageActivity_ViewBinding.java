/*
 * Generated ButterKnife binding for WarnMessageActivity: it sets messageRecyclerView and
 * messageRefreshLayout by id from a view hierarchy and nulls both on unbind. The one-argument
 * constructor uses the window's decor view as root. Each lookup fails if its id is missing or has
 * the wrong type. unbind may run only once; a second call throws IllegalStateException because
 * target is already null.
 */
package com.galvilio.pannel.SwitchPannel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvilio.R;

public class WarnMessageActivity_ViewBinding implements Unbinder {
    private WarnMessageActivity target;

    public WarnMessageActivity_ViewBinding(WarnMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WarnMessageActivity_ViewBinding(WarnMessageActivity target, View source) {
        this.target = target;

        target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.messageRecyclerView, "field 'messageRecyclerView'", RecyclerView.class);
        // Bound in the constructor, before onCreate's later steps that touch these views.
        target.messageRefreshLayout = Utils.findRequiredViewAsType(source, R.id.messageRefreshLayout, "field 'messageRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        WarnMessageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageRecyclerView = null;
        target.messageRefreshLayout = null;
    }
}
