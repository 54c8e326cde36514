/*
 * Shows the animated loading.gif from the app assets in a GifImageView. initView binds the view
 * first, and initData then decodes the drawable; a read failure is only logged and leaves the view
 * empty. onDestroy recycles the drawable to release its native frame memory.
 */
package com.lanvirio.guoyin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifActivity extends BaseActivity {


    private GifDrawable gifFromAssets;
    @Bind(R.id.image)
    GifImageView image;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        try {
            gifFromAssets = new GifDrawable(getAssets(), "loading.gif");
            image.setImageDrawable(gifFromAssets);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gifFromAssets.recycle();
    }
}
