/*
 * Fills a NewsFragment's list view and pull layout fields from views found by id in bind, and
 * clears both in unbind so the fragment holds no views after teardown.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.view.HomeListView;
import com.lanvirio.guoyin.ui.view.pullview.PullLayout;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required: an absent id or a view of another type raises an error naming the
    // field.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.pull_layout, "field 'pullLayout'");
    target.pullLayout = finder.castView(view, R.id.pull_layout, "field 'pullLayout'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.pullLayout = null;
  }
}
