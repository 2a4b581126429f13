/*
 * Reports offline when the system has no active network or that network is not connected; it
 * reaches the service through BaseApp, so the app must already be created.
 */
package com.jaldefen.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldefen.app.BaseApp;

public class NetUtils {

    public static boolean isOffline() {
        ConnectivityManager cm = (ConnectivityManager) BaseApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
