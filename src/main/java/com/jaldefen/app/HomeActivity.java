/*
 * Hosts the rebate fragment full-screen and exposes itself and a main-thread Handler through a
 * static accessor, which onDestroy clears again.
 */
package com.jaldefen.app;

import android.os.Bundle;
import android.os.Handler;

/**
 * 首页,展示返利专区.
 */
public class HomeActivity extends BaseActivity {

    private static HomeActivity instance;
    private final Handler handler = new Handler();

    public static HomeActivity getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // On a restore the fragment manager brings the fragment back by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new RebateFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
    }
}
