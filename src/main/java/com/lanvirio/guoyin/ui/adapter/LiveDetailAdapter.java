/*
 * Lists live messages as LiveHubEntity rows showing the sender's avatar, name, time and text.
 * insertToHeader adds converted LiveMessageEntity items to the shared datas list, and hideMessage
 * takes one out by its infoGuid. Each refreshes the list afterwards, so onBindViewHolder redraws
 * the rows.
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
import com.lanvirio.guoyin.signal.hub.entity.LiveHubEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.LiveMessageEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LiveDetailAdapter extends TAdapter<LiveHubEntity, LiveDetailAdapter.ViewHolder> {

    public LiveDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_live_detail;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final LiveHubEntity data) {
        holder.tvName.setText(data.SendName);
        holder.tvContent.setText(data.info);
        holder.tvDatetime.setText(data.SendTime);
        MyApplication.getInstance().display(data.SendHend, holder.ivImg, R.mipmap.ic_default_head);
    }

    /**
     * Each message is converted with toLiveHub and appended after the existing rows in list order.
     * For example, three rows plus two messages end with those two as rows four and five. A null
     * list changes nothing and skips the refresh.
     */
    public void insertToHeader(List<LiveMessageEntity> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++)
                datas.add(data.get(i).toLiveHub());
            notifyDataSetChanged();
        }
    }

    /**
     * Only the first row whose infoGuid equals infoguid is removed; no match leaves datas
     * unchanged with no refresh, and a null id returns at once.
     */
    public void hideMessage(String infoguid) {
        if (infoguid == null) return;
        for (int i = 0; i < getCount(); i++) {
            LiveHubEntity entity = datas.get(i);
            if (infoguid.equals(entity.infoGuid)) {
                datas.remove(entity);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public static class ViewHolder extends BaseHolder {
        @Bind(R.id.iv_img)
        CircleImageView ivImg;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_datetime)
        TextView tvDatetime;
        @Bind(R.id.tv_content)
        TextView tvContent;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
