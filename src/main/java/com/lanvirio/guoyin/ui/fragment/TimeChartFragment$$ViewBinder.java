/*
 * Binds the chart view into TimeChartFragment by id and clears it in unbind; TimeChartFragment
 * checks this field for null to tell whether its view still exists.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.chart.TimeChart;

public class TimeChartFragment$$ViewBinder<T extends TimeChartFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
  }

  @Override
  public void unbind(T target) {
    target.chart = null;
  }
}
