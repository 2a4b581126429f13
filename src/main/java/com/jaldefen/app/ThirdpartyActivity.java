/*
 * Login entry screen; onCreate only sets its title from the login string resource.
 */
package com.jaldefen.app;

import android.os.Bundle;

/**
 * 登录入口;登录本身不在此代码中.
 */
public class ThirdpartyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_login);
    }
}
