/*
 * Shows ScoreConvertEntity items as rows of the score list layout through the TAdapter base. Each
 * bind writes the time and points with fixed label prefixes and the title as is. It shows or hides
 * the image by whether convertImgUrl has text. Rows get no click handling here.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.TAdapter;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.ScoreConvertEntity;

public class ScoreAdapter extends TAdapter<ScoreConvertEntity, ScoreAdapter.ViewHolder> {
    public ScoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_score_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, ScoreConvertEntity data) {
        holder.tvDatetime.setText("兑换时间：" + data.convertTime);
        holder.tvName.setText(data.convertTitle);
        holder.tvScore.setText("消耗积分：" + data.convertPoints + "");
        // TextUtils.isEmpty treats both null and "" as no image, so either hides the view rather
        // than loading a blank address.
        if (TextUtils.isEmpty(data.convertImgUrl)) {
            holder.ivImg.setVisibility(View.GONE);
        } else {
            // A recycled row may have been hidden by an earlier imageless item.
            holder.ivImg.setVisibility(View.VISIBLE);
            MyApplication.getInstance().display(data.convertImgUrl, holder.ivImg);
        }
    }

    /**
     * Fields are package-private; the binder class in this package assigns them when
     * ButterKnife.bind runs in the constructor.
     */
    public static class ViewHolder extends TAdapter.BaseHolder {
        @Bind(R.id.tv_datetime)
        TextView tvDatetime;
        @Bind(R.id.iv_img)
        ImageView ivImg;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_score)
        TextView tvScore;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
