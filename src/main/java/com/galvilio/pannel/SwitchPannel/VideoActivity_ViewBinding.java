/*
 * Generated ButterKnife binding for VideoActivity: it sets videoBgView by id from a view hierarchy
 * and clears it on unbind. The one-argument constructor uses the window's decor view as root.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.galvilio.pannel.SwitchPannel;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvilio.R;

public class VideoActivity_ViewBinding implements Unbinder {
    private VideoActivity target;

    public VideoActivity_ViewBinding(VideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VideoActivity_ViewBinding(VideoActivity target, View source) {
        this.target = target;

        // Fails if the id is missing or the view is not an ImageView; the string names the field
        // in that error.
        target.videoBgView = Utils.findRequiredViewAsType(source, R.id.videoBgView, "field 'videoBgView'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoBgView = null;
    }
}
