/*
 * Shows each ArticleTitleEntity as a row from item_article_list. ViewHolder finds the two text
 * views once for each new row, and every bind fills them with the title and the creation time. The
 * click on a row passes the article id, title and creation time to ArticleDetailActivity.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.lib.base.TAdapter;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.activity.ArticleDetailActivity;
import com.lanvirio.guoyin.ui.entity.ArticleTitleEntity;

/**
 * Rows of an analyst's article titles with their dates; tapping a row opens that article.
 */
public class ArticleAdapter extends TAdapter<ArticleTitleEntity, ArticleAdapter.ViewHolder> {

    public ArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_article_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position, View convertView) {
        // The findViewById lookups run here once per row, not on every bind.
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final ArticleTitleEntity data) {
        // A null title or time shows as empty text, because setText treats null as an empty
        // string.
        holder.tvTitle.setText(data.articleTitle);
        holder.tvDatetime.setText(data.articleCreateTime);
        // Set on every bind so a recycled row opens the article it now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is final, so the listener keeps the item bound at this position; context is
                // the one held by TAdapter.
                ArticleDetailActivity.startThisActivity(context, data.articleId, data.articleTitle,
                        data.articleCreateTime);
            }
        });
    }

    public static class ViewHolder extends TAdapter.BaseHolder {
        TextView tvTitle;
        TextView tvDatetime;

        public ViewHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvDatetime = (TextView) convertView.findViewById(R.id.tv_datetime);
        }
    }
}
