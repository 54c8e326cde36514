/*
 * Turns a list of NewsEntity items into news rows on the TAdapter base: getLayoutRes names the row
 * layout, onCreateViewHolder wraps each row view in a ButterKnife-bound ViewHolder, and
 * onBindViewHolder fills thumbnail, title and time. Tapping a row opens NewsDetailActivity with
 * that item's infoId.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.TAdapter;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.NewsDetailActivity;
import com.lanvirio.guoyin.ui.entity.NewsEntity;

public class NewsAdapter extends TAdapter<NewsEntity, NewsAdapter.ViewHolder> {

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_news_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final NewsEntity data) {
        // An empty infoImage hides the thumbnail. Otherwise the thumbnail is made visible again,
        // since the holder may come from a row that hid it, and is loaded through the
        // application's display method.
        if (data.infoImage.equals("")) {
            holder.ivImg.setVisibility(View.GONE);
        } else {
            holder.ivImg.setVisibility(View.VISIBLE);
            MyApplication.getInstance().display(data.infoImage, holder.ivImg);
        }
        holder.tvTitle.setText(data.infoCaption);
        holder.tvDatetime.setText(data.infoCreateTime);
        // The listener is set on every bind so it captures this row's item, not whatever the
        // reused view showed before.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.startThisActivity(context, data.infoId);
            }
        });
    }

    public static class ViewHolder extends TAdapter.BaseHolder {
        @Bind(R.id.iv_img)
        public ImageView ivImg;
        @Bind(R.id.tv_title)
        public TextView tvTitle;
        @Bind(R.id.tv_content)
        public TextView tvContent;
        @Bind(R.id.tv_datetime)
        public TextView tvDatetime;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }

}
