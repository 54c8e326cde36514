/*
 * Links a live-detail row's views to LiveDetailAdapter.ViewHolder: bind finds ivImg, tvName,
 * tvDatetime and tvContent by id and stores each cast view, and unbind nulls those fields again.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveDetailAdapter$ViewHolder$$ViewBinder<T extends LiveDetailAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup is required, so the row layout must contain all four ids; a missing one
        // fails binding and names the field from the quoted text.
        view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg'");
        target.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tvDatetime'");
        target.tvDatetime = finder.castView(view, R.id.tv_datetime, "field 'tvDatetime'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    }

    @Override
    public void unbind(T target) {
        target.ivImg = null;
        target.tvName = null;
        target.tvDatetime = null;
        target.tvContent = null;
    }
}
