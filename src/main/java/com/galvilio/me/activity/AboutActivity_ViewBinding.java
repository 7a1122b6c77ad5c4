/*
 * Connects AboutActivity's view fields and its onClick method to the views of a layout;
 * ButterKnife.bind(activity) creates it. The two-argument constructor finds each required view by
 * id under source, casts it into the matching field, and gives four of the views a listener that
 * forwards to target.onClick. The clickable views are kept in fields so that unbind can detach
 * their listeners later. unbind clears the activity's fields and those listeners, and it works
 * only once.
 */
package com.galvilio.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View versionClickView;
    private View bnyIotTextClickView;
    private View bnyIotImageClickView;
    private View checkVersionClickView;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be set
        // or the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description string only shapes that
        // exception's message.
        view = Utils.findRequiredView(source, R.id.version, "field 'versionView' and method 'onClick'");
        target.versionView = Utils.castView(view, R.id.version, "field 'versionView'", TextView.class);
        // Kept only so unbind can remove this view's listener.
        versionClickView = view;
        // The debouncing base class drops rapid repeat clicks before calling doClick, which passes
        // the view on so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // debug gets a field but no listener, so no view reference is stored for it.
        target.debugView = Utils.findRequiredViewAsType(source, R.id.debug, "field 'debugView'", TextView.class);

        view = Utils.findRequiredView(source, R.id.bnyIotText, "field 'bnyIotText' and method 'onClick'");
        target.bnyIotText = Utils.castView(view, R.id.bnyIotText, "field 'bnyIotText'", TextView.class);
        bnyIotTextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.bnyIotImage, "field 'bnyIotImage' and method 'onClick'");
        target.bnyIotImage = Utils.castView(view, R.id.bnyIotImage, "field 'bnyIotImage'", ImageView.class);
        bnyIotImageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // checkVersion has no field on the activity; it is bound only for its click.
        view = Utils.findRequiredView(source, R.id.checkVersion, "method 'onClick'");
        checkVersionClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second call fails here instead of dereferencing the already nulled click views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.versionView = null;
        target.debugView = null;
        target.bnyIotText = null;
        target.bnyIotImage = null;

        // Detaching the listeners stops the views from keeping the activity reachable through the
        // anonymous listener classes.
        versionClickView.setOnClickListener(null);
        versionClickView = null;
        bnyIotTextClickView.setOnClickListener(null);
        bnyIotTextClickView = null;
        bnyIotImageClickView.setOnClickListener(null);
        bnyIotImageClickView = null;
        checkVersionClickView.setOnClickListener(null);
        checkVersionClickView = null;
    }
}
