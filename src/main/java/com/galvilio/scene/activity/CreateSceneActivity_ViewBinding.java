/*
 * Connects CreateSceneActivity's fields to views in its layout and sends every tappable view to
 * the activity's single onClick method, then reverses all of it in unbind. Fourteen views are
 * stored on the activity, and nine of those also get a click listener. The scene name row gets a
 * listener but no activity field. Every view with a listener is also kept here, so unbind can
 * clear its listener even where the activity holds no reference to it. Construction must come
 * after the layout is inflated, and unbind may run only once.
 */
package com.galvilio.scene.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvilio.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.angmarch.views.NiceSpinner;

public class CreateSceneActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity. Null means the bindings have been cleared, and unbind relies on
     * that to reject a second call.
     */
    private CreateSceneActivity target;

    /**
     * These ten fields hold exactly the views that received a click listener. Each is nulled in
     * unbind after its listener is removed.
     */
    private View sceneNameView;
    private View saveTvView;
    private View deleteTvView;
    private View conditionMoreIvView;
    private View addConditionIvView;
    private View sceneEditIvView;
    private View addSceneTaskIvView;
    private View conditionSaveTvView;
    private View sceneSaveTvView;
    private View sceneNameLinearLayoutView;

    /**
     * Searches the whole window from the decor view down. It needs the activity's content view to
     * be set first, or every required lookup throws.
     */
    public CreateSceneActivity_ViewBinding(CreateSceneActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public CreateSceneActivity_ViewBinding(final CreateSceneActivity target,
            View source) {
        this.target = target;

        View view;
        // For views that are both a field and clickable, the view is found first and then cast.
        // findRequiredView throws if the id is absent. castView throws if the view is not the
        // stated type. The description string only feeds those error messages.
        view = Utils.findRequiredView(source, R.id.sceneName, "field 'sceneName' and method 'onClick'");
        target.sceneName = Utils.castView(view, R.id.sceneName, "field 'sceneName'", TextView.class);
        sceneNameView = view;
        // The listener drops repeat clicks until the current one has been handled on the main
        // thread. It calls the shared onClick, so that method must branch on view id. A new
        // clickable view needs a case there as well as a binding here.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // A view with no click handling is looked up and cast in one call, and nothing is kept in
        // this class for it.
        target.conditionRecyclerView = Utils.findRequiredViewAsType(source, R.id.conditionRecyclerView, "field 'conditionRecyclerView'", SwipeRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.saveTv, "field 'saveTv' and method 'onClick'");
        target.saveTv = Utils.castView(view, R.id.saveTv, "field 'saveTv'", TextView.class);
        saveTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.deleteTv, "field 'deleteTv' and method 'onClick'");
        target.deleteTv = Utils.castView(view, R.id.deleteTv, "field 'deleteTv'", TextView.class);
        deleteTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.conditionMoreIv, "field 'conditionMoreIv' and method 'onClick'");
        target.conditionMoreIv = Utils.castView(view, R.id.conditionMoreIv, "field 'conditionMoreIv'", ImageView.class);
        conditionMoreIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.addConditionIv, "field 'addConditionIv' and method 'onClick'");
        target.addConditionIv = Utils.castView(view, R.id.addConditionIv, "field 'addConditionIv'", ImageView.class);
        addConditionIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sceneEditIv, "field 'sceneEditIv' and method 'onClick'");
        target.sceneEditIv = Utils.castView(view, R.id.sceneEditIv, "field 'sceneEditIv'", ImageView.class);
        sceneEditIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.addSceneTaskIv, "field 'addSceneTaskIv' and method 'onClick'");
        target.addSceneTaskIv = Utils.castView(view, R.id.addSceneTaskIv, "field 'addSceneTaskIv'", ImageView.class);
        addSceneTaskIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.conditionSaveTv, "field 'conditionSaveTv' and method 'onClick'");
        target.conditionSaveTv = Utils.castView(view, R.id.conditionSaveTv, "field 'conditionSaveTv'", TextView.class);
        conditionSaveTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sceneSaveTv, "field 'sceneSaveTv' and method 'onClick'");
        target.sceneSaveTv = Utils.castView(view, R.id.sceneSaveTv, "field 'sceneSaveTv'", TextView.class);
        sceneSaveTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The spinner, card and second list are display-only fields. If their ids are missing or
        // their types differ, binding fails just like for the clickable views.
        target.conditionSpinner = Utils.findRequiredViewAsType(source, R.id.conditionSpinner, "field 'conditionSpinner'", NiceSpinner.class);
        target.conditionLinearLayout = Utils.findRequiredViewAsType(source, R.id.conditionLinearLayout, "field 'conditionLinearLayout'", CardView.class);
        target.sceneDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.sceneDetailRecyclerView, "field 'sceneDetailRecyclerView'", SwipeRecyclerView.class);
        target.noConditionTv = Utils.findRequiredViewAsType(source, R.id.noConditionTv, "field 'noConditionTv'", TextView.class);
        // The scene name row only triggers onClick and is not stored on the activity. This class's
        // field is its only reference, which unbind uses to detach the listener.
        view = Utils.findRequiredView(source, R.id.sceneNameLinearLayout, "method 'onClick'");
        sceneNameLinearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CreateSceneActivity target = this.target;
        // Calling unbind twice throws IllegalStateException rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields releases the views. Activity code that touches any of
        // these fields after unbind will get a NullPointerException.
        target.sceneName = null;
        target.conditionRecyclerView = null;
        target.saveTv = null;
        target.deleteTv = null;
        target.conditionMoreIv = null;
        target.addConditionIv = null;
        target.sceneEditIv = null;
        target.addSceneTaskIv = null;
        target.conditionSaveTv = null;
        target.sceneSaveTv = null;
        target.conditionSpinner = null;
        target.conditionLinearLayout = null;
        target.sceneDetailRecyclerView = null;
        target.noConditionTv = null;

        // Each listener captured the activity. Clearing the listeners before nulling the stored
        // views keeps the view tree from holding the activity through them.
        sceneNameView.setOnClickListener(null);
        sceneNameView = null;
        saveTvView.setOnClickListener(null);
        saveTvView = null;
        deleteTvView.setOnClickListener(null);
        deleteTvView = null;
        conditionMoreIvView.setOnClickListener(null);
        conditionMoreIvView = null;
        addConditionIvView.setOnClickListener(null);
        addConditionIvView = null;
        sceneEditIvView.setOnClickListener(null);
        sceneEditIvView = null;
        addSceneTaskIvView.setOnClickListener(null);
        addSceneTaskIvView = null;
        conditionSaveTvView.setOnClickListener(null);
        conditionSaveTvView = null;
        sceneSaveTvView.setOnClickListener(null);
        sceneSaveTvView = null;
        sceneNameLinearLayoutView.setOnClickListener(null);
        sceneNameLinearLayoutView = null;
    }
}
