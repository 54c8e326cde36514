/*
 * Shows one row per LiveAnalystEntity in item_live_list. Each row gets the analyst's avatar,
 * nickname and signature plus the latest topic line, and a tap opens LiveDetailActivity for that
 * entity. onCreateViewHolder creates the rows and onBindViewHolder refills them as they are
 * recycled.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.TAdapter;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.LiveDetailActivity;
import com.lanvirio.guoyin.ui.entity.AnalystEntity;
import com.lanvirio.guoyin.ui.entity.LiveAnalystEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LiveAdapter extends TAdapter<LiveAnalystEntity, LiveAdapter.ViewHolder> {

    public LiveAdapter(Context context) {
        super(context);
    }

    public LiveAdapter(Context context, List<LiveAnalystEntity> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_live_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final LiveAnalystEntity data) {
        // A missing analyster is replaced by an empty AnalystEntity that is stored back on the
        // entity, so the reads below don't throw and later binds of the same entity reuse it.
        if (data.analyster == null) data.analyster = new AnalystEntity();
        MyApplication.getInstance().display(data.analyster.avatar, holder.ivImg, R.mipmap.ic_default_head);
        holder.tvName.setText(data.analyster.userNick);
        holder.tvSign.setText(data.analyster.userSignature);
        // A null or empty liveTopIc leaves only the prefix, where concatenating a null would have
        // shown the text "null".
        holder.tvTopic.setText("最新观点：" + (TextUtils.isEmpty(data.liveTopIc) ? "" : data.liveTopIc));
        // The listener is reset on every bind, so a recycled row opens the entity it currently
        // shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveDetailActivity.startThisActivity(context, data);
            }
        });
    }

    public static class ViewHolder extends BaseHolder {
        @Bind(R.id.iv_img)
        CircleImageView ivImg;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_sign)
        TextView tvSign;
        @Bind(R.id.tv_datetime)
        TextView tvDatetime;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.tv_topic)
        TextView tvTopic;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
