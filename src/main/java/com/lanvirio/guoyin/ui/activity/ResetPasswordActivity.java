/*
 * Resets the account password using a verification code. A TextWatcher on three fields keeps the
 * code and the hashed passwords in fields and toggles the confirm button. The code button starts a
 * 60-second countdown on itself and asks the server for a code for the stored user name. Confirm
 * passes the hashed values, the code and the user name to PasswordServer. The countdown is
 * cancelled in onDestroy, and pending server calls in onCancelRequest.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AuthCodeServer;
import com.lanvirio.guoyin.net.server.PasswordServer;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.AuthCodeEntity;
import com.lanvirio.guoyin.utils.MD5Util;
import com.lanvirio.guoyin.utils.TimeCountUtil;

public class ResetPasswordActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.forget_phoneNumber)
    EditText forgetPhoneNumber;
    @Bind(R.id.bt_forget_authcode)
    Button btForgetAuthcode;
    @Bind(R.id.et_new_passwoed)
    EditText etNewPasswoed;
    @Bind(R.id.et_affiem_password)
    EditText etAffiemPassword;
    @Bind(R.id.bt_affirm)
    Button btAffirm;

    /**
     * number is the account identifier sent with both requests. authcode and the two hashed
     * passwords are refreshed on every edit.
     */
    private String number,authcode,newPassword,affPasswoed;
    private AuthCodeServer authCodeServer;
    private PasswordServer passwordServer;
    private TimeCountUtil timeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
    }

    public static void startThisActivity(Context context){
        Intent intent = new Intent(context,ResetPasswordActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        btAffirm.setEnabled(false);
        forgetPhoneNumber.addTextChangedListener(this);
        etAffiemPassword.addTextChangedListener(this);
        etNewPasswoed.addTextChangedListener(this);
        btForgetAuthcode.setOnClickListener(this);
        btAffirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitleView.setTitleText("重置密码");
        // number is filled from the logged-in user's stored name only while it is still null;
        // nothing else shown assigns it.
        if (number == null){
            number = MyApplication.getUserinfo().getUserName();
        }
        authCodeServer = new AuthCodeServer();
        passwordServer = new PasswordServer(this);
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_forget_authcode:
                againAuthCode();
                break;
            case R.id.bt_affirm:
                // Arguments go in this order: hashed confirmation, hashed new password, code,
                // number.
                passwordServer.resetPassword(affPasswoed,newPassword,authcode,number);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // authcode takes its text from the forgetPhoneNumber field. Both passwords are hashed
        // before storage. The confirm button is enabled only while all three fields have text and
        // is disabled again as soon as one is emptied.
        authcode = forgetPhoneNumber.getText().toString();
        String Password = etNewPasswoed.getText().toString();
        String aff = etAffiemPassword.getText().toString();

        newPassword = MD5Util.getStringMD5(Password);
        affPasswoed = MD5Util.getStringMD5(aff);
        btAffirm.setEnabled(!TextUtils.isEmpty(authcode) && !TextUtils.isEmpty(Password) &&
                !TextUtils.isEmpty(aff));
    }

    @Override
    public void onCancelRequest() {
        super.onCancelRequest();
        if (authCodeServer != null){
            authCodeServer.cancelAllRequest();
        }
        if (passwordServer != null){
            passwordServer.cancelAllRequest();
        }
    }

    /**
     * 重新获取验证码
     */
    private void againAuthCode() {
            // 60000 ms total with 1000 ms ticks gives a 60-second countdown in one-second steps,
            // bound to the code button. Each click makes a new timer, and only the latest is kept
            // for onDestroy to cancel.
            timeCount = new TimeCountUtil(this,60000L,1000L,btForgetAuthcode);
            timeCount.start();
            getAuthcode();
    }

    private void getAuthcode(){
        showProgressDialog("正在获取验证码");
        authCodeServer.getResetAuthCode(number, new Callback<AuthCodeEntity>() {
            @Override
            public void onSuccess(AuthCodeEntity response) {
                showToast("获取验证码成功");
            }
            @Override
            public void onFailure(int resultCode, String errorText) {
                if (resultCode == 401){
                    showToast("手机号码不合法");
                }else {
                    showToast(errorText);
                }
                // onFinish also hides the dialog, which covers the success path.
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
        // Stops the countdown so it no longer ticks against the destroyed activity's button.
        // timeCount is null when no code was requested.
        if (timeCount != null){
            timeCount.cancel();
        }
    }

}
