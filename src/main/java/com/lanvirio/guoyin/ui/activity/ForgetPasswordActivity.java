/*
 * Resets a password using a phone verification code. Each text change in any of the four inputs
 * copies the phone and code into fields, MD5-hashes both passwords, and enables the confirm button
 * only when all four inputs are non-empty. The confirm click passes the stored values to
 * PasswordServer. The code button needs a phone number, starts a countdown and requests a reset
 * code. onDestroy cancels pending requests and the countdown.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.lib.base.BaseActivity;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AuthCodeServer;
import com.lanvirio.guoyin.net.server.PasswordServer;
import com.lanvirio.guoyin.ui.entity.AuthCodeEntity;
import com.lanvirio.guoyin.utils.MD5Util;
import com.lanvirio.guoyin.utils.TimeCountUtil;

public class ForgetPasswordActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.bt_forget_authcode)
    Button btForgetAuthcode;
    @Bind(R.id.forget_phoneNumber)
    EditText forgetPhoneNumber;
    @Bind(R.id.et_forget_authcode)
    EditText etForgetAuthcode;
    @Bind(R.id.et_new_passwoed)
    EditText etNewPasswoed;
    @Bind(R.id.et_affiem_password)
    EditText etAffiemPassword;
    @Bind(R.id.bt_affirm)
    Button btAffirm;
    private PasswordServer passwordServer;
    /**
     * Copies of the inputs, refreshed by onTextChanged; the two password fields hold MD5 digests,
     * not the typed text.
     */
    private String authcode;
    private String phone;
    private String newPassword;
    private String affPassword;
    private AuthCodeServer authCodeServer;
    private TimeCountUtil timeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_forget_password);

    }

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        if (passwordServer == null)
            passwordServer = new PasswordServer(this);
        if (authCodeServer == null)
            authCodeServer = new AuthCodeServer();
    }

    @Override
    protected void initData() {
        mTitleView.setTitleText("忘记密码");
        // Stays disabled until onTextChanged finds all four inputs filled.
        btAffirm.setEnabled(false);
        forgetPhoneNumber.addTextChangedListener(this);
        etForgetAuthcode.addTextChangedListener(this);
        etNewPasswoed.addTextChangedListener(this);
        etAffiemPassword.addTextChangedListener(this);
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    @OnClick({R.id.bt_forget_authcode, R.id.bt_affirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_forget_authcode:
                againAuthCode();
                break;
            case R.id.bt_affirm:
                // Uses the values from the last text change; the confirm-password digest goes
                // first, then the new-password digest, the code and the phone.
                passwordServer.resetPassword(affPassword, newPassword, authcode, phone);
                break;
        }
    }

    private void againAuthCode() {
        // phone comes from the last text change, so if no field has changed yet it is null and
        // this toast is shown.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        // TimeCountUtil is given the code button, with 60000 ms in total and 1000 ms ticks, so it
        // counts 60 one-second steps; each valid click replaces the stored countdown.
        timeCount = new TimeCountUtil(ForgetPasswordActivity.this, 60000, 1000, btForgetAuthcode);
        timeCount.start();
        getAuthcode();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        authcode =  etForgetAuthcode.getText().toString();
        phone = forgetPhoneNumber.getText().toString();
        String pass =  etNewPasswoed.getText().toString();
        String affPass =  etAffiemPassword.getText().toString();

        newPassword = MD5Util.getStringMD5(pass);
        affPassword = MD5Util.getStringMD5(affPass);
        btAffirm.setEnabled(!TextUtils.isEmpty(authcode) && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(affPass));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void getAuthcode() {
        showProgressDialog("正在获取验证码");
        authCodeServer.getResetAuthCode(phone, new com.base.lib.net.callback.Callback<AuthCodeEntity>() {
            @Override
            public void onSuccess(com.lanvirio.guoyin.ui.entity.AuthCodeEntity response) {
                showToast("验证码获取成功");
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // A 401 result is reported as an invalid phone number; other failures show the
                // server's text.
                if (resultCode == 401)
                    showToast("手机号码不合法");
                else
                    showToast(errorText);
                hideProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (passwordServer != null)
            passwordServer.cancelAllRequest();
        if (authCodeServer != null)
            authCodeServer.cancelAllRequest();
        if (timeCount != null)
            timeCount.cancel();
    }
}
