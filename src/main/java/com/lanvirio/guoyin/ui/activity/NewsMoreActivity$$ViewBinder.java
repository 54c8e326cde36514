/*
 * Binds NewsMoreActivity's TabLayout, ViewPager and ProgressLayout by id into its package-visible
 * fields, failing with the field name if an id is missing; unbind sets all three back to null.
 */
package com.lanvirio.guoyin.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;

public class NewsMoreActivity$$ViewBinder<T extends NewsMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.progressLayout, "field 'progressLayout'");
  }

  /**
   * Only the references are cleared; any adapter or listeners set by initFragment remain on the
   * views.
   */
  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
    target.progressLayout = null;
  }
}
