/*
 * Bare Service for the push SDK to start; onBind returns null, so clients cannot bind to it.
 */
package com.jaldefen.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务,由PushManager启动.
 */
public class GetuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
