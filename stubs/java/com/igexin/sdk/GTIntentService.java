// Stand-in for the Getui push SDK's message service base, which can't be had here: a plain
// service that no push server ever calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
