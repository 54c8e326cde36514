/*
 * Connects LiveFragment's listView and pullLayout fields to the views with ids listView and
 * pull_layout in a given source, and sets both fields back to null on unbind.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class LiveFragment$$ViewBinder<T extends LiveFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        // Each id is required: a missing view stops binding with an error that names the field.
        view = finder.findRequiredView(source, R.id.pull_layout, "field 'pullLayout'");
        target.pullLayout = finder.castView(view, R.id.pull_layout, "field 'pullLayout'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.pullLayout = null;
    }
}
