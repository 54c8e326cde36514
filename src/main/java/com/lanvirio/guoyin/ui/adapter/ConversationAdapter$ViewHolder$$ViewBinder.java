/*
 * Links a conversation row's views to ConversationAdapter.ViewHolder: bind finds each view by id
 * in source and stores it, cast, in the matching field, and unbind clears the same three fields.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConversationAdapter$ViewHolder$$ViewBinder<T extends ConversationAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView makes a missing iv_head, tv_name or tv_message fail binding, and the
        // quoted text names the field in that error.
        view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
        target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
        target.tvMessage = finder.castView(view, R.id.tv_message, "field 'tvMessage'");
    }

    @Override
    public void unbind(T target) {
        target.ivHead = null;
        target.tvName = null;
        target.tvMessage = null;
    }
}
