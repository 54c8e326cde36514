/*
 * Lets the user edit their avatar, nickname and signature, then uploads only the values that
 * differ from the stored UserInfo. Picking an avatar goes through ChooseImages: camera or gallery,
 * then a crop, whose result is encoded into encodeString. upload() starts up to three requests and
 * tracks them with count, so the progress dialog closes only after the last one finishes. finish()
 * asks whether to save while anything differs, and doFinish() is the path that leaves without
 * asking.
 */
package com.lanvirio.guoyin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.ChangeUserInfoServer;
import com.lanvirio.guoyin.net.server.UpAvatarServer;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.user.UserInfo;
import com.lanvirio.guoyin.utils.ChooseImages;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class ChangeInfoActivity extends BaseActivity {

    @Bind(R.id.iv_head)
    CircleImageView ivHead;
    @Bind(R.id.rl_head)
    RelativeLayout rlHead;
    @Bind(R.id.et_nickname)
    EditText etNickname;
    @Bind(R.id.et_sex)
    EditText etSex;
    @Bind(R.id.et_age)
    EditText etAge;
    @Bind(R.id.et_signature)
    EditText etSignature;

    /**
     * Base64 text of the cropped avatar PNG, waiting to be uploaded; while non-empty, the avatar
     * counts as changed. It is reset to "" after a successful upload.
     */
    private String encodeString;
    private UpAvatarServer upAvatarServer;
    private ChangeUserInfoServer changeInfoServer;
    /**
     * Number of upload requests that have not yet called onFinish; the progress dialog is hidden
     * when it falls back to zero.
     */
    private int count;
    /**
     * Read once in initData; it fills the edit fields and is also the baseline that upload and
     * isChanged compare the edits against.
     */
    private UserInfo userInfo;

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, ChangeInfoActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
    }


    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        upAvatarServer = new UpAvatarServer();
        changeInfoServer = new ChangeUserInfoServer();

        // The activity is the listener, so clicks on the avatar row reach onClick below.
        rlHead.setOnClickListener(this);

        // The right-hand title action saves without leaving the screen.
        mTitleView.setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        mTitleView.setTitleText("修改个人资料");

        userInfo = MyApplication.getUserinfo();
        String headImg = userInfo.getAvatar();
        if (!TextUtils.isEmpty(headImg)) {
            MyApplication.getInstance().display(headImg, ivHead);
        }
        etSignature.setText(userInfo.getUserSignature());
        etNickname.setText(userInfo.getUserNick());


    }

    private void upload() {

        // Reset before counting so each save starts from zero pending requests.
        count = 0;

        // An avatar is sent only when one has been picked and cropped since the last successful
        // upload.
        if (!TextUtils.isEmpty(encodeString)) {
            count++;
            upAvatarServer.upAvater(userInfo.getUserId(), encodeString, new Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String avatar = jsonObject.getString("avatar");
                        MyApplication.getUserinfo().setAvatar(avatar);
                        showToast("上传头像成功");
                        // Clearing it makes isChanged report the avatar as saved; if the JSON
                        // lacks "avatar", the catch skips this and the avatar stays pending.
                        encodeString = "";
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("上传头像失败");
                    }
                }

                @Override
                public void onFailure(int resultCode, String errorText) {
                    showToast(errorText);
                }

                @Override
                public void onFinish() {
                    // The same decrement-and-check appears in all three callbacks, so whichever
                    // request ends last hides the dialog.
                    count--;
                    if (count == 0) hideProgressDialog();
                }
            });
        }

        // Compared with the stored value; a null stored signature compares unequal, so it is sent.
        final String signature = etSignature.getText().toString();
        if (!signature.equals(userInfo.getUserSignature())) {
            count++;
            changeInfoServer.changeSignature(signature, new Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    showToast("上传签名成功");
                    userInfo.setUserSignature(signature);
                }

                @Override
                public void onFailure(int resultCode, String errorText) {
                    showToast(errorText);
                }

                @Override
                public void onFinish() {
                    count--;
                    if (count == 0) hideProgressDialog();
                }
            });
        }

        final String nickname = etNickname.getText().toString();
        if (!nickname.equals(userInfo.getUserNick())) {
            count++;
            changeInfoServer.changeNickname(nickname, new Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    showToast("上传昵称成功");
                    // Updating the stored nickname here is what lets a later isChanged treat this
                    // field as unchanged.
                    userInfo.setUserNick(nickname);
                }

                @Override
                public void onFailure(int resultCode, String errorText) {
                    showToast(errorText);
                }

                @Override
                public void onFinish() {
                    count--;
                    if (count == 0) hideProgressDialog();
                }
            });
        }


        // The dialog is shown only after every request has been started, and is skipped entirely
        // when nothing differed.
        if (count > 0) {
            showProgressDialog("上传中...");
        }
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_head:
                // ChooseImages offers the photo choice; its results come back through
                // onActivityResult with request codes 1 to 3.
                ChooseImages.showPhotoDialog(this);
                break;
        }
    }

    // onActivityResult返回处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result: the photo sits at imagelocaldir plus imageName and is sent on to
                // cropping with the value 480.
                case 1:
                    ChooseImages.startPhotoZoom(
                            Uri.fromFile(new File(ChooseImages.imagelocaldir,
                                    ChooseImages.imageName)), 480, this);
                    break;
                // Gallery result: the picked image's Uri is cropped the same way; a null intent is
                // skipped.
                case 2:
                    if (data != null)
                        ChooseImages.startPhotoZoom(data.getData(), 480, this);
                    break;
                // Crop result: the cropped file is read from that same path, both to encode it and
                // to show it in the avatar view.
                case 3:
                    //编码裁剪后的图片，待上传

                    Log.i("图片的路径", ChooseImages.imagelocaldir + ChooseImages.imageName);
                    encode(ChooseImages.imagelocaldir + ChooseImages.imageName);
                    Bitmap bitmap = BitmapFactory.decodeFile(ChooseImages.imagelocaldir + ChooseImages.imageName);
                    ivHead.setImageBitmap(bitmap);
                    break;
            }
        }
    }

    /**
     * Decodes the file to a Bitmap and recompresses it as PNG at quality 100 (PNG ignores the
     * quality value). The bytes are then Base64-encoded with the DEFAULT flags into encodeString.
     */
    private void encode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] encode = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
        encodeString = new String(encode);
    }


    @Override
    public void onCancelRequest() {
        //取消本页面所有请求
        upAvatarServer.cancelAllRequest();
        changeInfoServer.cancelAllRequest();
    }

    /**
     * Every route out of the screen, back included, passes through here; when nothing changed it
     * closes at once.
     */
    @Override
    public void finish() {
        if (!isChanged()) {
            super.finish();
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(this).title("提示").content("是否要保存修改").positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Saving from the dialog does not close the screen; the user stays and can
                    // leave afterwards.
                    upload();
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    doFinish();
                }
            }).build();
            dialog.show();

        }
    }

    /**
     * Calls the superclass finish directly, skipping the unsaved-changes check in the overridden
     * finish.
     */
    private void doFinish() {
        super.finish();
    }



    /**
     * True if any of the three edits is pending. For example: no new avatar, same signature,
     * nickname changed from "a" to "b", so the innermost check fails and result stays true.
     */
    private boolean isChanged() {
        boolean result = true;
        if (TextUtils.isEmpty(encodeString)) {
            String signature = etSignature.getText().toString();
            if (signature.equals(userInfo.getUserSignature())) {
                String nickname = etNickname.getText().toString();
                if (nickname.equals(userInfo.getUserNick())) {
                    result = false;
                }
            }
        }
        return result;
    }

}
