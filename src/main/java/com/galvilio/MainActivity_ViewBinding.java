/*
 * Binds MainActivity's view pager, tab bar and progress view to the views in a given root view,
 * failing if any is missing, and loads its tab title array from resources. unbind clears the three
 * view fields, and a second call throws.
 */
package com.galvilio;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvilio.Base.view.CircularProgressView;
import com.galvilio.Base.view.viewpager.IndexViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Uses the activity window's decor view as the root in which the views are looked up.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", IndexViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mCircularProgressView = Utils.findRequiredViewAsType(source, R.id.installProgressView, "field 'mCircularProgressView'", CircularProgressView.class);

    Context context = source.getContext();
    target.mTabTitles = context.getResources().getStringArray(R.array.activity_item);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes a repeated unbind fail instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mCircularProgressView = null;
  }
}
