/*
 * Binds three required views from the inflated layout into the fragment's list, week strip and
 * progress layout fields, and clears those fields again on unbind so the fragment drops its view
 * references after the view is destroyed.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.view.HomeListView;

public class CalenderFragment$$ViewBinder<T extends CalenderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind if the id is absent from the layout, so a layout missing any
    // of these three ids cannot be bound.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ll_week, "field 'llWeek'");
    target.llWeek = finder.castView(view, R.id.ll_week, "field 'llWeek'");
    view = finder.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.progressLayout, "field 'progressLayout'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.llWeek = null;
    target.progressLayout = null;
  }
}
