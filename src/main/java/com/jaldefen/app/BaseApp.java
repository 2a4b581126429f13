/*
 * Holds the running Application in a static field for helpers that have no Context, and sets up
 * the shared image loader once at startup.
 */
package com.jaldefen.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口,启动时初始化图片加载.
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before any displayImage call, such as the one in the goods list adapter.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
