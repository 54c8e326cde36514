/*
 * Drives account registration. Five text fields feed one TextWatcher that keeps a request map and
 * the button states current. The code button asks the server for a verification code. The register
 * button posts the map and, on success, logs in with the same phone number and hashed password
 * before opening MainActivity. Views exist only after ButterKnife.bind in initView and both server
 * objects only after initData, so clicks depend on those two having run, and onCancelRequest
 * cancels outstanding calls on both servers.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AuthCodeServer;
import com.lanvirio.guoyin.net.server.LoginServer;
import com.lanvirio.guoyin.net.server.RegisterServer;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.AuthCodeEntity;
import com.lanvirio.guoyin.ui.entity.LoginEntity;
import com.lanvirio.guoyin.utils.MD5Util;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.et_phone_number)
    EditText etPhoneNumber;
    @Bind(R.id.et_auth_code)
    EditText etAuthCode;
    @Bind(R.id.et_password_register)
    EditText PasswordRegister;
    @Bind(R.id.et_affirm_password_register)
    EditText affirmPassword;
    @Bind(R.id.bt_register)
    Button btRegister;
    @Bind(R.id.auth_code)
    Button authCode;
    @Bind(R.id.bt_guide)
    CheckBox btGuide;
    @Bind(R.id.iv_delete)
    ImageView ivDelete;
    @Bind(R.id.et_nickname)
    EditText nickName;

    private RegisterServer registerServer;

    private StringBuffer buffer = new StringBuffer();
    /**
     * Request body for registration, rewritten in full on every text change under the keys
     * userName, verifyCode, password, rePassword and userNick. The two password entries hold MD5
     * hashes, not the typed text.
     */
    private HashMap<String, String> map = new HashMap<>();
    private AuthCodeServer authCodeServer;

    /**
     * Latest field snapshots taken in afterTextChanged. pass and rePass hold the hashes, and pass
     * is reused for the automatic login after registration.
     */
    private String phone_number, password, affirm_password, et_auth_code, pass, rePass, nicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Both buttons start disabled; afterTextChanged enables them once the required fields have
        // text.
        btRegister.setEnabled(false);
        authCode.setEnabled(false);
        btRegister.setOnClickListener(this);
        authCode.setOnClickListener(this);
        btGuide.setOnClickListener(this);

        etPhoneNumber.addTextChangedListener(this);
        etAuthCode.addTextChangedListener(this);
        PasswordRegister.addTextChangedListener(this);
        affirmPassword.addTextChangedListener(this);
        nickName.addTextChangedListener(this);
        ivDelete.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        registerServer = new RegisterServer();
        authCodeServer = new AuthCodeServer();
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                finish();
                break;
            case R.id.auth_code:
                showProgressDialog("正在获取验证码");
                // Sends the value phone_number held at the last edit. The server's 401 code is
                // reported as an invalid number, and any failure disables the code button until
                // the phone field changes again.
                authCodeServer.getAuthCode(phone_number, new Callback<AuthCodeEntity>() {
                    @Override
                    public void onSuccess(AuthCodeEntity response) {

                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        if (resultCode == 401) {
                            showToast("手机号码不合法");
                        } else {
                            showToast(errorText);
                        }
                        authCode.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
                break;
            case R.id.bt_guide:
                // Tapping the checkbox always leaves it checked; afterTextChanged clears it on
                // every edit.
                btGuide.setChecked(true);
                break;
            case R.id.bt_register:
                showProgressDialog("亲！正在为你注册");
                // Posts the map as rebuilt after the last edit, so its values match the fields'
                // current text.
                registerServer.register(map, new Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        showToast("注册成功");
                        LoginServer server = new LoginServer();
                        // Logs in with the hashed password from the form. On success the returned
                        // user is stored, RESULT_OK is set for the caller and MainActivity is
                        // started.
                        server.login(phone_number, pass, new Callback<LoginEntity>() {
                            @Override
                            public void onSuccess(LoginEntity response) {
                                MyApplication.getUserinfo().putUser(response);
                                setResult(RESULT_OK);
                                MainActivity.startThisActivity(RegisterActivity.this);
                            }

                            @Override
                            public void onFailure(int resultCode, String errorText) {
                                if (resultCode == 404) {
                                    showToast("用户名或密码错误");
                                } else {
                                    showToast(errorText);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        // Codes 401, 402 and 403 mean the phone number is already taken, the code
                        // is wrong or expired, or the user name is taken. The button ends disabled
                        // and the checkbox unchecked, so the user must edit a field before
                        // afterTextChanged can re-enable registration.
                        btRegister.setEnabled(true);
                        if (resultCode == 401) {
                            showToast("手机号已注册");
                        } else if (resultCode == 402) {
                            showToast("验证码错误或失效");
                        } else if (resultCode == 403) {
                            showToast("用户名已被占用");
                        } else {
                            showToast(errorText);
                        }
                        btRegister.setEnabled(false);
                        btGuide.setChecked(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
                break;
        }
    }

    @Override
    public void onCancelRequest() {
        // The null checks cover a cancel that arrives before initData has created the servers.
        super.onCancelRequest();
        if (registerServer != null) {
            registerServer.cancelAllRequest();
        }
        if (authCodeServer != null) {
            authCodeServer.cancelAllRequest();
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
        // Called after any of the five watched fields changes. Every edit unchecks the checkbox
        // and re-reads all fields, not only the one that was edited.
        btGuide.setChecked(false);
        phone_number = etPhoneNumber.getText().toString();
        et_auth_code = etAuthCode.getText().toString();
        password = PasswordRegister.getText().toString();
        affirm_password = affirmPassword.getText().toString();
        nicName = nickName.getText().toString();
        // The code button is enabled as soon as the phone field has text. It is never disabled
        // here, so clearing the field leaves it enabled.
        if (!TextUtils.isEmpty(phone_number)) {
            authCode.setEnabled(true);
        }
        // The nickname is not required. This block only enables the button; it stays enabled until
        // a registration failure, even if a field is later emptied.
        if (!TextUtils.isEmpty(phone_number) && !TextUtils.isEmpty(et_auth_code) && !TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(affirm_password)) {
            btRegister.setEnabled(true);
        }
        // The hashes are recomputed on each edit, so the map always carries hashes of the current
        // text.
        pass = MD5Util.getStringMD5(password);
        rePass = MD5Util.getStringMD5(affirm_password);
        map.put("userName", phone_number);
        map.put("verifyCode", et_auth_code);
        map.put("password", pass);
        map.put("rePassword", rePass);
        map.put("userNick", nicName);
    }
}
