/*
 * Shows one row per ServiceUserEntity in item_conversation_list. onCreateViewHolder wraps the row
 * in a ViewHolder, and onBindViewHolder writes the avatar, name and online state, then makes a tap
 * open ServiceChatActivity for that user.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.TAdapter;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.ServiceChatActivity;
import com.lanvirio.guoyin.ui.entity.ServiceUserEntity;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConversationAdapter extends TAdapter<ServiceUserEntity, ConversationAdapter.ViewHolder> {

    public ConversationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_conversation_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final ServiceUserEntity data) {
        MyApplication.getInstance().display(data.hend, holder.ivHead, R.mipmap.ic_default_head);
        holder.tvName.setText(data.Name);
        // Only the exact string "1" picks the online label; null or any other value picks the
        // offline one, and calling equals on the literal means a null online never throws.
        holder.tvMessage.setText("1".equals(data.online) ? "[在线]" : "[离线]");
        // The listener is set on every bind, so a recycled row opens the chat for the entity it
        // now shows rather than the one it showed before.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceChatActivity.startThisActivity(context, data);
            }
        });
    }

    public static class ViewHolder extends BaseHolder {
        @Bind(R.id.iv_head)
        CircleImageView ivHead;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_message)
        TextView tvMessage;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
