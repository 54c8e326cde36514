/*
 * Binds each field of a KChartTabView to the view with the matching id in the tab layout, and
 * clears those fields again on unbind. bind looks up nine views, and unbind sets the same nine
 * fields back to null.
 */
package com.lanvirio.guoyin.ui.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class KChartTabView$$ViewBinder<T extends KChartTabView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so every one
    // of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.view_macd, "field 'viewMacd'");
    target.viewMacd = view;
    view = finder.findRequiredView(source, R.id.rl_macd, "field 'rlMacd'");
    // castView adds a typed cast for the fields declared as RelativeLayout or TextView; the plain
    // View fields take the lookup result directly.
    target.rlMacd = finder.<RelativeLayout>castView(view, R.id.rl_macd, "field 'rlMacd'");
    view = finder.findRequiredView(source, R.id.view_kdj, "field 'viewKdj'");
    target.viewKdj = view;
    view = finder.findRequiredView(source, R.id.rl_kdj, "field 'rlKdj'");
    target.rlKdj = finder.<RelativeLayout>castView(view, R.id.rl_kdj, "field 'rlKdj'");
    view = finder.findRequiredView(source, R.id.view_rsi, "field 'viewRsi'");
    target.viewRsi = view;
    view = finder.findRequiredView(source, R.id.rl_rsi, "field 'rlRsi'");
    target.rlRsi = finder.<RelativeLayout>castView(view, R.id.rl_rsi, "field 'rlRsi'");
    view = finder.findRequiredView(source, R.id.view_boll, "field 'viewBoll'");
    target.viewBoll = view;
    view = finder.findRequiredView(source, R.id.rl_boll, "field 'rlBoll'");
    target.rlBoll = finder.<RelativeLayout>castView(view, R.id.rl_boll, "field 'rlBoll'");
    view = finder.findRequiredView(source, R.id.tv_fullScreen, "field 'tvFullScreen'");
    target.tvFullScreen = finder.<TextView>castView(view, R.id.tv_fullScreen, "field 'tvFullScreen'");
  }

  @Override public void unbind(T target) {
    target.viewMacd = null;
    target.rlMacd = null;
    target.viewKdj = null;
    target.rlKdj = null;
    target.viewRsi = null;
    target.rlRsi = null;
    target.viewBoll = null;
    target.rlBoll = null;
    target.tvFullScreen = null;
  }
}
