/*
 * Shows the signed-in user's profile hub: avatar, nickname, signature, cache size and rows that
 * open other screens. initView binds the views. initData sets up the title bar and hides two rows
 * for some user types. onResume refreshes the profile text and cache size from MyApplication's
 * UserInfo. Every row click goes through onClick, which opens a screen, clears the cache, logs
 * out, or looks up the user's live room first.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.GetSingleLiveServer;
import com.lanvirio.guoyin.net.server.LogoutServer;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.LiveAnalystEntity;
import com.lanvirio.guoyin.user.UserInfo;
import com.lanvirio.guoyin.utils.DataCleanUtils;
import com.lanvirio.guoyin.utils.ViewUtil;

import java.io.File;
import java.util.List;

/**
 * 我的中心页面
 */
public class MyCenterActivity extends BaseActivity {

    /**
     * These views are filled by ButterKnife.bind in initView, and each id must exist in
     * activity_my_center; they are null until binding runs.
     */
    @Bind(R.id.rl_clean)
    RelativeLayout rlClean;
    @Bind(R.id.tv_fileSize)
    TextView tvFileSize;
    @Bind(R.id.iv_head)
    ImageView ivHead;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_sign)
    TextView tvSign;
    @Bind(R.id.rl_attention)
    RelativeLayout rlAttention;
    @Bind(R.id.rl_live)
    RelativeLayout rlLive;
    @Bind(R.id.rl_article)
    RelativeLayout rlArticle;
    @Bind(R.id.rl_integral)
    RelativeLayout rlIntegral;
    @Bind(R.id.rl_address)
    RelativeLayout rlAddress;
    @Bind(R.id.rl_safe)
    RelativeLayout rlSafe;
    @Bind(R.id.rl_about)
    RelativeLayout rlAbout;
    @Bind(R.id.btn_logout)
    Button btnLogout;

    private String encodeString;


    /**
     * Starts this screen with no extras, because everything it shows comes from MyApplication's
     * stored user.
     */
    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, MyCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);

    }

    @Override
    protected void initView() {
        // Binds the annotated fields and the onClick handler; initData and onResume dereference
        // these views, so they depend on this having run first.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        mTitleView.setTitleText("个人中心");
        // The value 15 is scaled by ViewUtil.Dp2Px and applied as equal padding on all four sides
        // of the edit button.
        int padding = ViewUtil.Dp2Px(this, 15);
        mTitleView.getRightButton().setPadding(padding, padding, padding, padding);
        mTitleView.setRightButton(R.mipmap.ic_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeInfoActivity.startThisActivity(MyCenterActivity.this);
            }
        });
        // This is a substring check on the user type: "1" or "10" keeps the live and article rows,
        // while "2" hides both, so their clicks can't be reached.
        if (!MyApplication.getUserinfo().getType().contains("1")) {
            rlLive.setVisibility(View.GONE);
            rlArticle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every resume rather than once, so profile values changed while another screen
        // was on top appear when the user comes back.
        super.onResume();
        UserInfo userInfo = MyApplication.getUserinfo();
        String headImg = MyApplication.getUserinfo().getAvatar();

        MyApplication.getInstance().display(headImg, ivHead, R.mipmap.ic_default_head);

        // A null or empty signature, and likewise a nickname, falls back to a fixed prompt text
        // instead of leaving the label blank.
        if (!TextUtils.isEmpty(userInfo.getUserSignature())) {
            tvSign.setText(userInfo.getUserSignature());
        } else {
            tvSign.setText("说点什么吧...");
        }

        if (!TextUtils.isEmpty(userInfo.getUserNick())) {
            tvName.setText(userInfo.getUserNick());
        } else {
            tvName.setText("您还没有昵称...");
        }

        // Recomputed here so the shown size includes whatever was cached while this screen was
        // hidden.
        updateFileSize();
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        // No progress layout is supplied; the live lookup below uses a progress dialog instead of
        // loading pages.
        return null;
    }

    @Override
    @OnClick({R.id.rl_clean, R.id.rl_attention, R.id.rl_live, R.id.rl_article, R.id.iv_head, R.id.rl_integral, R.id.rl_address, R.id.rl_safe, R.id.rl_about, R.id.btn_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clean:
                // If cleaning throws, both the toast and the size refresh are skipped, and the
                // label keeps its old value.
                try {
                    DataCleanUtils.cleanInternalCache(this);
                    showToast("清除成功");
                    updateFileSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_logout:
                // Local user data is deleted before the logout request is sent, and finish runs at
                // once without waiting for the server reply.
                MyApplication.getUserinfo().deleteUser();
                new LogoutServer().logout();
                finish();
                break;
            case R.id.rl_address:
                AddressActivity.startThisActivityForSelect(this, false);
                break;
            case R.id.rl_attention:
                AttentionListActivity.startThisActivity(this);
                break;
            case R.id.rl_live:
                // The dialog opened here is closed only in the callback's onFinish.
                showProgressDialog("请稍等...");
                new GetSingleLiveServer().getSingleLive(MyApplication.getUserinfo().getUserId(), new Callback<List<LiveAnalystEntity>>() {
                    @Override
                    public void onSuccess(List<LiveAnalystEntity> response) {
                        // A null or empty result just returns, so nothing opens and no message is
                        // shown; otherwise only the first entry is used.
                        if (response == null || response.isEmpty()) {
                            return;
                        }
                        LiveDetailActivity.startThisActivity(MyCenterActivity.this, response.get(0));
                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        showToast(errorText);
                    }

                    @Override
                    public void onFinish() {
                        hideProgressDialog();
                    }
                });
                break;
            case R.id.rl_article:
                ArticleListActivity.startThisActivity(this, MyApplication.getUserinfo().getUserId());
                break;
            case R.id.rl_integral:
                ScoreActivity.startThisActivity(this);
                break;
            case R.id.rl_safe:
                SafeActivity.startThisActivity(this);
                break;
            case R.id.rl_about:
                AboutActivity.startThisActivity(this);
                break;

        }
    }


    /**
     * Shows the size of the DataBase folder inside the app cache directory, formatted by
     * DataCleanUtils; any exception is only printed and leaves the label unchanged.
     */
    private void updateFileSize() {
        try {
            File file = new File(getCacheDir().getPath() + "/DataBase");
            tvFileSize.setText(DataCleanUtils.getFormatSize(DataCleanUtils.getFolderSize(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelRequest() {

    }
}
