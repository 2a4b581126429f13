/*
 * Opens a web address in WebActivity as a new task, either when a bound ad view is clicked or at
 * once for a shop link; bindAdClick is an alias of bindClick.
 */
package com.jaldefen.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jaldefen.app.WebActivity;
import com.jaldefen.app.model.AdInfo;

/**
 * 广告点击: 在WebActivity中打开广告的跳转地址.
 */
public class AdClickHelper {

    public static void bindClick(final Context context, View view, final AdInfo adInfo) {
        // Nothing is bound when the ad has no action.
        if (adInfo == null || TextUtils.isEmpty(adInfo.getAction())) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb(context, adInfo.getAction(), adInfo.getTitle());
            }
        });
    }

    public static void bindAdClick(Context context, View view, AdInfo adInfo) {
        bindClick(context, view, adInfo);
    }

    public static void openShopUrl(Context context, View view, String shopUrl) {
        // Opens the shop page at once with a null title, which WebActivity skips, so the screen
        // keeps its default title.
        openWeb(context, shopUrl, null);
    }

    private static void openWeb(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // NEW_TASK lets a non-Activity Context, such as the application, start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
