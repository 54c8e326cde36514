/*
 * Stores the running Application in a static field during onCreate and initialises xUtils, so the
 * instance, the user info and the image loading can be reached from anywhere once onCreate has
 * run.
 */
package com.lanvirio.guoyin.ui;

import android.app.Application;
import android.widget.ImageView;

import com.lanvirio.guoyin.user.UserInfo;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 应用入口：初始化xUtils，提供用户信息与图片加载
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until this runs, so getInstance and getUserinfo depend on onCreate
        // having been called.
        instance = this;
        x.Ext.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static UserInfo getUserinfo() {
        return UserInfo.getInstance(instance);
    }

    /**
     * 加载网络图片
     */
    public void display(String url, ImageView imageView) {
        x.image().bind(imageView, url);
    }

    /**
     * 加载网络图片，地址为空、加载中与失败时显示默认图
     */
    public void display(String url, ImageView imageView, int defaultRes) {
        // The default image is set at once, so a reused ImageView does not show its previous image
        // before the load begins.
        imageView.setImageResource(defaultRes);
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(defaultRes)
                .setFailureDrawableId(defaultRes)
                .build();
        x.image().bind(imageView, url, options);
    }
}
