/*
 * Connects KChartFragment's chart field to the view with id chart in a given source, and clears
 * the field on unbind.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.chart.KChartView;

public class KChartFragment$$ViewBinder<T extends KChartFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view is required: a missing id stops binding with an error that names the field.
        view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
        target.chart = finder.castView(view, R.id.chart, "field 'chart'");
    }

    @Override
    public void unbind(T target) {
        target.chart = null;
    }
}
