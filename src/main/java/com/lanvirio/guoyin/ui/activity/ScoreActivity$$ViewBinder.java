/*
 * Binds ScoreActivity's score label, list, pull-to-refresh container and progress layout by id,
 * and clears them on unbind. Each lookup goes through the Finder, which fails with the quoted
 * field name if the view is missing, and the view is then cast to the field's type. unbind nulls
 * all four references.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.view.pullview.PullLayout;

public class ScoreActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.ScoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    // The view with this id must be the project's PullLayout for the cast to succeed.
    view = finder.findRequiredView(source, R.id.pull_layout, "field 'pullLayout'");
    target.pullLayout = finder.castView(view, R.id.pull_layout, "field 'pullLayout'");
    view = finder.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.progressLayout, "field 'progressLayout'");
  }

  @Override public void unbind(T target) {
    target.tvScore = null;
    target.listView = null;
    target.pullLayout = null;
    target.progressLayout = null;
  }
}
