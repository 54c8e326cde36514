/*
 * Renders chat messages as bubbles. A message whose sender id equals the stored user id goes on
 * the right, and every other message goes on the left, each with its text, sender avatar and send
 * time. Which default avatar each side gets depends on whether the logged-in user is a service
 * account.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.TAdapter;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.signal.hub.entity.ChatHubEntity;
import com.lanvirio.guoyin.ui.MyApplication;

public class ChatAdapter extends TAdapter<ChatHubEntity, ChatAdapter.ViewHolder> {

    /**
     * Id of the viewing user, compared with each message's SendId to choose the side; it is ""
     * until the constructor sets it.
     */
    private String userid = "";

    public ChatAdapter(Context context, String userid) {
        super(context);
        this.userid = userid;
    }

    /**
     * Changes the id only for rows bound from now on; rows already on screen keep their side until
     * they are bound again.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_chat_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, ChatHubEntity data) {
        // A null item binds nothing.
        if (data != null) {
            // A null SendId never matches, so such messages go on the left.
            if (data.SendId != null && data.SendId.equals(userid)) {
                holder.rlLeft.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.VISIBLE);
                holder.tvRight.setText(data.info);
                // Own messages pass the service header when the viewer is a service account and
                // the default head otherwise, and the left side below uses the opposite pair. For
                // example, a service viewer sees other senders with the default head.
                if (MyApplication.getUserinfo().isService()){
                    MyApplication.getInstance().display(data.SendHend, holder.ivRight, R.mipmap.ic_service_header);
                }else{
                    MyApplication.getInstance().display(data.SendHend, holder.ivRight, R.mipmap.ic_default_head);
                }
            } else {
                holder.rlRight.setVisibility(View.GONE);
                holder.rlLeft.setVisibility(View.VISIBLE);
                holder.tvLeft.setText(data.info);
                if (MyApplication.getUserinfo().isService()){
                    MyApplication.getInstance().display(data.SendHend, holder.ivLeft, R.mipmap.ic_default_head);
                }else{
                    MyApplication.getInstance().display(data.SendHend, holder.ivLeft, R.mipmap.ic_service_header);
                }
            }
            holder.tvTime.setText(data.SendTime);
        }
    }

    public static class ViewHolder extends BaseHolder {
        @Bind(R.id.iv_left)
        ImageView ivLeft;
        @Bind(R.id.tv_left)
        TextView tvLeft;
        @Bind(R.id.rl_left)
        RelativeLayout rlLeft;
        @Bind(R.id.iv_right)
        ImageView ivRight;
        @Bind(R.id.tv_right)
        TextView tvRight;
        @Bind(R.id.rl_right)
        RelativeLayout rlRight;
        @Bind(R.id.tv_time)
        TextView tvTime;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

    }
}
