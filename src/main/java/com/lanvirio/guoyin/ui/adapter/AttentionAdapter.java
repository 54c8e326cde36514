/*
 * Lists the attentionUser of each entry with avatar, nickname and signature, and on tap starts
 * LiveDetailActivity with the first live entry the server returns for that user. All rows share
 * one GetSingleLiveServer. A progress dialog is shown on the host activity while the request runs.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.base.TAdapter;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.GetSingleLiveServer;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.LiveDetailActivity;
import com.lanvirio.guoyin.ui.entity.AnalystEntity;
import com.lanvirio.guoyin.ui.entity.AttentionAnalystEntity;
import com.lanvirio.guoyin.ui.entity.LiveAnalystEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AttentionAdapter extends TAdapter<AttentionAnalystEntity, AttentionAdapter.ViewHolder> {

    private GetSingleLiveServer server = new GetSingleLiveServer();

    public AttentionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_attention_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final AttentionAnalystEntity data) {
        // A missing attentionUser is replaced with an empty AnalystEntity that is stored back on
        // the item, so the field reads below and the later userId lookup work on an object instead
        // of null.
        if (data.attentionUser == null){
            data.attentionUser = new AnalystEntity();
        }
        holder.tvName.setText(data.attentionUser.userNick);
        holder.tvSign.setText(data.attentionUser.userSignature);
        MyApplication.getInstance().display(data.attentionUser.avatar, holder.ivImg, R.mipmap.ic_default_head);
        // The live button stays hidden on every row.
        holder.btnLive.setVisibility(View.GONE);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context must be a BaseActivity; any other context makes this cast
                // throw when a row is tapped.
                final BaseActivity activity = (BaseActivity) context;
                activity.showProgressDialog("请稍等...");
                server.getSingleLive(data.attentionUser.userId, new Callback<List<LiveAnalystEntity>>() {
                    @Override
                    public void onSuccess(List<LiveAnalystEntity> response) {
                        // A null or empty list opens nothing, and the dialog is still hidden in
                        // onFinish.
                        if (response != null && !response.isEmpty()) {
                            LiveDetailActivity.startThisActivity(context, response.get(0));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String strMsg) {
                        // Only shows the message; no screen is opened.
                        activity.showToast(strMsg);
                    }

                    @Override
                    public void onFinish() {
                        activity.hideProgressDialog();
                    }
                });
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
        @Bind(R.id.btn_live)
        TextView btnLive;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

    }
}
