/*
 * Links a live-list row's views to LiveAdapter.ViewHolder: bind looks up each of the six ids in
 * source, casts the view and stores it in the matching field, and unbind sets all six fields back
 * to null so the holder drops the views.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveAdapter$ViewHolder$$ViewBinder<T extends LiveAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView is used for every id, so the layout must contain all six, tv_datetime
        // and tv_content included; a missing one fails binding, with the quoted field name in the
        // message.
        view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg'");
        target.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
        target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
        view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tvDatetime'");
        target.tvDatetime = finder.castView(view, R.id.tv_datetime, "field 'tvDatetime'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
        target.tvTopic = finder.castView(view, R.id.tv_topic, "field 'tvTopic'");
    }

    @Override
    public void unbind(T target) {
        target.ivImg = null;
        target.tvName = null;
        target.tvSign = null;
        target.tvDatetime = null;
        target.tvContent = null;
        target.tvTopic = null;
    }
}
