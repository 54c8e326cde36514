/*
 * Account security screen with two rows: one opens AmendPasswordActivity and the other opens
 * ResetPasswordActivity. It sends no requests of its own, so it has nothing to cancel and returns
 * no progress layout.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.base.lib.base.BaseActivity;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;

/**
 * 账户安全界面
 * Leads to changing the password (old password needed) or resetting the stored account's password.
 */
public class SafeActivity extends BaseActivity {

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, SafeActivity.class);
        // Started without a request code, because this screen returns nothing to its caller.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
    }

    @Override
    protected void initView() {
        // The activity itself listens to both rows, and onClick tells them apart by view id.
        findViewById(R.id.rl_amend_password).setOnClickListener(this);
        findViewById(R.id.rl_reset_password).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitleView.setTitleText("账户安全");
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        // The screen loads no data, so it has no progress layout.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_amend_password:
                // this is passed as the context, so the new screen opens on top of this one and
                // Back returns here.
                AmendPasswordActivity.startThisActivity(this);
                break;
            case R.id.rl_reset_password:
                ResetPasswordActivity.startThisActivity(this);
                break;
        }
    }
}
