/*
 * Links a market product row's views to MarketProductAdapter.ViewHolder: bind finds tvName,
 * tvPrice, tvChange and tvStatus by id and stores each cast view in the holder, and unbind clears
 * them.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class MarketProductAdapter$ViewHolder$$ViewBinder<T extends MarketProductAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // All four lookups are required, so the row layout must hold tv_status even in lists where
        // the adapter hides it.
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
        target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
        view = finder.findRequiredView(source, R.id.tv_change, "field 'tvChange'");
        target.tvChange = finder.castView(view, R.id.tv_change, "field 'tvChange'");
        view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    }

    @Override
    public void unbind(T target) {
        target.tvName = null;
        target.tvPrice = null;
        target.tvChange = null;
        target.tvStatus = null;
    }
}
